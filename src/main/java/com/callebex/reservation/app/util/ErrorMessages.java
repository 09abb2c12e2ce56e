/*
 * Turns SDK error codes, BLE connection errors and command results into display strings. A
 * non-null context gives localized resource strings, or a generic no-network message for any
 * non-OK HTTP status. A null context makes each method fall back to the enum constant's own name,
 * lowercased and with underscores turned into spaces.
 */
package com.callebex.reservation.app.util;

import android.content.Context;

import com.callebex.mobile.ada.app.R;
import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.model.CommandResult;

import java.util.Locale;

public class ErrorMessages {

    /**
     * The HTTP check wins over the error code: any status other than HTTP_OK gives the no-network
     * string whatever the code is. status must be non-null whenever enumToText is reached, since
     * it is dereferenced there.
     */
    public static String networkErrorMessage(Context context, HttpStatus httpStatus, ErrorCode status) {
        String msg;

        if (context == null) {
            msg = enumToText(status);
        } else if (httpStatus != HttpStatus.HTTP_OK) {
            msg = context.getString(R.string.error_no_network);
        } else {
            msg = enumToText(status);
        }

        return msg;
    }

    /**
     * Same rules as the SDK-code overload, applied to the reservation error enum.
     */
    public static String networkErrorMessage(Context context, HttpStatus httpStatus, com.callebex.reservation.sdk.service.constants.ErrorCode reservationStatus) {
        String msg;

        if (context == null) {
            msg = enumToText(reservationStatus);
        } else if (httpStatus != HttpStatus.HTTP_OK) {
            msg = context.getString(R.string.error_no_network);
        } else {
            msg = enumToText(reservationStatus);
        }

        return msg;
    }

    /**
     * The reservation error takes priority: when both codes are given, only reservationError is
     * used. kiwyError is used only when reservationError is null, and it must then be non-null,
     * since enumToText dereferences whichever code it reaches.
     */
    public static String resolveErrorMessage(Context context, HttpStatus status, com.callebex.reservation.sdk.service.constants.ErrorCode reservationError, ErrorCode kiwyError) {
        String msg;

        if (reservationError != null) {
            msg = networkErrorMessage(context, status, reservationError);
        } else {
            msg = networkErrorMessage(context, status, kiwyError);
        }

        return msg;
    }

    /**
     * With a context, each listed code maps to its own string resource and any other code falls
     * back to the unknown-error string. errorCode must be non-null, because both the switch and
     * enumToText dereference it.
     */
    public static String bleErrorMessage(Context context, com.callebex.sdk.service.connection.ErrorCode errorCode) {
        String error = null;

        if (context == null) {
            error = enumToText(errorCode);
        } else {
            switch (errorCode) {
                case BLE_NOT_AVAILABLE:
                    error = context.getResources().getString(R.string.error_ble_bluetooth_low_energy_unavailable);
                    break;
                case DEVICE_NOT_FOUND:
                    error = context.getResources().getString(R.string.error_ble_device_not_found);
                    break;
                case BLUETOOTH_OFF:
                    error = context.getResources().getString(R.string.error_ble_bluetooth_off);
                    break;
                case NOT_CONNECTED:
                    error = context.getResources().getString(R.string.error_ble_not_connected);
                    break;
                case TIME_OUT_CONNECTION:
                    error = context.getResources().getString(R.string.error_ble_time_out_connection);
                    break;
                case TIME_OUT_ACTION:
                    error = context.getResources().getString(R.string.error_ble_time_out_action);
                    break;
                case TIME_OUT_VEHICLE_DATA:
                    error = context.getResources().getString(R.string.error_ble_time_out_vehicle_data);
                    break;
                case OPERATION_IN_PROGRESS:
                    error = context.getResources().getString(R.string.error_ble_operation_in_progress);
                    break;
                case UNAVAILABLE_FEATURE:
                    error = context.getResources().getString(R.string.error_ble_unavailable_action);
                    break;
                case ALREADY_CONNECTED:
                    error = context.getResources().getString(R.string.error_ble_already_connected);
                    break;
                case KEY_INVALID:
                    error = context.getResources().getString(R.string.error_ble_key_invalid);
                    break;
                case BAD_VIN:
                    error = context.getResources().getString(R.string.error_ble_key_bad_vin);
                    break;
                case KEY_INCORRECT_MILEAGE:
                    error = context.getResources().getString(R.string.error_ble_key_incorrect_mileage);
                    break;
                case KEY_TOO_EARLY:
                    error = context.getResources().getString(R.string.error_ble_key_to_early);
                    break;
                case KEY_TOO_LATE:
                    error = context.getResources().getString(R.string.error_ble_key_to_late);
                    break;
                case KEY_DEPRECATED:
                    error = context.getResources().getString(R.string.error_ble_key_deprecated);
                    break;
                case KEY_INVALIDATED:
                    error = context.getResources().getString(R.string.error_ble_key_invalidated);
                    break;
                case NO_TIME_SET:
                    error = context.getResources().getString(R.string.error_ble_no_time_set);
                    break;
                case OUT_OF_RANGE:
                    error = context.getResources().getString(R.string.error_ble_out_of_range);
                    break;
                case GRACE_PERIOD:
                    error = context.getResources().getString(R.string.error_ble_grace_period);
                    break;
                case CONNECTION_ERROR:
                    error = context.getResources().getString(R.string.error_ble_connection_error);
                    break;
                case OPERATION_ABORTED:
                    error = context.getResources().getString(R.string.error_ble_operation_aborted);
                    break;
                default:
                    error = context.getResources().getString(R.string.error_ble_unknown_error);
                    break;
            }
        }
        return error;
    }

    /**
     * Joins the two enum texts with a space; for example, constants named X_Y and Z give "x y z".
     * result and both of its values must be non-null.
     */
    public static String commandResultMessage(Context context, CommandResult result) {
        StringBuilder string = new StringBuilder();
        string.append(enumToText(result.getCommand()));
        string.append(" ");
        string.append(enumToText(result.getResult()));
        return string.toString();
    }

    /**
     * Uses toString, so an enum that overrides it changes the text. For example, DEVICE_NOT_FOUND
     * gives "device not found". Lowercasing follows the default locale, so under a Turkish locale
     * "I" becomes a dotless "ı".
     */
    private static String enumToText(Enum enumeration) {
        return enumeration.toString().replace("_", " ").toLowerCase(Locale.getDefault());
    }
}
