/*
 * Decodes a hex status string from the vehicle into typed readings. The constructor runs parse,
 * which first checks a one-byte XOR checksum and only then slices fixed character ranges into
 * fields, turning all-ones markers into -1; the outcome of the check is kept as valid. Getters
 * return the decoded values, and setRaw runs parse again on a new string. engineRunning is kept
 * apart from the string and is set by callers.
 */
package com.callebex.sdk.vehicle;

import org.joda.time.DateTime;

public class VehicleStatus {

    private DateTime  timestamp;
    private int odometer;
    private float range;
    private CounterType counter;
    private PowerType powerType;
    private long epochSeconds;
    private float tankLevel;
    private int speed;
    private int temperature;
    private boolean locked;
    private int fuelPercentage;
    private float consumption;
    private boolean trunkOpen;
    private boolean chargerConnected;
    private boolean keyPresent;
    private FuelUnit fuelUnit;
    private DistanceUnit distanceUnit;
    private String raw;

    /**
     * Not part of the hex status: set after a command, true only for an engine start that
     * succeeded.
     */
    private boolean engineRunning;

    /**
     * False when the checksum did not match; the other fields then keep their defaults.
     */
    private boolean valid;

    public VehicleStatus(String rawStatus){
        raw = rawStatus;
        valid = parse(raw);

    }

    private boolean parse(String status){
        boolean valid = true;
        Integer  crc = 0;
        // XORs every byte after the first. For example, bytes 01 02 04 give 07, so the string must
        // start with "07".
        for(int i = 2; i < status.length(); i+=2){
            Integer k = Integer.valueOf(status.substring(i,2+i),16);
            crc ^= k;
        }

        // Layout by character offset: 2..7 range, 8..9 power type and consumption, 10..15
        // odometer, 16..17 counter and fuel percentage, 18..25 seconds, 26..27 flags, 28..29 and
        // 36..37 decimal parts, 30..35 tank level, speed and temperature, and 38..39 distance
        // unit, so at least 40 characters are read.
        if(Integer.valueOf(crc & 0xff).equals(Integer.valueOf(status.substring(0,2),16))){


            int range = Integer.valueOf(status.substring(2,8),16);
            // Bit 7 selects the power type, and bits 0..6 give the whole part of consumption.
            powerType = PowerType.valueOf((Integer.valueOf(status.substring(8,10),16) >> 7)&0xff);
            int consumption = Integer.valueOf(status.substring(8,10),16) & 0x7F;
            odometer = Integer.valueOf(status.substring(10,16),16);
            // The same split gives the counter type and the fuel percentage.
            counter = CounterType.valueOf((Integer.valueOf(status.substring(16,18),16) >> 7)&0xff);
            fuelPercentage = Integer.valueOf(status.substring(16,18),16) & 0x7F;
            // parsed as long so that 0xFFFFFFFF gives -1 instead of failing
            epochSeconds = (int) Long.parseLong(status.substring(18,26),16);
            // 0x1a..0x1c is the flags byte at 26..27: bits 5..7 give the fuel unit, bit 4 the
            // charger, bit 3 the trunk, bit 2 the lock and bit 0 key presence.
            fuelUnit = FuelUnit.valueOf(((Integer.valueOf(status.substring(0x1a,0x1c),16) & 0xE0)& 0xff) >> 5);
            chargerConnected = ((Integer.valueOf(status.substring(26,28),16).byteValue() & 0x10) >> 4) == 1;
            trunkOpen = ((Integer.valueOf(status.substring(26,28),16).byteValue() & 0x08) >> 3) == 1;
            locked = (Integer.valueOf(status.substring(26,28),16).byteValue() & 0x04) != 0;
            keyPresent = (Integer.valueOf(status.substring(26,28),16) & 0x01) != 0;
            /**
             * consumption decimal part
             */
            int consumptionDec = Integer.valueOf(status.substring(28,30),16) & 0x7F;
            // Stored in tenths: 0x2D (45) gives 4.5.
            tankLevel = (float)(Integer.valueOf(status.substring(30,32),16)/10.0);
            speed = Integer.valueOf(status.substring(32,34),16);
            temperature = Integer.valueOf(status.substring(34,36),16);
            /**
             * range decimal part
             */
            int rangeDec = Integer.valueOf(status.substring(36,38),16) & 0x7F;
            // Bits 4 and 5 of the last byte select the unit.
            distanceUnit = DistanceUnit.valueOf((Integer.valueOf(status.substring(38,40),16) >> 4)&0x3);

            // 0x7F marks a missing decimal part, which is read as .0.
            if(rangeDec == 0x7F) rangeDec = 0;
            if(consumptionDec == 0x7F) consumptionDec = 0;

            // The decimal part is appended as written digits: whole part 12 with decimal byte 5
            // gives 12.5, and decimal byte 50 also gives 12.5.
            this.range = Float.valueOf(range +"."+ rangeDec);
            this.consumption = Float.valueOf(consumption +"."+ consumptionDec);

            // Seconds of -1 mean no time was sent, so the current local time is used; otherwise
            // the seconds become milliseconds in long arithmetic.
            if(epochSeconds == -1){
                this.timestamp = DateTime.now() ;
            }else{
                this.timestamp = new DateTime(epochSeconds * 1000);
            }

            // These checks run after the float values are built, so the all-ones markers overwrite
            // them with -1.
            if(range == 0xFFFFFF) this.range = -1;
            if(odometer == 0xFFFFFF) this.odometer = -1;
            if(consumption == 0x7F) this.consumption = -1;
            if(fuelPercentage == 0x7F) this.fuelPercentage = -1;



        }else valid = false;

        return valid;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
        // Fields are replaced only when the new string's checksum matches.
        parse(this.raw);
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public int getOdometer() {
        return odometer;
    }

    public float getRange() {
        return range;
    }

    public CounterType getCounter() {
        return counter;
    }

    public PowerType getPowerType() {
        return powerType;
    }

    public float getTankLevel() {
        return tankLevel;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getTemperature() {
        return temperature;
    }

    public float getConsumption() {
        return consumption;
    }

    public boolean isTrunkOpen() {
        return trunkOpen;
    }

    public void setTrunkOpen(boolean trunkOpen) {
        this.trunkOpen = trunkOpen;
    }

    public boolean isChargerConnected() {
        return chargerConnected;
    }

    public boolean isKeyPresent() {
        return keyPresent;
    }

    public FuelUnit getFuelUnit() {
        return fuelUnit;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    /**
     * The odometer reading, -1 when the vehicle sent none.
     */
    public float getMileage() {
        return odometer;
    }

    /**
     * The fuel percentage, -1 when the vehicle sent none.
     */
    public float getEnergyLevel() {
        return fuelPercentage;
    }

    public boolean isEngineRunning() {
        return engineRunning;
    }

    public void setEngineStarted(boolean engineStarted) {
        this.engineRunning = engineStarted;
    }

    public boolean isValid() {
        return valid;
    }
}
