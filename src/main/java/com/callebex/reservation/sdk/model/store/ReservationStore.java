/*
 * Contract for keeping local reservations in step with server JSON and session events. It covers
 * lookups by local or remote id, loading, full sync, creation and update from JSON, and
 * completion, real-data recording, deletion and cancellation. The single-reservation operations
 * hand back the reservation they affected.
 */
package com.callebex.reservation.sdk.model.store;

import com.callebex.reservation.sdk.model.entity.Reservation;
import com.callebex.reservation.sdk.net.pojo.JsonReservation;
import com.callebex.sdk.service.model.SessionInfo;

import java.util.List;

public interface ReservationStore {

    Reservation recordRealData(SessionInfo sessionInfo);

    Reservation completeReservation(SessionInfo session);

    Reservation deleteReservation(SessionInfo session);

    Reservation findReservationById(Long id);

    Reservation findReservationByRemoteId(Long id);

    List<Reservation> loadReservations();

    List<Reservation> syncReservations(List<JsonReservation> reservations);

    Reservation updateReservation(Reservation currentReservation,
								  JsonReservation jsonReservation);

    Reservation createReservation(JsonReservation jsonReservation);

    Reservation cancelReservation(JsonReservation jsonReservation);

}
