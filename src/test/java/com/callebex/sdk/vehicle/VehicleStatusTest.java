/*
 * Tests VehicleStatus parsing from hex strings whose first byte is the XOR checksum of the rest,
 * built here by withCrc. Three cases are covered: a status with known field values, one whose
 * multi-byte fields are all ones (read as "no reading", -1), and one whose checksum byte is
 * altered. Lock state is also checked through CsmConverter.toLockStatus with no event.
 */
package com.callebex.sdk.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callebex.sdk.converter.CsmConverter;
import com.callebex.sdk.converter.HexUtils;
import com.callebex.sdk.service.status.LockState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VehicleStatusTest {

    /** Prefixes the 19 status bytes with their XOR, as the vehicle sends them. */
    private static String withCrc(String body) {
        // For example, body "0102" gives 0x01 ^ 0x02 = 0x03 and so returns "030102".
        int crc = 0;
        for (byte b : HexUtils.fromHex(body)) {
            // Masking with 0xFF keeps crc within 0..255. Without it, a negative byte such as 0x85
            // would sign-extend, and the format below would print more than two digits.
            crc ^= b & 0xFF;
        }
        return String.format("%02x", crc) + body;
    }

    @Test
    public void parsesEveryFieldOfAStatus() {
        // range 100 (.7F -> .0), electric + consumption 5(.3), odometer 12345, odometer counter +
        // fuel 50 %, epoch 1600000000, flags: liter, lock and key but no charger, tank 12.3, speed 0,
        // temperature 20, miles
        VehicleStatus status = new VehicleStatus(withCrc("000064" + "85" + "003039" + "b2" + "5f5e1000"
                + "25" + "03" + "7b" + "00" + "14" + "7f" + "10"));

        // Multi-byte fields are big-endian: 0x000064 = 100, 0x003039 = 12345 and 0x5f5e1000 =
        // 1600000000.
        assertTrue(status.isValid());
        assertEquals(100.0f, status.getRange(), 0f);
        assertEquals(PowerType.ELECTRIC, status.getPowerType());
        assertEquals(5.3f, status.getConsumption(), 0.001f);
        assertEquals(12345f, status.getMileage(), 0f);
        assertEquals(CounterType.ODOMETER, status.getCounter());
        assertEquals(50f, status.getEnergyLevel(), 0f);
        // The timestamp field holds epoch seconds, so 1600000000 becomes 1600000000000 ms.
        assertEquals(1600000000000L, status.getTimestamp().getMillis());
        assertEquals(FuelUnit.LITER, status.getFuelUnit());
        assertFalse(status.isChargerConnected());
        assertFalse(status.isTrunkOpen());
        assertTrue(status.isLocked());
        assertTrue(status.isKeyPresent());
        // Tank byte 0x7b = 123, read in tenths as 12.3.
        assertEquals(12.3f, status.getTankLevel(), 0.001f);
        assertEquals(DistanceUnit.MILES, status.getDistanceUnit());
        // without an event the lock state follows the lock flag
        assertEquals(LockState.LOCKED, CsmConverter.toLockStatus(status, null));
    }

    @Test
    public void allOnesMeanNoReading() {
        VehicleStatus status = new VehicleStatus(withCrc("ffffff" + "7f" + "ffffff" + "7f" + "ffffffff"
                + "00" + "7f" + "00" + "00" + "00" + "7f" + "00"));

        assertTrue(status.isValid());
        // An all-ones field, such as ffffff, is reported as -1 rather than as its numeric value.
        assertEquals(-1f, status.getRange(), 0f);
        assertEquals(-1f, status.getConsumption(), 0f);
        assertEquals(-1f, status.getMileage(), 0f);
        assertEquals(-1f, status.getEnergyLevel(), 0f);
        // With the lock flag clear and no event, the lock state is ALL_UNLOCKED.
        assertEquals(LockState.ALL_UNLOCKED, CsmConverter.toLockStatus(status, null));
    }

    @Test
    public void wrongChecksumIsInvalid() {
        String good = withCrc("000064" + "85" + "003039" + "b2" + "5f5e1000" + "35" + "03" + "7b" + "00" + "14" + "7f" + "10");
        // Replacing the first byte with 01, or with 00 when it already is 00, guarantees the
        // checksum no longer matches the body.
        VehicleStatus status = new VehicleStatus((good.startsWith("00") ? "01" : "00") + good.substring(2));

        assertFalse(status.isValid());
        // An invalid status exposes 0 for mileage instead of the parsed 12345.
        assertEquals(0f, status.getMileage(), 0f);
    }
}
