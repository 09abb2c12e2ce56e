package com.callebex.reservation.sdk.service.callback;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

import java.util.List;

/**
 * Receives the reservations read from the local database.
 */
public interface ReservationsListener
{
  void onReservations( List<KiwyReservation> reservations );
}
