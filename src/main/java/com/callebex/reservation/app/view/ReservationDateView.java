/*
 * Screen contract for choosing a reservation date: time slots, a calendar that can be shown or
 * hidden, a date, and reservation and vehicle status.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

import org.joda.time.DateTime;

public interface ReservationDateView extends BaseView {

    void showTimeSlots();

    void showReservationStatus(KiwyReservation reservation, boolean hasError);

    void showStationSlot(com.callebex.sdk.service.model.VehicleData vehicleData, com.callebex.sdk.service.model.VehicleStatus vehicleStatus);

    void showDate(DateTime dateTime);

    void showCalendar();

    void hideCalendar();

}
