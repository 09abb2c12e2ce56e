/*
 * Device record with a private constructor, so instances come from the nested Builder.
 * Builder.build derives the paired flag from whether an alias was supplied.
 */
package com.callebex.sdk.service.records;

public class DeviceInfo
{
    private String serialNumber;
    private String model;
    private String firmwareVersion;
    private String alias;
    private boolean paired;

    private DeviceInfo(String serialNumber, String firmwareVersion, boolean paired)
    {
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
        this.paired = paired;
    }

    public boolean isPaired()
    {
        return paired;
    }

    public String getAlias()
    {
        return alias;
    }

    public String getModel()
    {
        return model;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public String getFirmwareVersion()
    {
        return firmwareVersion;
    }

    /**
     * Takes the alias up front. hasAlias is true for any non-null alias, so new
     * Builder(null).build() yields a record whose isPaired is false.
     */
    public static class Builder
    {
        private String alias;
        private String model;

        public Builder(String alias)
        {
            this.alias = alias;
        }

        public DeviceInfo build()
        {
            return new DeviceInfo(this.alias, this.model, hasAlias());
        }

        public boolean hasAlias()
        {
            return this.alias != null;
        }
    }
}
