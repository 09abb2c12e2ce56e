/*
 * Single callback that receives a CommandResult together with a VehicleData snapshot in one call.
 */
package com.callebex.sdk.service.commandcallbacks;

import com.callebex.sdk.service.model.CommandResult;
import com.callebex.sdk.service.model.VehicleData;

public interface CommandCallback
{
    void onCommandCompleted(CommandResult commandResult, VehicleData vehicleData);
}
