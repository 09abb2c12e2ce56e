/*
 * Receives a Reservation list, or an error through onResult.
 */
package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.Reservation;

import java.util.List;

public interface ObjectListCallback extends ResultCallback {
    void onObjectList(List<Reservation> objects);
}
