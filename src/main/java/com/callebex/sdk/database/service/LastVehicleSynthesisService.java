/*
 * Reads and maintains the LastVehicleSynthesis attached to a key's vehicle. The read looks up the
 * key from the session value and returns its vehicle's stored snapshot. The update merges a newly
 * parsed VehicleSynthesis into that snapshot field by field, then saves the snapshot and the
 * vehicle so that the vehicle points at it.
 */
package com.callebex.sdk.database.service;

import android.util.Log;

import com.callebex.sdk.converter.CsmConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.dao.KeyDao;
import com.callebex.sdk.database.dao.LastVehicleSynthesisDao;
import com.callebex.sdk.service.model.SessionInfo;
import com.callebex.sdk.util.log.DebugLog;

public class LastVehicleSynthesisService {

    private final KeyDao keyDao;
    private final LastVehicleSynthesisDao lastVehicleSynthesisDao;

    public LastVehicleSynthesisService() {
        keyDao = new KeyDao();
        lastVehicleSynthesisDao = new LastVehicleSynthesisDao();
    }

    public LastVehicleSynthesis getLastVehicleSynthesis(SessionInfo sessionInfo) {

        LastVehicleSynthesis output = null;

        // The session timestamp is the value used as the OTA id for the key lookup.
        Long otaId = sessionInfo.getTimestamp();

        // A missing value throws, while a missing key, vehicle or snapshot only logs and returns
        // null.
        if (otaId == null) {
            throw new IllegalArgumentException("otaId is null in given object, abort command");
        }

        //get associated key
        Key key = keyDao.getByOtaId(otaId);

        if (key == null) {
            DebugLog.printLog(Log.ERROR, "LastVehicleSynthesisService","No key found with given parameter, abort command");
        }
        else if(key.getVehicle() == null || key.getVehicle().getLastVehicleSynthesis() == null) {
            DebugLog.printLog(Log.WARN, "LastVehicleSynthesisService","Last vehicle data not available");
        }
        else {
            output = key.getVehicle().getLastVehicleSynthesis();
        }

        return output;
    }

    public void updateLastVehicleSynthesis(Key key, VehicleSynthesis latestVehicleSynthesis) {
        // Without a vehicle there is nowhere to attach the snapshot, so nothing is changed or
        // saved.
        if(key.getVehicle() == null) {
            DebugLog.printLog(Log.ERROR, "LastVehicleSynthesisService","No vehicle found in key object, abort command");
            return;
        }

        LastVehicleSynthesis lastVs = key.getVehicle().getLastVehicleSynthesis();

        // The first update for a vehicle starts from an empty snapshot, so every null check below
        // takes the first reading.
        if(lastVs == null) {
            lastVs = new LastVehicleSynthesis();
        }

        // Mileage only goes up. For example, with 12000 stored, a reading of 11950 is ignored and
        // the earlier capture date kept. The first reading is always taken.
        if(lastVs.getMileage() == null || latestVehicleSynthesis.getParser().getMileage() > lastVs.getMileage()) {
            lastVs.setMileage(latestVehicleSynthesis.getParser().getMileage());
            lastVs.setLastMileageCaptureDate(
                    latestVehicleSynthesis.getParser().getTimestamp().toDate()
            );
        }

        // Energy level changes only on a different, real reading, and -1 is skipped. With 40
        // stored, a reading of 40 keeps the old capture date, and a reading of -1 leaves both
        // fields unchanged.
        if((lastVs.getEnergyLevel() == null || latestVehicleSynthesis.getParser().getEnergyLevel() != lastVs.getEnergyLevel())
                && latestVehicleSynthesis.getParser().getEnergyLevel() != -1) {
            lastVs.setEnergyLevel(latestVehicleSynthesis.getParser().getEnergyLevel());
            lastVs.setLastEnergyCaptureDate(
                    latestVehicleSynthesis.getParser().getTimestamp().toDate()
            );
        }

        // Units and engine state are always overwritten with the latest reading.
        lastVs.setOdometerUnit(latestVehicleSynthesis.getParser().getDistanceUnit());
        lastVs.setEngineRunning(latestVehicleSynthesis.getParser().isEngineRunning());
        lastVs.setFuelUnit(latestVehicleSynthesis.getParser().getFuelUnit());

        if(latestVehicleSynthesis.getDoorsState() != null)
            lastVs.setDoorsState(latestVehicleSynthesis.getDoorsState());

        // Position is kept unless both coordinates are non-zero: latitude 48.8 with longitude 0.0
        // leaves the previous position and its capture date.
        if(latestVehicleSynthesis.getGpsLatitude() != 0.0 && latestVehicleSynthesis.getGpsLongitude() != 0.0){
            lastVs.setGpsLongitude(latestVehicleSynthesis.getGpsLongitude());
            lastVs.setGpsLatitude(latestVehicleSynthesis.getGpsLatitude());
            lastVs.setLastGpsCaptureDate(latestVehicleSynthesis.getGpsCaptureDate());
        }

        // Set to the latest reading's timestamp on every call, even when mileage, energy or
        // position were kept.
        lastVs.setLastCaptureDate(latestVehicleSynthesis.getParser().getTimestamp().toDate());

        lastVs.setDoorsState(CsmConverter.toLockStatus(latestVehicleSynthesis.getParser(), null));
        lastVs.setConnectedToCharger(latestVehicleSynthesis.getParser().isChargerConnected());

        //update object
        lastVehicleSynthesisDao.update(lastVs);
        key.getVehicle().setLastVehicleSynthesis(lastVs);
        key.getVehicle().save();

    }

}
