package com.callebex.reservation.app.view;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

import org.joda.time.DateTime;

/**
 * View contract for picking a reservation date, with time slots and a calendar that can be shown
 * or hidden.
 */
public interface ReservationDateView extends BaseView {

    void showTimeSlots();

    void showReservationStatus(KiwyReservation reservation, boolean hasError);

    void showStationSlot(com.callebex.sdk.service.e.b.h vehicleData, com.callebex.sdk.service.e.b.c_2 vehicleStatus);

    void showDate(DateTime dateTime);

    void showCalendar();

    void hideCalendar();

}
