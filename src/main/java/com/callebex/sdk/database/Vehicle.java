/*
 * Persists a vehicle in the Vehicles table with its name, VIN, plate, OtaId and OtaExtId values,
 * brand and model, plus a link to its LastVehicleSynthesis row.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Class representing a vehicle.
 */
@Table(name = "Vehicles", id = "_id")
public class Vehicle extends Model {

    @Column(name = "Name")
    private String name;

    @Column(name = "Vin")
    private String vin;

    @Column(name = "Plate")
    private String plate;

    /**
     * Unlike the OtaId column of Key, this column has no unique constraint, so several vehicle
     * rows may share one value.
     */
    @Column(name = "OtaId")
    private Long otaId;

    @Column(name = "OtaExtId")
    private String otaExtId;

    @Column(name = "Brand")
    private String brand;

    @Column(name = "Model")
    private String model;

    /**
     * Cascade on delete only: removing the linked LastVehicleSynthesis row deletes this vehicle,
     * and through the cascade on the Vehicle column of Key, the keys that reference it; no update
     * action is declared here.
     */
    @Column(name = "LastVehicleSynthesis", onDelete = Column.ForeignKeyAction.CASCADE)
    private LastVehicleSynthesis lastVehicleSynthesis;

    public LastVehicleSynthesis getLastVehicleSynthesis() {
        return lastVehicleSynthesis;
    }

    public void setLastVehicleSynthesis(LastVehicleSynthesis lastVehicleSynthesis) {
        this.lastVehicleSynthesis = lastVehicleSynthesis;
    }

    public String getName() {
        return name;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Long getOtaId() {
        return otaId;
    }

    public void setOtaId(Long otaId) {
        this.otaId = otaId;
    }

    public String getOtaExtId() {
        return otaExtId;
    }

    public void setOtaExtId(String otaExtId) {
        this.otaExtId = otaExtId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }
}
