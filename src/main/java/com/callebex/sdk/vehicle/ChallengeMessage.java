/*
 * Converts challenge frames for the vehicle in both directions: the byte constructor reads a type,
 * a four-byte token and an optional confirmation flag from a received frame, while toBytes builds
 * an outgoing frame from the type and the challenge string given to setChallenge. The received
 * token and the outgoing challenge are held in separate fields.
 */
package com.callebex.sdk.vehicle;

import com.callebex.sdk.converter.HexUtils;

import java.util.Arrays;

public class ChallengeMessage {

    /*
    data[0]     challenge type
    data[1..4]  token
    data[5]     confirmation flag (optional)
    */

    private String challenge;
    /**
     * Defaults to true, so a five-byte frame counts as confirmed; when a sixth byte is present, it
     * counts as confirmed only if it equals 1.
     */
    private boolean confirmed = true;
    private ChallengeType type;
    private String token;

    public ChallengeMessage() {

    }

    public ChallengeMessage(byte[] data) {

        // Null input or input shorter than five bytes leaves type and token null.
        if (data != null && data.length >= 5) {
            // Masking gives 0..255, so a 0xFF byte matches UNKNOWN rather than -1; unlisted values
            // also give UNKNOWN.
            type = ChallengeType.valueOf(data[0] & 0xFF);
            token = HexUtils.toHex(Arrays.copyOfRange(data, 1, 5));
            if(data.length > 5) confirmed = data[5] == (byte)1;
        }
    }


    public ChallengeType getType() {
        return type;
    }

    public void setType(ChallengeType type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public byte[] toBytes() {

        byte[] data = new byte[9];

        // Without a challenge, or with an UNKNOWN type, the result is nine zero bytes.
        if (challenge == null || type == ChallengeType.UNKNOWN) return data;

        byte[] hexChallenge = HexUtils.fromHex(challenge);

        // The frame is one type byte followed by the challenge bytes, so four challenge bytes give
        // a five-byte frame.
        data = new byte[hexChallenge.length + 1];

        byte[] functionType = new byte[]{(byte) type.getValue()};

        System.arraycopy(functionType, 0, data, 0, 1);
        System.arraycopy(hexChallenge, 0, data, 1, hexChallenge.length);

        return data;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public static enum ChallengeType {

        ASK_CHALLENGE(0x01),
        NEW_CHALLENGE(0x02),
        SET_CHALLENGE(0x03),
        UNKNOWN(0xFF);

        int value;

        ChallengeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ChallengeType valueOf(int value) {

            for (ChallengeType type : ChallengeType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
