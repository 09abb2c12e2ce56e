/*
 * Serializable, setter-only holder of device identity strings and a mileage, attached to a session
 * through SessionInfo.setDevice. Every field stays null until its setter runs.
 */
package com.callebex.sdk.service.model;

import java.io.Serializable;

public class DeviceDetails implements Serializable
{
    private String serialNumber;
    private String partNumber;
    private String name;
    private String model;
    private String firmwareVersion;
    /**
     * This field is boxed, so mileage stays null until setMileage runs rather than defaulting to
     * zero.
     */
    private Long mileage;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public void setMileage(Long mileage)
    {
        this.mileage = mileage;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public void setFirmwareVersion(String firmwareVersion)
    {
        this.firmwareVersion = firmwareVersion;
    }

    public void setPartNumber(String partNumber)
    {
        this.partNumber = partNumber;
    }
}
