/*
 * Turns geofence transition intents from Google Play services into in-app broadcasts that carry a
 * LocationTracker.TrackingState. onHandleIntent parses the event, logs and drops errors, maps
 * enter and dwell to ENTERING and exit to EXITING, and sends the result under
 * com.callebex.ACTION_LOCATION_EVENT through LocalBroadcastManager, so only receivers registered
 * in the same process see it. Intents are handled one after another on the IntentService worker
 * thread.
 */
package com.callebex.reservation.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.callebex.reservation.app.notification.LocationTracker;

public class GeofenceTransitionsIntentService extends IntentService {

    public GeofenceTransitionsIntentService() {
        // The name passed to IntentService labels its worker thread and matches the log tag used
        // below.
        super("GeofenceTransitionsIS");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On error only the error code is logged and no broadcast is sent, so listeners see no
        // state change for that event.
        if (geofencingEvent.hasError()) {
            Log.e("GeofenceTransitionsIS", "Error " + geofencingEvent.getErrorCode());
        } else {
            int geofenceTransition = geofencingEvent.getGeofenceTransition();
            Log.i("GeofenceTransitionsIS", "Success " + (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ? "ENTER" : "EXIT"));
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                    || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT
                    || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {

                // Receivers filter on this action and read the state with getSerializableExtra and
                // the INTENT_LOCATION_EVENT key.
                Intent localIntent = new Intent("com.callebex.ACTION_LOCATION_EVENT");
                Bundle bundle = new Bundle();
                // Dwell is treated like enter, so a user lingering inside the area is reported as
                // ENTERING. Only exit reaches the default branch and becomes EXITING.
                switch (geofenceTransition) {
                    case Geofence.GEOFENCE_TRANSITION_ENTER:
                    case Geofence.GEOFENCE_TRANSITION_DWELL:
                        bundle.putSerializable("com.callebex.INTENT_LOCATION_EVENT", LocationTracker.TrackingState.ENTERING);
                        break;
                    default:
                        bundle.putSerializable("com.callebex.INTENT_LOCATION_EVENT", LocationTracker.TrackingState.EXITING);
                        break;
                }
                localIntent.putExtras(bundle);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            } else {
                // Any other transition is logged and dropped without a broadcast.
                Log.e("GeofenceTransitionsIS", "Invalid transition type = " + geofenceTransition);
            }
        }
    }
}
