/*
 * Key record with no setters; only the four nested builders call its private constructor. Each
 * builder fills a different subset of fields and computes the valid flag once, at build time, from
 * its own completeness check. isValid therefore never changes after construction, even if the
 * builder is modified and built again to make a new instance.
 */
package com.callebex.sdk.service.records;

import org.joda.time.DateTime;

public class KeyInfo
{
    private DateTime validFrom;
    private String vin;
    private DateTime validUntil;
    private Long mileage;
    private String token;
    private Boolean enabled;
    private String serial;
    private Long sequence;
    /**
     * Primitive, so it is always set at construction, unlike enabled, which may stay null.
     */
    private boolean valid;

    private KeyInfo(DateTime validFrom, String vin, DateTime validUntil, Long mileage, String token, Boolean enabled, String serial, Long sequence, boolean valid)
    {
        this.validFrom = validFrom;
        this.vin = vin;
        this.validUntil = validUntil;
        this.mileage = mileage;
        this.token = token;
        this.enabled = enabled;
        this.serial = serial;
        this.sequence = sequence;
        this.valid = valid;
    }

    public boolean isValid()
    {
        return valid;
    }

    public DateTime getValidFrom()
    {
        return validFrom;
    }

    public String getVin()
    {
        return vin;
    }

    public DateTime getValidUntil()
    {
        return validUntil;
    }

    public String getToken()
    {
        return token;
    }

    public Long getMileage()
    {
        return mileage;
    }

    /**
     * Boxed Boolean that is null unless RangeBuilder.setEnabled was called, because the other
     * three builders pass null; unboxing it into a boolean then throws NullPointerException.
     */
    public Boolean getEnabled()
    {
        return enabled;
    }

    public String getSerial()
    {
        return serial;
    }

    /**
     * Builds a key bounded by a mileage and a validFrom to validUntil window; enabled is optional
     * and does not affect validity.
     */
    public static class RangeBuilder
    {
        private Long mileage;
        private DateTime validUntil;
        private DateTime validFrom;
        private String token;
        private Boolean enabled;

        public RangeBuilder(Long mileage, DateTime validUntil, DateTime validFrom)
        {
            this.mileage = mileage;
            this.validUntil = validUntil;
            this.validFrom = validFrom;
        }

        /**
         * Returns this so it can be chained before build().
         */
        public RangeBuilder setEnabled(Boolean enabled)
        {
            this.enabled = enabled;
            return this;
        }

        public KeyInfo build()
        {
            return new KeyInfo(this.validFrom, null, this.validUntil, this.mileage, null, this.enabled, this.token, null, isComplete());
        }

        /**
         * All three constructor values must be non-null, so new RangeBuilder(5000L, until, null)
         * builds a key with isValid false. The order of validFrom against validUntil is not
         * checked.
         */
        public boolean isComplete()
        {
            return mileage != null && validFrom != null && validUntil != null;
        }
    }

    /**
     * Validity depends only on mileage: hasMileage is true for any non-null value, including 0 or
     * a negative number.
     */
    public static class TextBuilder
    {
        private String token;
        private Long mileage;

        public TextBuilder(Long mileage)
        {
            this.mileage = mileage;
        }

        public KeyInfo build()
        {
            return new KeyInfo(null, null, null, this.mileage, null, null, this.token, null, hasMileage());
        }

        public boolean hasMileage()
        {
            return mileage != null;
        }
    }

    /**
     * Sets mileage alone and leaves every other field null; new MileageBuilder(null).build() gives
     * a key with isValid false.
     */
    public static class MileageBuilder
    {
        private Long mileage;

        public MileageBuilder(Long mileage)
        {
            this.mileage = mileage;
        }

        public KeyInfo build()
        {
            return new KeyInfo(null, null, null, this.mileage, null, null, null, null, hasMileage());
        }

        public boolean hasMileage()
        {
            return mileage != null;
        }
    }

    /**
     * Has no constructor arguments. A builder built without calling setMileage gives isValid
     * false, because hasValues needs a non-null token or a non-null mileage.
     */
    public static class TokenBuilder
    {
        private Long mileage;
        private String token;

        /**
         * Returns this for chaining; passing null clears an earlier value.
         */
        public TokenBuilder setMileage(Long mileage)
        {
            this.mileage = mileage;
            return this;
        }

        public KeyInfo build()
        {
            return new KeyInfo(null,null,null,this.mileage,this.token,null,null,null,hasValues());
        }

        public boolean hasValues()
        {
            return token != null || mileage != null;
        }
    }
}
