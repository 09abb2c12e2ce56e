/*
 * Four action error kinds as plain constants with no numeric codes.
 */
package com.callebex.sdk.service.actions;

public enum ActionError
{
    FEATURE_NOT_AVAILABLE,
    NO_OPERATION,
    OPERATION_ABORTED,
    UNKNOWN
}
