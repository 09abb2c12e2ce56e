package com.callebex.reservation.app.util;

import android.content.Context;

import com.callebex.reservation.sdk.service.pojo.types.FuelType;

import java.util.Locale;

/**
 * Texts of a vehicle's details, in the context's locale.
 */
public class ReservationFormatter {

    public static String format(Context context, int seats) {
        return String.format(locale(context), "%d", seats);
    }

    /**
     * The energy in words, e.g. ELECTRIC gives "electric".
     */
    public static String format(Context context, FuelType fuelType) {
        return fuelType.toString().replace("_", " ").toLowerCase(locale(context));
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
