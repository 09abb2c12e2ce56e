/*
 * Error kinds passed to ErrorListener.onError, covering Bluetooth, connection, timeout and
 * key-validity failures. The constants carry no numeric codes, so only name() or ordinal()
 * identify them, and ordinal() shifts if the constants are reordered.
 */
package com.callebex.sdk.service.connection;

public enum ErrorCode
{
    BLE_NOT_AVAILABLE,
    DEVICE_NOT_FOUND,
    BLUETOOTH_OFF,
    NOT_CONNECTED,
    TIME_OUT_CONNECTION,
    TIME_OUT_ACTION,
    TIME_OUT_VEHICLE_DATA,
    OPERATION_IN_PROGRESS,
    UNAVAILABLE_FEATURE,
    ALREADY_CONNECTED,
    KEY_INVALID,
    BAD_VIN,
    KEY_INCORRECT_MILEAGE,
    KEY_TOO_EARLY,
    KEY_TOO_LATE,
    KEY_DEPRECATED,
    KEY_INVALIDATED,
    NO_TIME_SET,
    OUT_OF_RANGE,
    GRACE_PERIOD,
    INTERNAL_ERROR,
    TOKENS_NOT_MATCHING,
    CONNECTION_ERROR,
    OPERATION_ABORTED,
    UNKNOWN
}
