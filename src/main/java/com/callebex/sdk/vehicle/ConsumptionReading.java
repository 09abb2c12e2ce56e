/*
 * Decodes a twelve-byte consumption record into instant consumption, average consumption and a UTC
 * timestamp, all set once from the constructor.
 */
package com.callebex.sdk.vehicle;

import com.callebex.sdk.converter.HexUtils;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ConsumptionReading {

    /**
     * An all-zero record is treated like a missing one.
     */
    private static final byte[] EMPTY_PAYLOAD = {
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00
    };

    private Float averageConsumption;
    private Float instantConsumption;
    private DateTime timestamp;

    public ConsumptionReading(byte[] value) {
        this.parse(value);
    }

    private void parse(byte[] payload) {
        // Null, empty or all-zero input gives zero consumption stamped with the current UTC time.
        if(payload == null || payload.length < 1 || Arrays.equals(payload,EMPTY_PAYLOAD)) {

            this.instantConsumption = 0f;
            this.averageConsumption = 0f;
            this.timestamp =  DateTime.now(DateTimeZone.UTC);

        }else {
            // Each four-byte group is read as the bit pattern of a float: bytes 4..7 give the
            // average and bytes 0..3 the instant value.
            averageConsumption = Float.intBitsToFloat(HexUtils.toInt(Arrays.copyOfRange(payload, 4, 8)));
            instantConsumption = Float.intBitsToFloat(HexUtils.toInt(Arrays.copyOfRange(payload, 0, 4)));
            // Bytes 8..11 hold seconds. Widening to long before multiplying keeps 3,000,000 s ×
            // 1000 = 3,000,000,000 ms from overflowing int.
            timestamp = new DateTime((long) HexUtils.toInt(Arrays.copyOfRange(payload, 8, 12)) * 1000, DateTimeZone.UTC);
        }
    }

    public Float getAverageConsumption() {
        return averageConsumption;
    }

    public Float getInstantConsumption() {
        return instantConsumption;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

}
