/*
 * Screen contract for showing one vehicle status and a list of TripStats entries.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.app.model.TripStats;

import java.util.List;

public interface StationView extends BaseView {

    void showStation(com.callebex.sdk.service.model.VehicleStatus vehicleStatus);

    void showStationList(List<TripStats> stats);

}
