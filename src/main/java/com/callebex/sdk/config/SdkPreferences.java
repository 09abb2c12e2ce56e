/*
 * Persists SDK identity and session values in the private "HCECardlet" SharedPreferences file.
 * Either constructor opens that file and then creates any missing app, device and SDK-instance
 * ids, so later getters read stored ids rather than the default. Credentials are built from the
 * app and SDK-instance ids, and resetIdentity replaces both of them while leaving the device id
 * and tokens in place. All writes use apply, which updates the in-memory map at once and writes to
 * disk in the background.
 */
package com.callebex.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.callebex.sdk.service.CalleBexService;
import com.callebex.sdk.util.log.HashUtils;

import java.util.UUID;

/**
 * Shared preferences.
 *
 */
public final class SdkPreferences {

    private SharedPreferences prefs;
    private PrefsLock lock = new PrefsLock();

    /**
     * Every instance shares the same preference file, so the ids generated below are created once
     * per install and then reused.
     */
    public SdkPreferences() {
        this.prefs = CalleBexService.getContext().getSharedPreferences("HCECardlet", Context.MODE_PRIVATE);
        initialize(CalleBexService.getContext());
    }

    public SdkPreferences(Context context) {
        this.prefs = context.getSharedPreferences("HCECardlet", Context.MODE_PRIVATE);
        initialize(context);
    }

    /**
     * Each ensure step writes only when its key still returns the getString default, so repeated
     * construction keeps the ids created earlier.
     */
    private void initialize(Context context){
        ensureAppUuid();
        ensureDeviceUuid(context);
        ensureSdkInstanceUuid();
    }

    private void ensureSdkInstanceUuid() {
        String sdkInstanceUuid = prefs.getString("SDK_INSTANCE_UUID", "00000000000000000000000000000000");
        if (sdkInstanceUuid.equals("00000000000000000000000000000000")) {
            // A random UUID's 36-character text minus its four hyphens leaves 32 hex characters.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SDK_INSTANCE_UUID", uuid);
            editor.apply();
        }
    }

    private void ensureDeviceUuid(Context context) {
        // Without a context no device id is created in this call; a later construction that has a
        // context creates it.
        if (context == null) {
            return;
        }
        String deviceUuid = prefs.getString("DEVICE_UUID", "00000000000000000000000000000000");
        if (deviceUuid.equals("00000000000000000000000000000000")) {
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            SharedPreferences.Editor editor = prefs.edit();
            // The device id is stored as the HashUtils.md5Hex digest of a fresh UUID, not the UUID
            // itself.
            editor.putString("DEVICE_UUID", HashUtils.md5Hex(uuid));
            editor.apply();
        }
    }

    private void ensureAppUuid() {
        String appUuid = prefs.getString("APP_UUID", "00000000000000000000000000000000");
        if (appUuid.equals("00000000000000000000000000000000")) {
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("APP_UUID", uuid);
            editor.apply();
        }
    }

    public String getTokenApi() {
        // Returns the default until setTokenApi has stored a value.
        return prefs.getString("TOKEN_API", "00000000000000000000000000000000");
    }

    public void setTokenApi(String api) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TOKEN_API", api);
        editor.apply();
    }

    public boolean isAuthenticated() {
        return prefs.getBoolean("AUTHENTICATED", false);
    }

    public void setAuthenticated(boolean authenticated) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AUTHENTICATED", authenticated);
        editor.apply();
    }

    public void setTokenDevice(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TOKEN_DEVICE", token);
        editor.apply();
    }

    public String getTokenDevice() {
        return prefs.getString("TOKEN_DEVICE", "00000000000000000000000000000000");
    }

    public String getAppUuid() {
        return prefs.getString("APP_UUID", "00000000000000000000000000000000");
    }

    public String getBase64Credentials() {

        String appUuid = prefs.getString("APP_UUID", "00000000000000000000000000000000");
        String sdkInstanceUuid = prefs.getString("SDK_INSTANCE_UUID", "00000000000000000000000000000000");
        // Joins the two ids as "app;instance", so "ab12" and "cd34" give the Base64 of the bytes
        // of "ab12;cd34". NO_WRAP keeps line breaks out of the result, and getBytes uses the
        // platform default charset.
        String WebApplicationUuid = appUuid + ";" + sdkInstanceUuid;

        return Base64.encodeToString(WebApplicationUuid.getBytes(), Base64.NO_WRAP);
    }

    public String getSdkInstanceUuid() {
        return prefs.getString("SDK_INSTANCE_UUID", "00000000000000000000000000000000");
    }

    /**
     * With force false nothing changes and the current credentials are returned. With force true
     * the SDK-instance and app ids are regenerated and AUTHENTICATED is cleared in one edit.
     * Because apply updates memory first, getBase64Credentials already sees the new ids.
     */
    public String resetIdentity(boolean force) {

        if(force) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("AUTHENTICATED", false);
            editor.putString("SDK_INSTANCE_UUID", UUID.randomUUID().toString().replaceAll("-", ""));
            editor.putString("APP_UUID", UUID.randomUUID().toString().replaceAll("-", ""));
            editor.apply();
        }

        return getBase64Credentials();
    }

    public long getReadTimeout(long defaultValue) {
        // Returns the caller's default when READ_TIMEOUT was never stored; no method of this class
        // writes it.
        return prefs.getLong("READ_TIMEOUT", defaultValue);
    }

    public long getConnectTimeout(long defaultValue) {
        return prefs.getLong("CONNECT_TIMEOUT", defaultValue);
    }
}
