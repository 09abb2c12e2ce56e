/*
 * Contract for inserting, deleting and updating station locations; insertion returns the stored
 * location.
 */
package com.callebex.reservation.sdk.model.store;

import com.callebex.reservation.sdk.model.entity.Location;

public interface StationStore {
    Location insertStation(Location location);

    void deleteStation(Location location);

    void updateStation(Location location);
}
