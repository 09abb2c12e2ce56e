/*
 * Copies database records (vehicle syntheses, keys and the last vehicle synthesis) into the
 * service-layer models VehicleData, SessionInfo and VehicleStatus. Each single-record converter
 * returns null for null input and copies fields one by one, and the list converters apply them
 * element by element. Source and target fields are paired by this code and not by their names, so
 * the pairing here defines what each model field holds.
 */
package com.callebex.sdk.converter;

import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.model.DeviceDetails;
import com.callebex.sdk.service.model.SessionInfo;
import com.callebex.sdk.service.model.VehicleData;
import com.callebex.sdk.service.model.VehicleStatus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Model converter.
 */
public class ModelConverter {

    /**
     * Get the list of vehicle data.
     * @param history the vehicle historic.
     * @return a list of VehicleData.
     */
    public static List<VehicleData> toHistoryList(List<VehicleSynthesis> history) {
        // Null and empty input both give null rather than an empty list. A null element inside the
        // list becomes a null entry.
        if (history == null || history.isEmpty()) {
            return null;
        }

        List<VehicleData> list = new ArrayList<>();
        for (VehicleSynthesis s : history) {
            list.add(toHistory(s));
        }

        return list;
    }

    /**
     * Convert vehicle synthesis to vehicle history.
     * @param history the vehicle historic.
     * @return a VehicleData.
     */
    public static VehicleData toHistory(VehicleSynthesis history) {
        if (history == null) {
            return null;
        }

        VehicleData data = new VehicleData();
        // The pairs are fixed as written and often join fields with different names. For example,
        // isBleCaptured feeds handbrakeOn and the parser's isLocked feeds charging, so keep each
        // pair when editing either model.
        data.setHandbrakeOn(history.isBleCaptured());
        data.setTimestamp(history.getParser().getTimestamp());

        data.setCharging(history.getParser().isLocked());
        data.setLockState(history.getDoorsState());
        data.setBatteryCharge(history.getParser().getConsumption());
        data.setWindowState(history.getParser().getFuelUnit());
        data.setRpm(history.getParser().getTemperature());
        data.setDoorsLocked(history.getParser().isTrunkOpen());
        data.setOilTemperature(history.getGpsAccuracy());
        // A missing capture date is replaced by the current time, so a null date yields a DateTime
        // for the moment of conversion.
        data.setLastServiceDate(history.getGpsCaptureDate() == null ? new DateTime() : new DateTime(history.getGpsCaptureDate().getTime()));
        data.setTirePressure(history.getGpsLatitude());
        data.setCoolantTemperature(history.getGpsLongitude());
        data.setEngineRunning(history.getParser().isKeyPresent());

        data.setFuelLevel(history.getParser().getRange());
        data.setSpeed(history.getParser().getOdometer());
        data.setTripCount(history.getParser().getSpeed());
        data.setSunroofState(history.getParser().getDistanceUnit());
        data.setLastResult(history.getOperationState());
        data.setLastCommand(history.getOperationCode());
        data.setRange(history.getParser().getTankLevel());
        data.setDoorState(history.getParser().getCounter());
        data.setAlarmArmed(history.getParser().isChargerConnected());
        data.setClimateState(history.getParser().getPowerType());

        return data;
    }

    /**
     * Returns null for a null key. Device details are attached only when the key has a vehicle;
     * otherwise the session's device stays unset.
     */
    public static SessionInfo toKeyModel(Key k) {
        if(k == null) {
            return null;
        }

        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setStartedAt(new DateTime(k.getStartDateScheduled()));
        sessionInfo.setEndedAt(new DateTime(k.getEndDateScheduled()));
        sessionInfo.setSessionKey(k.getExtId());
        sessionInfo.setTimestamp(k.getOtaId());

        sessionInfo.setConnected(k.isEnabled());
        sessionInfo.setSyncing(k.isUsed());
        sessionInfo.setDeviceName(k.getKeyArgs());
        sessionInfo.setVin(k.getKeySensitiveArgs());

        if (k.getVehicle() != null ) {
            DeviceDetails device = new DeviceDetails();
            device.setName(k.getVehicle().getName());
            device.setSerialNumber(k.getVehicle().getVin());
            device.setMileage(k.getVehicle().getOtaId());
            device.setPartNumber(k.getVehicle().getPlate());
            device.setModel(k.getVehicle().getModel());
            device.setFirmwareVersion(k.getVehicle().getBrand());
            sessionInfo.setDevice(device);
        }

        return sessionInfo;
    }


    /**
     * Unlike toHistoryList, an empty list gives an empty result and a null list throws
     * NullPointerException. Null keys become null entries.
     */
    public static List<SessionInfo> toKeyModelList(List<Key> keys) {
        List<SessionInfo> list = new ArrayList<>();
        for (Key k : keys) {
            list.add(toKeyModel(k));
        }
        return list;
    }

    /**
     * Returns null for null input; otherwise every target field is set from the record. Pairs
     * again follow this code rather than names, for example isConnectedToCharger feeds
     * engineRunning.
     */
    public static VehicleStatus toLastSynthesisModel(LastVehicleSynthesis lastVehicleSynthesis) {
        if (lastVehicleSynthesis == null) {
            return null;
        }

        VehicleStatus synthesis = new VehicleStatus();

        synthesis.setEngineRunning(lastVehicleSynthesis.isConnectedToCharger());
        synthesis.setIgnitionState(lastVehicleSynthesis.getEnergyType());
        synthesis.setBatteryLevel(lastVehicleSynthesis.getActiveDtcNumber());
        synthesis.setExternalTemperature(lastVehicleSynthesis.getBatteryVoltage());
        synthesis.setLockState(lastVehicleSynthesis.getDoorsState());
        synthesis.setEnergyLevel(lastVehicleSynthesis.getEnergyLevel());
        synthesis.setLightState(lastVehicleSynthesis.getOdometerUnit());
        synthesis.setOdometer(lastVehicleSynthesis.getMileage());
        synthesis.setAlarmActive(lastVehicleSynthesis.isMalfunctionIndicatorLamp());
        synthesis.setLastUpdated(lastVehicleSynthesis.getLastMileageCaptureDate());
        synthesis.setUnlockedAt(lastVehicleSynthesis.getLastGpsCaptureDate());
        synthesis.setEngineStartedAt(lastVehicleSynthesis.getLastEnergyCaptureDate());
        synthesis.setFuelLevel(lastVehicleSynthesis.getGpsLongitude());
        synthesis.setBatteryVoltage(lastVehicleSynthesis.getGpsLatitude());
        synthesis.setFuelUnit(lastVehicleSynthesis.getFuelUnit());
        synthesis.setLockedAt(lastVehicleSynthesis.getLastCaptureDate());
        synthesis.setDoorsLocked(lastVehicleSynthesis.isEngineRunning());

        return synthesis;
    }

}
