/*
 * Four asynchronous requests, each taking its input and a callback that receives the result or an
 * error.
 */
package com.callebex.reservation.sdk.service;

import com.callebex.reservation.sdk.service.callbacks.BitmapCallback;
import com.callebex.reservation.sdk.service.callbacks.DateTimeCallback;
import com.callebex.reservation.sdk.service.callbacks.ObjectListCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationItemCallback;
import com.callebex.reservation.sdk.service.model.CapturedImage;
import com.callebex.reservation.sdk.service.model.ReservationFilter;
import com.callebex.reservation.sdk.service.model.TimeWindow;

public interface ReservationRequests {

    /**
     * Failures here arrive through the core SDK's onResult, unlike the other three requests.
     */
    void requestReservation(ReservationFilter filter, ReservationItemCallback callback);

    /**
     * Reports one DateTime for the given filter.
     */
    void requestDateTime(ReservationFilter filter, DateTimeCallback callback);

    /**
     * Delivers the reservations within the time window.
     */
    void requestObjectList(TimeWindow window, ObjectListCallback callback);

    /**
     * Turns a captured image into an Android Bitmap.
     */
    void requestBitmap(CapturedImage capturedImage, BitmapCallback callback);
}
