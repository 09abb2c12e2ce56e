/*
 * Receives each event record with the vehicle synthesis built for it, possibly null.
 */
package com.callebex.sdk.util.listener;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.vehicle.EventRecord;

public interface SynthesisCallback {

	void deliver(EventRecord record, VehicleSynthesis vehicleSynthesis);
}
