/*
 * Describes one vehicle as Gson maps it from the server: identification, model and maker, category
 * and energy enums, picture strings, numeric figures and tank card numbers, each under its
 * @SerializedName key. Identity rests on the id alone: equals and hashCode ignore every other
 * field, so two copies of the same vehicle with different details count as one in a set or as a
 * map key.
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.reservation.sdk.service.pojo.types.FuelType;
import com.callebex.reservation.sdk.service.pojo.types.VehicleCategory;

import java.io.Serializable;

public class JsonVehicle implements Serializable {
    @Expose
    @SerializedName(value = "id")
    private Long id;

    @Expose
    @SerializedName(value = "licensePlate")
    private String licensePlate;

    @Expose
    @SerializedName(value = "model")
    private String model;

    @Expose
    @SerializedName(value = "manufacturer")
    private String manufacturer;

    @Expose
    @SerializedName(value = "category")
    private VehicleCategory category;

    @Expose
    @SerializedName(value = "energy")
    private FuelType energy;

    @Expose
    @SerializedName(value = "picture")
    private String picture;

    @Expose
    @SerializedName(value = "pictureT")
    private String pictureT;

    @Expose
    @SerializedName(value = "keyLogo")
    private String keyLogo;

    /**
     * The four int fields stay 0 when their keys are absent from the JSON, because the implicit
     * no-argument constructor leaves them at their defaults.
     */
    @Expose
    @SerializedName(value = "tankCapacity")
    private int tankCapacity;

    @Expose
    @SerializedName(value = "range")
    private int range;

    @Expose
    @SerializedName(value = "emissions")
    private int emissions;

    @Expose
    @SerializedName(value = "registrationYear")
    private int registrationYear;

    /**
     * Boxed Long, so it stays null when the key is absent, unlike the int fields above.
     */
    @Expose
    @SerializedName(value = "tankCardPin")
    private Long tankCardPin;

    @Expose
    @SerializedName(value = "tankCardNumber")
    private Long tankCardNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public VehicleCategory getCategory() {
        return category;
    }

    public void setCategory(VehicleCategory category) {
        this.category = category;
    }

    public FuelType getEnergy() {
        return energy;
    }

    public void setEnergy(FuelType energy) {
        this.energy = energy;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPictureT() {
        return pictureT;
    }

    public void setPictureT(String pictureT) {
        this.pictureT = pictureT;
    }


    public String getKeyLogo() {
        return keyLogo;
    }

    public void setKeyLogo(String keyLogo) {
        this.keyLogo = keyLogo;
    }

    public int getTankCapacity() {
        return tankCapacity;
    }

    public void setTankCapacity(int tankCapacity) {
        this.tankCapacity = tankCapacity;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getEmissions() {
        return emissions;
    }

    public void setEmissions(int emissions) {
        this.emissions = emissions;
    }

    public int getRegistrationYear() {
        return registrationYear;
    }

    public void setRegistrationYear(int registrationYear) {
        this.registrationYear = registrationYear;
    }

    public Long getTankCardPin() {
        return tankCardPin;
    }

    public void setTankCardPin(Long tankCardPin) {
        this.tankCardPin = tankCardPin;
    }

    public Long getTankCardNumber() {
        return tankCardNumber;
    }

    public void setTankCardNumber(Long tankCardNumber) {
        this.tankCardNumber = tankCardNumber;
    }

    /**
     * Hashes the id alone to match equals: a null id gives 31, and an id of 5 gives 31 + 5 = 36,
     * since Long.hashCode of a small non-negative value is the value itself.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a plain JsonVehicle, even with
        // the same id.
        if (getClass() != obj.getClass())
            return false;
        JsonVehicle other = (JsonVehicle) obj;
        // Two vehicles whose ids are both null are equal, so vehicles built without an id collapse
        // into one entry in a HashSet.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }
}
