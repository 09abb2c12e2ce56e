/*
 * Static helpers that read values out of a raw BLE advertisement scan record: the local name is
 * found by walking its length-type-data structures, while the flag byte and firmware version come
 * from fixed byte offsets.
 */
package com.callebex.sdk.ble.advertisement;

import android.util.Log;

import com.callebex.sdk.converter.HexUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class AdvertisementPacket {

    private static final String TAG = "AdvertisementPacket";

    public static String getCompleteLocalName(byte[] scanRecord) {
        String decodedName = null;
        int offset = 0;

        int scanRecordLength = scanRecord.length;
        // Each structure starts with a length byte counting the type byte plus the data, so for 5,
        // 0x09, A, B, C, D the name starts two bytes in and is 4 bytes long, giving ABCD. A zero
        // length ends the walk, and null is returned when no name structure appears.
        while (offset < (scanRecordLength - 1)) {
            int fieldLength = scanRecord[offset++] & 0xFF;
            if (fieldLength == 0) {
                break;
            }
            switch (scanRecord[offset++] & 0xFF) {
                case 0x08: // Short Local Name
                case 0x09: // Complete Local Name
                    decodedName = decodeLocalName(scanRecord, offset, fieldLength - 1);
                    return decodedName;
            }
            offset += (fieldLength - 1);
        }

        return null;
    }

    public static int getFlagByte(byte[] scanRecord) {
        // Returns 0 for null or records of 29 bytes or fewer; the byte is widened with its sign,
        // so values from 0x80 up come back negative.
        if (scanRecord == null || scanRecord.length <= 29) {
            return 0;
        }
        return scanRecord[29];
    }

    public static float getFirmwareVersion(byte[] scanRecord) {
        if (scanRecord == null || scanRecord.length < 29) {
            return 0f;
        }
        // Bytes 25-26 form the major part and bytes 27-28 the minor part, in hundredths, so 1 and 2
        // give 1.02f and 1 and 10 give 1.10f.
        int major = HexUtils.toInt(Arrays.copyOfRange(scanRecord, 25, 27));
        int minor = HexUtils.toInt(Arrays.copyOfRange(scanRecord, 27, 29));

        Float version = major + minor / 100f;

        if (version > 10) {
            // Values above 10 are treated as invalid
            return 0f;
        } else {
            return version;
        }
    }

    /**
     * Decoding failures, including a length that runs past the array, yield an empty string
     * instead of null.
     */
    private static String decodeLocalName(byte[] data, int start, int length) {
        String decodedLocalName;

        try {
            decodedLocalName = new String(data, start, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Unable to encode the complete local name to UTF-8", e);
            decodedLocalName = "";
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Error when reading complete local name", e);
            decodedLocalName = "";
        }
        return decodedLocalName;
    }
}
