/*
 * Gives one shared access point to two SharedPreferences stores. App-state flags (geofence and
 * activity registration, area presence, background state and the stored vehicle geofence) are read
 * and written in a private file. User settings are only read, from the default preferences. Each
 * call looks the store up again from the Context passed in, so the singleton keeps no state
 * besides itself. Writes use apply, which updates memory at once and writes to disk
 * asynchronously.
 */
package com.callebex.reservation.app.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton to store : app state (app in background, etc..), settings (popup, vibration, etc..).
 */
public class AppPreferences {

    private static AppPreferences instance;

    private AppPreferences() {
    }

    /**
     * Synchronized so two threads making the first call at the same moment cannot create two
     * instances.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * App-state flags use the private file "com.callebex.SHARED_PREFERENCE". User settings further
     * down use the default preferences.
     */
    public boolean isGeofenceAdded(Context context) {
        return getPreferences(context).getBoolean("com.callebex.GEOFENCE_ADDED", false);
    }

    public void setGeofenceAdded(Context context, boolean geofencesAdded) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("com.callebex.GEOFENCE_ADDED", geofencesAdded);
        editor.apply();
    }

    public LocationTracker.Geofence getVehicleGeofence(Context context) {
        // When nothing has been stored, or it was cleared, Geofence.fromString receives an empty
        // string.
        return LocationTracker.Geofence.fromString(getPreferences(context).getString("com.callebex.VEHICLE_GEOFENCE", ""));
    }

    public void setVehicleGeofence(Context context, LocationTracker.Geofence geofence) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Null is written as an empty string instead of removing the key, which is the same value
        // getVehicleGeofence reads back as its default.
        if (geofence != null) {
            editor.putString("com.callebex.VEHICLE_GEOFENCE", geofence.toString());
        } else {
            editor.putString("com.callebex.VEHICLE_GEOFENCE", "");
        }

        editor.apply();
    }

    public void setActivityAdded(Context context, boolean activityAdded) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("com.callebex.ACTIVITY_ADDED", activityAdded);
        editor.apply();
    }

    public boolean isActivityAdded(Context context) {
        return getPreferences(context).getBoolean("com.callebex.ACTIVITY_ADDED", false);
    }

    public void setInArea(Context context, boolean inArea) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("com.callebex.IS_IN_AREA", inArea);
        editor.apply();
    }

    public boolean isInArea(Context context) {
        return getPreferences(context).getBoolean("com.callebex.IS_IN_AREA", false);
    }

    public void setAppInBackground(Context context, boolean inBackground) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("com.callebex.IS_APP_IN_BACKGROUND", inBackground);
        editor.apply();
    }

    public boolean isAppInBackground(Context context) {
        return getPreferences(context).getBoolean("com.callebex.IS_APP_IN_BACKGROUND", false);
    }

    /**
     * These defaults apply until the user changes a setting: popup and geofencing are on, and
     * sound, vibration, auto actions, auto lock, auto unlock and shaker are off.
     */
    public boolean isPopupEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("popup_checkbox_preference", true);
    }
    public boolean isSoundEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("sound_checkbox_preference", false);
    }
    public boolean isVibrationEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("vibration_checkbox_preference", false);
    }
    public boolean isGeofencingEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("geofencing_checkbox_preference", true);
    }
    public boolean isAutoActionsEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("auto_actions_checkbox_preference", false);
    }
    public boolean isAutoLockEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("auto_lock_checkbox_preference", false);
    }
    public boolean isAutoUnlockEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("auto_unlock_checkbox_preference", false);
    }
    /**
     * Read as an int from a seekbar preference key, with 35 when unset.
     */
    public int getAutoLockDistance(Context context) {
        return getDefaultPreferences(context).getInt("auto_lock_distance_seekbar_preference", 35);
    }
    /**
     * Falls back to 20 when unset, which differs from the lock distance default of 35.
     */
    public int getAutoUnlockDistance(Context context) {
        return getDefaultPreferences(context).getInt("auto_unlock_distance_seekbar_preference", 20);
    }
    public boolean isShakerEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("shaker_checkbox_preference", false);
    }

    private SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences("com.callebex.SHARED_PREFERENCE", Context.MODE_PRIVATE);
    }
    private SharedPreferences getDefaultPreferences(Context context) {
        // This is the store that preference screens write to by default, so the settings getters
        // read whatever those screens saved.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
