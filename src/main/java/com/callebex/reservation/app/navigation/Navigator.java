/*
 * Starts each of the app's screens from the caller's context, building the intent through the
 * target activity's createIntent factory and adding extras where the screen needs them. Both
 * reservation screens receive the whole reservation under one shared extra key, the damage screen
 * receives two ids, and the location method leaves the app for an external maps handler through a
 * geo URI. No state is kept, so the methods can be called in any order.
 */
package com.callebex.reservation.app.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.callebex.reservation.app.view.activity.AssignationActivity;
import com.callebex.reservation.app.view.activity.DamageActivity;
import com.callebex.reservation.app.view.activity.FaqActivity;
import com.callebex.reservation.app.view.activity.LoginActivity;
import com.callebex.reservation.app.view.activity.MainActivity;
import com.callebex.reservation.app.view.activity.ReservationActivity;
import com.callebex.reservation.app.view.activity.SettingsActivity;
import com.callebex.reservation.app.view.activity.SupportActivity;
import com.callebex.reservation.app.view.activity.VehicleTripActivity;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

import java.io.Serializable;
import java.util.Locale;

/**
 * Opens the app's screens. Every caller passes the current activity as the context.
 */
public class Navigator {

    /**
     * Builds the same MainActivity intent as showMain, so either entry point reaches the same
     * screen.
     */
    public void navigateToMain(Context context) {
        context.startActivity(MainActivity.createIntent(context));
    }

    public void navigateToLogin(Context context) {
        context.startActivity(LoginActivity.createIntent(context));
    }

    public void showMain(Context context) {
        context.startActivity(MainActivity.createIntent(context));
    }

    public void showLogin(Context context) {
        context.startActivity(LoginActivity.createIntent(context));
    }

    /**
     * ReservationActivity reads the reservation back as a Parcelable.
     */
    public void showReservation(Context context, KiwyReservation reservation) {
        Intent intent = ReservationActivity.createIntent(context);
        // The cast selects the Parcelable overload of putExtra, so KiwyReservation must implement
        // Parcelable or this line throws ClassCastException.
        intent.putExtra("com.callebex.INTENT_RESERVATION", (Parcelable) reservation);
        context.startActivity(intent);
    }

    /**
     * VehicleTripActivity reads the reservation back as a Serializable.
     */
    public void showEndReservation(Context context, KiwyReservation reservation) {
        Intent intent = VehicleTripActivity.createIntent(context);
        // The cast selects the Serializable overload here, under the same key, so each screen must
        // read the extra with the getter matching how it was stored.
        intent.putExtra("com.callebex.INTENT_RESERVATION", (Serializable) reservation);
        context.startActivity(intent);
    }

    public void showDamages(Context context, long reservationId, long vehicleId) {
        Intent intent = DamageActivity.createIntent(context);
        // Both ids go in as long extras, so the receiving screen must read them with getLongExtra.
        intent.putExtra("com.callebex.INTENT_RESERVATION_ID", reservationId);
        intent.putExtra("com.callebex.INTENT_VEHICLE_ID", vehicleId);
        context.startActivity(intent);
    }

    public void showNewBooking(Context context) {
        context.startActivity(AssignationActivity.createIntent(context));
    }

    public void showFaq(Context context) {
        context.startActivity(FaqActivity.createIntent(context));
    }

    public void showSettings(Context context) {
        context.startActivity(SettingsActivity.createIntent(context));
    }

    public void showSupport(Context context) {
        context.startActivity(SupportActivity.createIntent(context));
    }

    /**
     * The app has no logcat screen and MainActivity always hides the item, so nothing opens.
     */
    public void showLogcat(Context context) {
    }

    /**
     * Hands the position to a maps application, with a marker on it.
     */
    public void navigateToLocation(Context context, Float latitude, Float longitude) {
        // Locale.US keeps a dot as decimal separator whatever the device locale, and %f gives six
        // decimals: 48.85 and 2.35 become 48.850000,2.350000.
        String position = String.format(Locale.US, "%f,%f", latitude, longitude);
        // The same pair goes in the path, to centre the map, and in the q parameter, to drop the
        // marker; startActivity throws ActivityNotFoundException if no installed app handles geo
        // URIs.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position)));
    }
}
