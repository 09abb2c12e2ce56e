/*
 * Copies REST response objects onto the SDK's database entities. Each method fills the entity
 * passed in, or a new one when that is null, and returns null when the REST object is null. mapKey
 * drives the process: it copies the key's own dates, ids and arguments, then maps the nested
 * vehicle with mapVehicle, merges the vehicle synthesis onto that vehicle, and finally maps the
 * virtual key. The synthesis merge reads the vehicle's stored synthesis, so the vehicle has to be
 * mapped first. The two-argument mapKey always starts from a new Key.
 */
package com.callebex.sdk.converter;

import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.rest.RestVehicle;
import com.callebex.sdk.api.dto.rest.RestVehicleSynthesis;
import com.callebex.sdk.api.dto.rest.RestVirtualKey;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.Vehicle;
import com.callebex.sdk.database.VirtualKey;

public class EntityMapper {


    /**
     * The six values are copied as they are. With a null REST object the method returns null even
     * when an entity was passed, and that entity keeps its old values.
     */
    public static VirtualKey mapVirtualKey(VirtualKey virtualKey, RestVirtualKey restVirtualKey) {
        if (virtualKey== null)
            virtualKey = new VirtualKey();
        if(restVirtualKey == null)
            return null;
        virtualKey.setTokenPart1(restVirtualKey.getTokenPart1());
        virtualKey.setTokenPart2(restVirtualKey.getTokenPart2());
        virtualKey.setBluetoothMacAddress(restVirtualKey.getBluetoothMacAddress());
        virtualKey.setBluetoothName(restVirtualKey.getBluetoothName());
        virtualKey.setRandom(restVirtualKey.getRandom());
        virtualKey.setT2(restVirtualKey.getT2());

        return virtualKey;
    }

    /**
     * The REST id is stored as otaId and the REST extId as otaExtId.
     */
    public static Vehicle mapVehicle(Vehicle vehicle, RestVehicle restVehicle) {
        if (vehicle == null)
            vehicle = new Vehicle();
        if(restVehicle == null)
            return null;
        vehicle.setVin(restVehicle.getVin());
        vehicle.setOtaId(restVehicle.getId());
        vehicle.setOtaExtId(restVehicle.getExtId());
        vehicle.setPlate(restVehicle.getPlate());
        vehicle.setModel(restVehicle.getModel());
        vehicle.setBrand(restVehicle.getBrand());
        return vehicle;
    }


    /**
     * Fills k field by field; the used flag is applied only together with a virtual key.
     */
    public static Key mapKey(Key k, RestKey restKey, boolean used) {
        if (k== null)
            k = new Key();
        if(restKey == null)
            return null;
        // Both dates are converted with toDate() without a null check, so a REST key handed here
        // is expected to carry a begin and an end date.
        k.setStartDateScheduled(restKey.getBeginDate().toDate());
        k.setEndDateScheduled(restKey.getEndDate().toDate());
        k.setOtaId(restKey.getOtaId());
        k.setExtId(restKey.getExtId());
        k.setKeyArgs(restKey.getKeyArgs());
        k.setKeySensitiveArgs(restKey.getKeySensitiveArgs());
        // Passing the key's current vehicle lets its stored synthesis survive the update; with no
        // REST vehicle the current vehicle stays as it is.
        if(restKey.getVehicle() != null)
            k.setVehicle(mapVehicle(k.getVehicle(), restKey.getVehicle()));

        if(restKey.getVehicleSynthesis() != null){
            // The synthesis is attached to k.getVehicle(), which is expected to be non-null here,
            // whether it was mapped just above or stored earlier.
            LastVehicleSynthesis lastVehicleSynthesis = mapVehicleSynthesis(k.getVehicle(), restKey.getVehicleSynthesis());
            k.getVehicle().setLastVehicleSynthesis(lastVehicleSynthesis);
        }


        if(restKey.getVirtualKey() != null){
            VirtualKey virtualKey = mapVirtualKey(k.getVirtualKey(), restKey.getVirtualKey());

            // Only a mapped virtual key marks the key enabled and sets used; without one both
            // flags keep their earlier values.
            if(virtualKey != null){

                k.setVirtualKey(virtualKey);
                k.setEnabled(true);
                k.setUsed(used);

            }
        }

        return k;
    }

    // Each group of values is only overwritten when the incoming capture is newer than the stored one.
    private static LastVehicleSynthesis mapVehicleSynthesis(Vehicle associatedVehicle, RestVehicleSynthesis restVehicleSynthesis) {


        if(restVehicleSynthesis == null)
            return null;

        LastVehicleSynthesis lastVehicleSynthesis;

        // Starting from the stored synthesis lets each group below decide on its own whether to
        // keep or replace the old values.
        if(associatedVehicle != null && associatedVehicle.getLastVehicleSynthesis() != null)
            lastVehicleSynthesis = associatedVehicle.getLastVehicleSynthesis();
        else
            lastVehicleSynthesis = new LastVehicleSynthesis();


        // The check uses a strict before(): with 10:00 stored, an 11:00 capture replaces the
        // general values, while a 10:00 or 09:00 capture leaves them.
        if(lastVehicleSynthesis.getLastCaptureDate() == null || lastVehicleSynthesis.getLastCaptureDate().before(restVehicleSynthesis.getCaptureDate().toDate())){
            lastVehicleSynthesis.setDoorsState(restVehicleSynthesis.getDoorsState());
            lastVehicleSynthesis.setActiveDtcNumber(restVehicleSynthesis.getActiveDtcNumber());
            lastVehicleSynthesis.setBatteryVoltage(restVehicleSynthesis.getBatteryVoltage());
            lastVehicleSynthesis.setConnectedToCharger(restVehicleSynthesis.getConnectedToCharger());
            lastVehicleSynthesis.setEnergyType(restVehicleSynthesis.getEnergyType());
            lastVehicleSynthesis.setEngineRunning(restVehicleSynthesis.getEngineRunning());
            lastVehicleSynthesis.setFuelUnit(restVehicleSynthesis.getFuelUnit());
            lastVehicleSynthesis.setOdometerUnit(restVehicleSynthesis.getOdometerUnit());
            lastVehicleSynthesis.setLastCaptureDate(restVehicleSynthesis.getCaptureDate().toDate());
            lastVehicleSynthesis.setMalfunctionIndicatorLamp(restVehicleSynthesis.getMalfunctionIndicatorLamp());
        }

        // Mileage, energy and GPS each have their own capture date, so each group can be newer or
        // older than the general capture. A group with a capture date is taken when nothing is stored yet.
        if(restVehicleSynthesis.getMileageCaptureDate() != null && (lastVehicleSynthesis.getMileage() == null || lastVehicleSynthesis.getLastMileageCaptureDate().before(restVehicleSynthesis.getMileageCaptureDate().toDate()))){

            lastVehicleSynthesis.setMileage(restVehicleSynthesis.getMileage());
            lastVehicleSynthesis.setLastMileageCaptureDate(restVehicleSynthesis.getMileageCaptureDate().toDate());
        }


        // Same rule as mileage, with a null stored energy level counting as nothing stored.
        if(restVehicleSynthesis.getEnergyCaptureDate() != null && (lastVehicleSynthesis.getEnergyLevel() == null || lastVehicleSynthesis.getLastEnergyCaptureDate().before(restVehicleSynthesis.getEnergyCaptureDate().toDate()))){

            lastVehicleSynthesis.setLastEnergyCaptureDate(restVehicleSynthesis.getEnergyCaptureDate().toDate());
            lastVehicleSynthesis.setEnergyLevel(restVehicleSynthesis.getEnergyLevel());
        }
        // GPS also needs the position object itself, and here nothing stored means a null GPS date
        // rather than a null value.
        if(restVehicleSynthesis.getGpsPosition() != null && restVehicleSynthesis.getGpsPosition().getCaptureDate() != null && (lastVehicleSynthesis.getLastGpsCaptureDate() == null || lastVehicleSynthesis.getLastGpsCaptureDate().before(restVehicleSynthesis.getGpsPosition().getCaptureDate().toDate()))){
            lastVehicleSynthesis.setLastGpsCaptureDate(restVehicleSynthesis.getGpsPosition().getCaptureDate().toDate());
            lastVehicleSynthesis.setGpsLatitude(restVehicleSynthesis.getGpsPosition().getLatitude());
            lastVehicleSynthesis.setGpsLongitude(restVehicleSynthesis.getGpsPosition().getLongitude());
        }

        // When the vehicle already had a synthesis, this is that same object, updated in place.
        return lastVehicleSynthesis;

    }


    /**
     * Starts from a new Key, so no earlier values are merged.
     */
    public static Key mapKey(RestKey restKey , boolean used) {
        return mapKey(new Key(),restKey, used);
    }




}
