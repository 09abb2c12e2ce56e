/*
 * Screen contract for showing a list of KiwyReservation items alongside BaseView's callbacks.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

import java.util.List;

public interface ReservationListView extends BaseView {

    void showReservations(List<KiwyReservation> reservations);

}
