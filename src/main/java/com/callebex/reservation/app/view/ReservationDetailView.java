/*
 * Screen contract for showing the details of one KiwyReservation.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

public interface ReservationDetailView extends BaseView {

    void showReservation(KiwyReservation reservation);

}
