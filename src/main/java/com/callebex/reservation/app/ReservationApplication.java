package com.callebex.reservation.app;

import android.content.Context;
import android.content.Intent;

import b.a.a.a.c_2;

import com.a.a.c.f;
import com.callebex.reservation.app.notification.LocationTracker;
import com.callebex.reservation.app.notification.NotificationHelper;
import com.callebex.reservation.app.service.VehicleService;
import com.callebex.reservation.sdk.KiwyApplication;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.constants.ServerEnvironment;
import com.squareup.a.s;
import com.squareup.a.t;

import java.util.concurrent.Executors;

public class ReservationApplication extends KiwyApplication {

    private NotificationHelper tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        getService();
        setEnabled(true);
        bindKiwyService();

        tracker = new NotificationHelper(this);
        // Starts VehicleService once at launch with the action id of the connected notification,
        // so the helper has to be built first.
        sendVehicleAction(tracker.buildConnectedNotification().getAction());
    }

    @Override
    public void onServiceReady2(KiwyService service) {
        // Every ready service is set to PRODUCTION, and no other environment is set here.
        service.setEnvironment(ServerEnvironment.PRODUCTION);
    }

    private void bindKiwyService() {
        t.a_2 b = new t.a_2(this);
        b.a(Executors.newSingleThreadExecutor());
        b.a(new s(this, 2147483647L));
        t.a(b.a());
    }

    /**
     * The geofence extra is always put, even when it is null. The plate extra is put only when it
     * is non-null, so the service must treat a missing plate as absent.
     */
    public void sendVehicleAction(int actionType, LocationTracker.Geofence geofence, String plate) {
        Intent intent = new Intent(this, VehicleService.class);
        intent.setAction("com.callebex.VEHICLE_SERVICE");
        intent.putExtra("com.callebex.VEHICLE_SERVICE_ACTION", actionType);
        intent.putExtra("com.callebex.VEHICLE_SERVICE_GEOFENCE", geofence);
        if (plate != null) {
            intent.putExtra("com.callebex.VEHICLE_SERVICE_PLATE", plate);
        }

        startService(intent);
    }

    /**
     * Carries only the action, with no geofence or plate extras.
     */
    public void sendVehicleAction(int actionType) {
        Intent intent = new Intent(this, VehicleService.class);
        intent.setAction("com.callebex.VEHICLE_SERVICE");
        intent.putExtra("com.callebex.VEHICLE_SERVICE_ACTION", actionType);
        startService(intent);
    }

    /**
     * Returns null until onCreate has built the helper.
     */
    public NotificationHelper notifyListeners() {
        return tracker;
    }

    private void getService() {
        c_2.a(this, new com.a.a.a_2.a_3().a(new f.a_2().a(false).a()).a());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.b.a_2.a(this);
    }
}
