package com.callebex.sdk.service;

import com.callebex.sdk.service.listeners.AbstractErrorListener;
import com.callebex.sdk.service.listeners.AbstractVehicleDataHandler;
import com.callebex.sdk.service.listeners.DefaultVehicleDataListener;
import com.callebex.sdk.service.listeners.VehicleDataAdapter;
import com.callebex.sdk.service.connection.ConnectionState;

/**
 * Interface which registers listeners
 */
public interface CalleBexListener {
    /**
     * @param key              flag
     * @param vehicleStateList custom AbstractVehicleDataHandler
     */
    void onStatusChanged(boolean key, AbstractVehicleDataHandler vehicleStateList);

    /**
     * @param key               flag
     * @param vehicleEventState custom VehicleDataAdapter
     */
    void onLockChanged(boolean key, VehicleDataAdapter vehicleEventState);

    /**
     * @param key             flag
     * @param staleVehicleSet custom DefaultVehicleDataListener
     */
    void onPowerChanged(boolean key, DefaultVehicleDataListener staleVehicleSet);

    /**
     * Gets Vehicle / connected state
     *
     * @return ConnectionState
     */
    ConnectionState getCurrentVehicle();

    /**
     * Register the ErrorListener
     *
     * @param errorListener custom AbstractErrorListener
     */
    void onErrorCode(AbstractErrorListener errorListener);
}
