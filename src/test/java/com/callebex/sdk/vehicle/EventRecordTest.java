/*
 * Tests how EventRecord and EventByte decode vehicle event bytes. A one-byte record yields an
 * operation and a status, and leaves the action id at 0. A four-byte record yields an action, a
 * result and an action id. Codes that match no constant decode to fallback constants instead of
 * null.
 */
package com.callebex.sdk.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EventRecordTest {

    @Test
    public void shortFormSplitsByteZeroIntoOperationAndStatus() {
        EventRecord record = new EventRecord(new byte[]{(byte) 0x94});

        assertEquals(EventByte.OperationCode.CHARGING, record.getEventByte().getOperation());
        assertEquals(EventByte.StatusCode.OK, record.getEventByte().getStatus());
        // CHARGING has no action counterpart
        assertEquals(EventByte.ActionCode.NO_OPERATION, record.getEventByte().getAction());
        assertEquals(EventByte.ResultCode.OK, record.getEventByte().getResult());
        // The short form carries no action id, so it reads as 0 rather than null.
        assertEquals(Integer.valueOf(0), record.getActionId());
    }

    @Test
    public void longFormReadsActionResultAndUnsignedActionId() {
        EventRecord record = new EventRecord(new byte[]{0x00, 0x06, 0x0A, (byte) 0xC8});

        assertEquals(EventByte.ActionCode.ENGINE_STARTED, record.getEventByte().getAction());
        assertEquals(EventByte.ResultCode.TOO_LATE, record.getEventByte().getResult());
        // In the long form the operation stays null; only action and result are set.
        assertNull(record.getEventByte().getOperation());
        // 0xC8 is -56 as a Java byte, so the expected 200 shows the id is read unsigned.
        assertEquals(Integer.valueOf(200), record.getActionId());
    }

    @Test
    public void unknownCodesFallBack() {
        EventByte shortForm = new EventByte(new byte[]{(byte) 0xEC});
        EventByte longForm = new EventByte(new byte[]{0x00, 0x7F, 0x7F});

        assertEquals(EventByte.OperationCode.NO_OPERATION, shortForm.getOperation());
        assertEquals(EventByte.StatusCode.NO_STATUS, shortForm.getStatus());
        // Unknown long-form codes fall back to ActionCode.NO_OPERATION and ResultCode.NO_STATUS,
        // just as unknown short-form codes fall back to OperationCode.NO_OPERATION and
        // StatusCode.NO_STATUS.
        assertEquals(EventByte.ActionCode.NO_OPERATION, longForm.getAction());
        assertEquals(EventByte.ResultCode.NO_STATUS, longForm.getResult());
    }
}
