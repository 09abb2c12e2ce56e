/*
 * Command outcome codes with fixed integer values, running without gaps from OK at 0x00 to
 * TOKENS_NOT_MATCHING at 0x0F, plus UNKNOWN at 0x63. CommandResult and VehicleData hold these
 * codes.
 */
package com.callebex.sdk.service.model;

public enum ResultCode
{
    OK(0x00),
    INVALID(0x01),
    REVOKED(0x02),
    COMPLETED(0x03),
    NOT_COMPLETED(0x04),
    UNAVAILABLE(0x05),
    INCORRECT_MILEAGE(0x06),
    TOO_EARLY(0x07),
    TOO_LATE(0x08),
    INVALIDATED_TOKEN(0x09),
    BAD_VIN(0x0A),
    NO_TIME_SET(0x0B),
    OUT_OF_RANGE(0x0C),
    GRACE_PERIOD(0x0D),
    INTERNAL_ERROR(0x0E),
    TOKENS_NOT_MATCHING(0x0F),
    UNKNOWN(0x63);

    private Integer value;

    ResultCode(final int value)
    {
        this.value = value;
    }

    public Integer getValue()
    {
        return value;
    }
}
