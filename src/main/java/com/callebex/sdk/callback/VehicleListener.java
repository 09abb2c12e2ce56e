package com.callebex.sdk.callback;

import com.callebex.sdk.database.VehicleSynthesis;

/**
 * Vehicle results come here; status codes come through inherited onStatus.
 */
public interface VehicleListener extends StatusListener {

    /**
     * Returns a Vehicle Synthesis
     * @param vs Vehicle Synthesis
     */
    void onVehicle(VehicleSynthesis vs);


}
