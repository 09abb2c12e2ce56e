/*
 * Pairs a decoded event with the action identifier that follows it in a received frame.
 */
package com.callebex.sdk.vehicle;

import java.util.Arrays;

public class EventRecord {
    /**
     * Four zero bytes decode in the long form to NO_OPERATION and NO_STATUS.
     */
    private EventByte eventByte = new EventByte(new byte[]{0x00,0x00,0x00,0x00});
    private Integer actionId = 0;

    public EventRecord(EventByte eventByte, Integer actionId){
        this.actionId = actionId;
        this.eventByte = eventByte;
    }

    public EventRecord(byte[] event) {
        // With four or more bytes, the first three go to EventByte in the long form and byte 3 is
        // read as 0..255. Shorter input is decoded whole and keeps actionId 0.
        if(event.length > 3) {
            this.eventByte = new EventByte(Arrays.copyOfRange(event,0,3));
            this.actionId = event[3] & 0xFF;
        }else {
            this.eventByte = new EventByte(event);
            this.actionId = 0;
        }
    }

    public EventByte getEventByte() {
        return eventByte;
    }

    public Integer getActionId() {
        return actionId;
    }

    @Override
    public String toString() {
        return "[EventByte: "+eventByte.toString()+"] [ActionId: "+actionId+"]";
    }
}
