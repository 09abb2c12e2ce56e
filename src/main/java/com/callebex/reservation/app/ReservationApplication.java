/*
 * Application class that, at launch, turns on crash reporting and logging, installs a shared
 * Picasso image loader and builds the notification helper, then sends one action to
 * VehicleService. Vehicle actions reach VehicleService as explicit intents with a fixed action
 * string and an int action code, plus an optional geofence and plate. Once the SDK reports its
 * service ready, the server environment is set to production.
 */
package com.callebex.reservation.app;

import android.content.Context;
import android.content.Intent;

import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.callebex.reservation.app.notification.LocationTracker;
import com.callebex.reservation.app.notification.NotificationHelper;
import com.callebex.reservation.app.service.VehicleService;
import com.callebex.reservation.sdk.KiwyApplication;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.constants.ServerEnvironment;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.Executors;

public class ReservationApplication extends KiwyApplication {

    private NotificationHelper notificationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        setupCrashlytics();
        setLoggingEnabled(true);
        setupPicasso();

        notificationHelper = new NotificationHelper(this);
        // Starts VehicleService once at launch with the connected notification's priority as the
        // action (PRIORITY_DEFAULT, 0: stop tracking), so the helper has to be built first.
        sendVehicleAction(notificationHelper.buildConnectedNotification().getPriority());
    }

    @Override
    public void onServiceReady2(KiwyService service) {
        service.configureEnvironment(ServerEnvironment.PRODUCTION);
    }

    private void setupPicasso() {
        Picasso.Builder b = new Picasso.Builder(this);
        b.executor(Executors.newSingleThreadExecutor());
        // Integer.MAX_VALUE is the disk cache size limit passed to OkHttpDownloader, so the cache
        // has no practical size cap. The single-thread executor makes image loads run one at a
        // time.
        b.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
        // Picasso accepts a singleton instance only once and throws if one already exists, so this
        // must run once, in onCreate.
        Picasso.setSingletonInstance(b.build());
    }

    public void sendVehicleAction(int actionType, LocationTracker.Geofence geofence, String plate) {
        Intent intent = new Intent(this, VehicleService.class);
        intent.setAction("com.callebex.VEHICLE_SERVICE");
        intent.putExtra("com.callebex.VEHICLE_SERVICE_ACTION", actionType);
        // The geofence extra is set even when it is null, while the plate extra is added only when
        // it is non-null.
        intent.putExtra("com.callebex.VEHICLE_SERVICE_GEOFENCE", geofence);
        if (plate != null) {
            intent.putExtra("com.callebex.VEHICLE_SERVICE_PLATE", plate);
        }

        startService(intent);
    }

    /**
     * Carries only the action code; the intent has no geofence or plate extra.
     */
    public void sendVehicleAction(int actionType) {
        Intent intent = new Intent(this, VehicleService.class);
        intent.setAction("com.callebex.VEHICLE_SERVICE");
        intent.putExtra("com.callebex.VEHICLE_SERVICE_ACTION", actionType);
        startService(intent);
    }

    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    /**
     * The bound KiwyService, null until the service is connected.
     */
    public KiwyService getVehicleService() {
        return service;
    }

    private void setupCrashlytics() {
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because MultiDex needs the attached base context to
        // load the secondary dex files before other classes are used.
        MultiDex.install(this);
    }
}
