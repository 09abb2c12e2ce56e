/*
 * Registers one circular geofence and, while the device is inside it, activity recognition with
 * Google Play services, and turns the resulting broadcasts into TrackingListener calls. Every
 * register or remove request becomes a PendingAction in a FIFO queue. Only the action at the head
 * is sent to GoogleApiClient. onResult pops it, updates the flags and persisted preferences, and
 * calls runNextAction, which re-enters the matching request method for the new head. onConnected
 * drains the queue as well, so work queued while disconnected runs once the client connects. The
 * context given to the constructor must implement TrackingListener.
 */
package com.callebex.reservation.app.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.callebex.reservation.app.service.ActivitiesIntentService;
import com.callebex.reservation.app.service.GeofenceTransitionsIntentService;
import com.callebex.sdk.util.log.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A single instance is the result callback for every API call, so onResult cannot tell which call
 * a Status belongs to. It relies on the queue head being the call in flight, which holds because
 * calls are issued only for the head.
 */
public class LocationTracker implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

    private enum PendingAction {
        REGISTER_LOCATION, UNREGISTER_LOCATION, REGISTER_ACTIVITY, UNREGISTER_ACTIVITY, NONE
    }

    /**
     * Stays UNKNOWN until the first activity broadcast is received; after that it is only ever
     * ACTIVE or INACTIVE.
     */
    public static enum ActivityState {
        INACTIVE, ACTIVE, UNKNOWN
    }

    /**
     * Stays UNKNOWN until the first geofence transition broadcast, then follows each enter or
     * exit.
     */
    public static enum TrackingState {
        ENTERING, EXITING, UNKNOWN
    }

    /**
     * These flags mirror the values persisted in AppPreferences. They change only in onResult,
     * after the API confirms a call, never when the request is sent.
     */
    private boolean locationActive = false;
    private boolean activityActive = false;
    private Context context;
    private LocationReceiver locationReceiver;
    private ActivityReceiver activityReceiver;
    private GoogleApiClient apiClient;
    /**
     * Each kind of action appears in the queue at most once, because every add is guarded by a
     * contains check. The head is the call in flight, or the next call to send.
     */
    private LinkedList<PendingAction> pendingActions = new LinkedList<>();
    /**
     * Null means no geofence is known. Restored from preferences at start and cleared after a
     * confirmed removal unless a re-register is queued.
     */
    private Geofence geofence;
    private TrackingListener listener;
    /**
     * Built lazily and rebuilt only when the request id changes, so a new geofence with the same
     * id but other coordinates reuses the old request.
     */
    private GeofencingRequest geofencingRequest;
    private ActivityState activityState = ActivityState.UNKNOWN;
    private TrackingState trackingState = TrackingState.UNKNOWN;

    /**
     * Interface for activity and location tracking
     */
    public interface TrackingListener {
        /**
         * The connected person is inactive in the vehicle area.
         */
        void onIdle();
        /**
         * The connected person is active in the vehicle area.
         */
        void onActive();
        /**
         * Called when the device leaves the zone of interest
         */
        void onExiting();
        /**
         * Called when the device enters the zone of interest
         */
        void onEntering();
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    public ActivityState getActivityState() {
        return activityState;
    }

    /**
     * Creates a helper to ask Google Service to keep track of entering and exiting geofence and report activity when in geofence.
     * 
     * @param context
     *            Android context, also used as the tracking listener
     */
    public LocationTracker(Context context) {
        initialize(context);
    }

    /**
     * The flags and geofence are read back from preferences so a new instance knows what Play
     * services still has registered. The cast throws ClassCastException if the context does not
     * implement TrackingListener.
     */
    private void initialize(Context context) {
        this.context = context;
        locationActive = AppPreferences.getInstance().isGeofenceAdded(this.context);
        activityActive = AppPreferences.getInstance().isActivityAdded(this.context);
        geofence = AppPreferences.getInstance().getVehicleGeofence(this.context);

        listener = (TrackingListener) context;
        buildApiClient();
    }

    /**
     * Registers at most once; the field is nulled again on unregister, which allows a later
     * re-registration.
     */
    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            Log.v("GooglePlayServiceHelper", "Register broadcast receiver for location");
            locationReceiver = new LocationReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(locationReceiver, new IntentFilter("com.callebex.ACTION_LOCATION_EVENT"));
        }
    }

    private void registerActivityReceiver() {
        if (activityReceiver == null) {
            Log.v("GooglePlayServiceHelper", "Register broadcast receiver for activity");
            activityReceiver = new ActivityReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(activityReceiver, new IntentFilter("com.callebex.ACTION_ACTIVITY_EVENT"));
        }
    }

    /**
     * Any failure to unregister is only logged. The field is cleared either way, so the next
     * register call creates a fresh receiver.
     */
    private void unregisterLocationReceiver() {
        try {
            if (locationReceiver != null) {
                Log.v("GooglePlayServiceHelper", "Unregister broadcast receiver for location");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(locationReceiver);
            }
        } catch (Exception e) {
            DebugLog.printLog(Log.WARN, "GooglePlayServiceHelper", "Cannot unregister location receiver");
        }
        locationReceiver = null;
    }

    private void unregisterActivityReceiver() {
        try {
            if (activityReceiver != null) {
                Log.v("GooglePlayServiceHelper", "Unregister broadcast receiver for activity");
                LocalBroadcastManager.getInstance(context).unregisterReceiver(activityReceiver);
            }
        } catch (Exception e) {
            DebugLog.printLog(Log.WARN, "GooglePlayServiceHelper", "Cannot unregister activity receiver");
        }
        activityReceiver = null;
    }

    /**
     * Skips connect while already connected or connecting, to avoid a second connection attempt.
     * onConnected then resumes the queue.
     */
    private void connectApiClientIfNeeded() {
        if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            Log.d("GooglePlayServiceHelper", "GoogleApiClient was not yet connected, connect!");
            apiClient.connect();
        }
    }

    /**
     * Builds a GoogleApiClient with the location and activity recognition APIs.
     */
    private synchronized void buildApiClient() {
        // This object receives both the connection callbacks and the failure callbacks, which is
        // what lets onConnected restart queued work.
        apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).addApi(ActivityRecognition.API).build();
    }

    /**
     * Adds the vehicle geofence, removing another geofence first if one is present
     * 
     * @param newGeofence
     *            geofence data, lat, long and geofence name
     */
    public void addGeofence(Geofence newGeofence) {
        // The request is built before branching so that requestLocationUpdates finds it ready on
        // every path. The first-geofence path stores and persists the geofence at once. The
        // replace path queues a removal and then an add. For example, with geofence A active,
        // addGeofence(B) leaves the queue as [UNREGISTER_LOCATION, REGISTER_LOCATION].
        // removeGeofences runs first. Its result keeps B because a register is still queued, and
        // runNextAction then adds B.
        buildGeofencingRequest(newGeofence);
        if (geofence == null) {
            Log.d("GooglePlayServiceHelper", "This is the first geofence added");
            geofence = newGeofence;
            AppPreferences.getInstance().setVehicleGeofence(context, newGeofence);
            requestLocationUpdates();
        } else if (newGeofence.requestId.equalsIgnoreCase(geofence.requestId)) {
            Log.w("GooglePlayServiceHelper", "This geofence is already added");
            // A removal already queued without a following add would drop this same geofence, so
            // an add is queued behind it to put it back.
            if (pendingActions.contains(PendingAction.UNREGISTER_LOCATION) && !pendingActions.contains(PendingAction.REGISTER_LOCATION)) {
                pendingActions.add(PendingAction.REGISTER_LOCATION);
            }
            // No transition fires for a geofence that stays registered, so a device that is
            // already inside needs activity updates requested directly.
            if (AppPreferences.getInstance().isInArea(context)) {
                // connected user is in the area now
                requestActivityUpdates();
            }
        } else {
            Log.d("GooglePlayServiceHelper", "Another geofence was present, removing before adding : " + newGeofence.requestId + "#" + geofence.requestId);
            geofence = newGeofence;
            removeLocationUpdates();
            requestLocationUpdates();
        }
    }

    /**
     * Stops tracking activity and location
     */
    public void stopTracking() {
        // Removal of activity updates is queued ahead of removal of location updates, so the queue
        // handles them in that order.
        Log.d("GooglePlayServiceHelper", "Removing activity and location trackers");
        removeActivityUpdates();
        removeLocationUpdates();
    }

    /**
     * Queues REGISTER_ACTIVITY, connects if needed, and sends the request only when it is at the
     * head. Otherwise it waits until onResult or onConnected calls runNextAction and this method
     * runs again.
     */
    private void requestActivityUpdates() {
        if (activityActive && !pendingActions.contains(PendingAction.UNREGISTER_ACTIVITY)) {
            Log.w("GooglePlayServiceHelper", "Activity already added, stop !");
            // When already active, no API call is made and so no onResult will come. A stale head
            // entry is therefore dropped here and the queue is advanced, or it would stall.
            if (pendingActions.peekFirst() == PendingAction.REGISTER_ACTIVITY) {
                pendingActions.removeFirst();
                runNextAction();
            }
            return;
        }
        if (!pendingActions.contains(PendingAction.REGISTER_ACTIVITY)) {
            Log.d("GooglePlayServiceHelper", "Register activity request added in queue");
            pendingActions.add(PendingAction.REGISTER_ACTIVITY);
        }

        if (!apiClient.isConnected()) {
            Log.d("GooglePlayServiceHelper", "Cannot request to activity update now, waiting for GoogleApiClient !");
            connectApiClientIfNeeded();
        } else if (pendingActions.peekFirst() == PendingAction.REGISTER_ACTIVITY) {
            Log.v("GooglePlayServiceHelper", "Request activity updates");
            // A detection interval of 0 ms asks for updates at the fastest rate the service
            // allows. The receiver is registered right after the call is sent, without waiting for
            // its result.
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(apiClient, 0L, activityPendingIntent()).setResultCallback(this);
            registerActivityReceiver();
        }
    }

    /**
     * Mirrors requestActivityUpdates: no work if activity is already off and no register is
     * queued. Otherwise it queues UNREGISTER_ACTIVITY and sends it only once that action reaches
     * the head.
     */
    private void removeActivityUpdates() {
        if (!activityActive && !pendingActions.contains(PendingAction.REGISTER_ACTIVITY)) {
            Log.w("GooglePlayServiceHelper", "Activity already removed, stop !");
            if (pendingActions.peekFirst() == PendingAction.UNREGISTER_ACTIVITY) {
                pendingActions.removeFirst();
                runNextAction();
            }
            return;
        }
        if (!pendingActions.contains(PendingAction.UNREGISTER_ACTIVITY)) {
            Log.d("GooglePlayServiceHelper", "Remove activity updates added in queue");
            pendingActions.add(PendingAction.UNREGISTER_ACTIVITY);
        }
        if (!apiClient.isConnected()) {
            Log.d("GooglePlayServiceHelper", "Cannot remove activity update now, waiting for GoogleApiClient to remove activity updates");
            connectApiClientIfNeeded();
        } else if (pendingActions.peekFirst() == PendingAction.UNREGISTER_ACTIVITY) {
            Log.v("GooglePlayServiceHelper", "Remove activity updates");
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(apiClient, activityPendingIntent()).setResultCallback(this);
        }
    }

    /**
     * Removal is keyed by the geofence PendingIntent, so it removes every geofence registered with
     * that intent, not one request id. It is a no-op when location is inactive and no register is
     * queued.
     */
    private void removeLocationUpdates() {
        if (!locationActive && !pendingActions.contains(PendingAction.REGISTER_LOCATION)) {
            Log.w("GooglePlayServiceHelper", "Location updates already removed, stop !");
            if (pendingActions.peekFirst() == PendingAction.UNREGISTER_LOCATION) {
                pendingActions.removeFirst();
                runNextAction();
            }
            return;
        }
        if (!pendingActions.contains(PendingAction.UNREGISTER_LOCATION)) {
            Log.d("GooglePlayServiceHelper", "Remove location updates added in queue!");
            pendingActions.add(PendingAction.UNREGISTER_LOCATION);
        }
        if (!apiClient.isConnected()) {
            Log.w("GooglePlayServiceHelper", "Cannot remove location updates now, waiting for GoogleApiClient to be ready !");
            connectApiClientIfNeeded();
        } else if (pendingActions.peekFirst() == PendingAction.UNREGISTER_LOCATION) {
            Log.v("GooglePlayServiceHelper", "Remove location updates");
            LocationServices.GeofencingApi.removeGeofences(apiClient, geofencePendingIntent()).setResultCallback(this);
        }
    }

    /**
     * Build a geofence request for the Location service integration
     */
    private void buildGeofencingRequest(Geofence geofence) {
        // Case-insensitive id comparison decides whether to rebuild. The region is 150 m around
        // the point, never expires, reports both enter and exit with up to 10 s of delay, and
        // INITIAL_TRIGGER_ENTER fires an enter at once if the device is already inside.
        if (geofencingRequest == null || (!geofencingRequest.getGeofences().isEmpty() && !geofencingRequest.getGeofences().get(0).getRequestId().equalsIgnoreCase(geofence.requestId))) {
            Log.d("GooglePlayServiceHelper", "Register geofence: " + geofence.latitude + "," + geofence.longitude);
            com.google.android.gms.location.Geofence location = new com.google.android.gms.location.Geofence.Builder().setRequestId(geofence.requestId).setCircularRegion(geofence.latitude.floatValue(), geofence.longitude.floatValue(), 150.0F).setExpirationDuration(com.google.android.gms.location.Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER | com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT).setNotificationResponsiveness(10000).build();
            geofencingRequest = new GeofencingRequest.Builder().addGeofence(location).setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).build();
        } else {
            Log.w("GooglePlayServiceHelper", "Geofence area already added");
        }
    }

    /**
     * request location updates using the geofence request built
     */
    private void requestLocationUpdates() {
        // With no request built there is nothing to register, so it returns without touching the
        // queue.
        if (geofencingRequest == null) {
            Log.e("GooglePlayServiceHelper", "Geofence request is null, stop !");
            return;
        } else if (locationActive && !pendingActions.contains(PendingAction.UNREGISTER_LOCATION)) {
            Log.e("GooglePlayServiceHelper", "Geofence is already added, stop !");
            if (pendingActions.peekFirst() == PendingAction.REGISTER_LOCATION) {
                pendingActions.removeFirst();
                runNextAction();
            }
            return;
        } else if (!pendingActions.contains(PendingAction.REGISTER_LOCATION)) {
            // This branch runs when no register is queued yet; the action is added here despite
            // the log text.
            Log.w("GooglePlayServiceHelper", "Request location updates already in queue, stop !");
            pendingActions.add(PendingAction.REGISTER_LOCATION);
        }

        if (!apiClient.isConnected()) {
            Log.d("GooglePlayServiceHelper", "Cannot request location update now, waiting for location service to be ready");
            connectApiClientIfNeeded();
        } else if (pendingActions.peekFirst() == PendingAction.REGISTER_LOCATION) {
            Log.v("GooglePlayServiceHelper", "Request location updates");
            // The receiver is registered after addGeofences is sent, so transition broadcasts can
            // be received once the service reports them.
            LocationServices.GeofencingApi.addGeofences(apiClient, geofencingRequest, geofencePendingIntent()).setResultCallback(this);
            registerLocationReceiver();
        }
    }

    /**
     * Gets a PendingIntent to track location events.
     * 
     * @return the pending intent starting the geofence transitions service
     */
    private PendingIntent geofencePendingIntent() {
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call return an equivalent
        // PendingIntent, which removeGeofences needs in order to match the earlier registration.
        Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Gets a PendingIntent to track activities.
     * 
     * @return the pending intent starting the activities service
     */
    private PendingIntent activityPendingIntent() {
        // Same matching rule as geofencePendingIntent: removeActivityUpdates finds the
        // registration through an equivalent PendingIntent.
        return PendingIntent.getService(context, 0, new Intent(context, ActivitiesIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Peeks at the head without removing it. The dispatched method either sends the API call,
     * whose result pops the head in onResult, or drops the head itself when nothing needs doing.
     */
    private synchronized void runNextAction() {
        if (pendingActions.isEmpty()) {
            Log.v("GooglePlayServiceHelper", "Queue is empty, stop !");
            return;
        } else {
            Log.d("GooglePlayServiceHelper", "Driving queue size: " + pendingActions.size() + ", first action: " + pendingActions.getFirst());
            PendingAction action = pendingActions.getFirst();
            if (action != null) {
                switch (action) {
                    case REGISTER_LOCATION:
                        requestLocationUpdates();
                        break;
                    case UNREGISTER_LOCATION:
                        removeLocationUpdates();
                        break;
                    case REGISTER_ACTIVITY:
                        requestActivityUpdates();
                        break;
                    case UNREGISTER_ACTIVITY:
                        removeActivityUpdates();
                        break;
                    case NONE:
                    default:
                        Log.d("GooglePlayServiceHelper", "No action required, stop !");
                }
            } else {
                Log.v("GooglePlayServiceHelper", "First action was null, stop !");
            }
        }
    }

    /**
     * Called from the onStart() event of the owner of this class, connects the Google API client and removes the activity and location updates
     */
    public void onStart() {
        // Connects first, then queues removal of activity and location updates. Both run once the
        // client is connected.
        Log.v("GooglePlayServiceHelper", "onStart");
        connectApiClientIfNeeded();
        removeActivityUpdates();
        removeLocationUpdates();
    }

    /**
     * Called from the onStop() event of the owner of this class
     */
    public void onStop() {
        Log.v("GooglePlayServiceHelper", "onStop");
        // Disconnecting leaves the queue intact; any remaining actions run on the next
        // onConnected.
        apiClient.disconnect();
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Status status) {
        // On success the head is taken as the action that just completed. Its flag and preferences
        // are updated before runNextAction moves to the next action.
        if (status.isSuccess()) {
            if (pendingActions.isEmpty()) {
                Log.e("GooglePlayServiceHelper", "Success but no more action required!");
                return;
            }
            PendingAction action = pendingActions.removeFirst();
            Log.i("GooglePlayServiceHelper", "Action " + action + " successfully executed");

            switch (action) {
                case REGISTER_LOCATION:
                    locationActive = true;
                    AppPreferences.getInstance().setGeofenceAdded(context, true);
                    AppPreferences.getInstance().setVehicleGeofence(context, geofence);
                    break;
                case UNREGISTER_LOCATION:
                    locationActive = false;
                    AppPreferences.getInstance().setGeofenceAdded(context, false);
                    // Unless a register follows, clearing the geofence lets the next addGeofence
                    // take the first-geofence path.
                    if (!pendingActions.contains(PendingAction.REGISTER_LOCATION)) {
                        geofence = null;
                        AppPreferences.getInstance().setVehicleGeofence(context, null);
                    }
                    // The location receiver is dropped only after Play services confirms the
                    // geofences are gone.
                    unregisterLocationReceiver();
                    break;
                case REGISTER_ACTIVITY:
                    activityActive = true;
                    AppPreferences.getInstance().setActivityAdded(context, true);
                    break;
                case UNREGISTER_ACTIVITY:
                    activityActive = false;
                    AppPreferences.getInstance().setActivityAdded(context, false);
                    unregisterActivityReceiver();
                    break;
                case NONE:
                    // nothing to do
                default:
                    break;
            }
        } else {
            // A failed action is removed without changing any flag, so it is not retried; the
            // queue moves on to the next action.
            Log.e("GooglePlayServiceHelper", "Error:" + status.getStatusMessage());
            if (pendingActions != null && !pendingActions.isEmpty()) {
                Log.e("GooglePlayServiceHelper", "Action " + pendingActions.removeFirst() + " was removed from the list");
            }
        }
        // Runs after both success and failure, so one result always leads to the next queued call.
        runNextAction();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i("GooglePlayServiceHelper", "onConnected, pending actions: " + pendingActions.size());
        // Queued work waits for the connection; this is where it restarts.
        runNextAction();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Nothing is cleared on suspension; the queue waits for the next onConnected.
        Log.w("GooglePlayServiceHelper", "onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("GooglePlayServiceHelper", "onConnectionFailed: " + result.getErrorMessage());
    }

    /**
     * Receives TrackingState values sent over LocalBroadcastManager. It records the state and the
     * in-area preference, notifies the listener, and starts or stops activity recognition to
     * match.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null || intent.getExtras() == null || !intent.getExtras().containsKey("com.callebex.INTENT_LOCATION_EVENT")) {
                return;
            }

            // The extra is read back as a Serializable enum, so the sender must put a
            // TrackingState under this key.
            TrackingState event = (TrackingState) intent.getExtras().get("com.callebex.INTENT_LOCATION_EVENT");
            switch (event) {
                case ENTERING:
                    Log.i("GooglePlayServiceHelper", "Entering in the vehicle area");
                    trackingState = TrackingState.ENTERING;
                    AppPreferences.getInstance().setInArea(LocationTracker.this.context, true);
                    listener.onEntering();
                    // Activity updates are wanted only while inside the area; exiting queues their
                    // removal.
                    requestActivityUpdates();
                    break;
                case EXITING:
                    Log.i("GooglePlayServiceHelper", "Exiting from the vehicle area");
                    trackingState = TrackingState.EXITING;
                    AppPreferences.getInstance().setInArea(LocationTracker.this.context, false);
                    listener.onExiting();
                    removeActivityUpdates();
                    break;
                case UNKNOWN:
                    break;
            }
        }
    }

    /**
     * Verbose the activity request
     * 
     * @param code
     *            action type send from the google service activity recognition api
     * @return a string explaining the action type
     */
    private String describeActivity(int code) {
        // Used only to build log text for each detected activity.
        String state;
        switch (code) {
            case DetectedActivity.IN_VEHICLE:
                state = "In vehicle";
                break;
            case DetectedActivity.ON_BICYCLE:
                state = "On bicycle";
                break;
            case DetectedActivity.ON_FOOT:
                state = "On foot";
                break;
            case DetectedActivity.STILL:
                state = "On inactive";
                break;
            case DetectedActivity.UNKNOWN:
                state = "On unknown";
                break;
            case DetectedActivity.TILTING:
                state = "On start moving";
                break;
            case DetectedActivity.WALKING:
                state = "On Walking";
                break;
            case DetectedActivity.RUNNING:
                state = "On running";
                break;
            default:
                state = "Unidentified";
                break;
        }
        return state;
    }

    /**
     * Turns a list of detected activities into either onActive or onIdle.
     */
    private class ActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null || intent.getExtras() == null || !intent.getExtras().containsKey("com.callebex.INTENT_ACTIVITY_EVENT")) {
                return;
            }

            DebugLog.printLog(Log.INFO, "GooglePlayServiceHelper", "New activity detected !");
            @SuppressWarnings("unchecked")
            ArrayList<DetectedActivity> probableActivities = intent.getExtras().<DetectedActivity>getParcelableArrayList("com.callebex.INTENT_ACTIVITY_EVENT");
            if (probableActivities != null) {
                // Starts as ACTIVE, and any STILL entry with confidence above 60 switches it to
                // INACTIVE. For example, STILL at 70 with ON_FOOT at 20 gives INACTIVE, while
                // STILL at exactly 60 stays ACTIVE.
                activityState = ActivityState.ACTIVE;
                for (DetectedActivity activity : probableActivities) {
                    DebugLog.printLog(Log.VERBOSE, "GooglePlayServiceHelper", "Activity : " + describeActivity(activity.getType()) + " confident at " + activity.getConfidence() + "%");
                    if (activity.getType() == DetectedActivity.STILL && activity.getConfidence() > 60) {
                        DebugLog.printLog(Log.DEBUG, "GooglePlayServiceHelper", "Inactivity detected as above 60%");
                        activityState = ActivityState.INACTIVE;
                    }
                }
                // activityState was just set to ACTIVE or INACTIVE, so the outcome is onActive
                // exactly when it is ACTIVE and tracking is ENTERING or UNKNOWN. INACTIVE, or an
                // EXITING tracking state, leads to onIdle.
                if ((getActivityState() == ActivityState.ACTIVE && getTrackingState() == TrackingState.ENTERING)
                        || (getActivityState() == ActivityState.UNKNOWN && getTrackingState() == TrackingState.ENTERING)
                        || (getActivityState() == ActivityState.UNKNOWN && getTrackingState() == TrackingState.UNKNOWN)
                        || (getActivityState() == ActivityState.ACTIVE && getTrackingState() == TrackingState.UNKNOWN)) {
                    listener.onActive();
                } else {
                    listener.onIdle();
                }
            }
        }
    }

    /**
     * Describe a geofence item, holding information about latitude, longitude and request identifier
     */
    public static class Geofence implements Serializable {
        /**
         * Package-private fields, read directly by LocationTracker when building the geofencing
         * request.
         */
        Float latitude;
        Float longitude;
        String requestId;

        public Geofence(Float latitude, Float longitude, String requestId) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.requestId = requestId;
        }

        /**
         * Create a geofence object with data Latitude, longitude, registration ID.
         * 
         * @param data
         *            latitude, longitude and request identifier separated by ';'
         * @return geofence, or null when data is null or empty
         */
        public static Geofence fromString(String data) {
            // Inverse of toString. For example, "48.85;2.35;car1" gives latitude 48.85, longitude
            // 2.35 and id "car1". Input with fewer than three parts throws
            // ArrayIndexOutOfBoundsException, a non-numeric coordinate throws
            // NumberFormatException, and an id containing ';' keeps only its first segment.
            if (data == null || data.isEmpty()) {
                return null;
            }
            String[] geofence = data.split(";");
            Float latitude = Float.valueOf(geofence[0]);
            Float longitude = Float.valueOf(geofence[1]);
            String requestId = geofence[2];
            return new Geofence(latitude, longitude, requestId);
        }

        @Override
        public String toString() {
            // A null field is written as "null", which fromString cannot parse back into a Float.
            StringBuilder result = new StringBuilder();
            result.append(latitude);
            result.append(";");
            result.append(longitude);
            result.append(";");
            result.append(requestId);
            return result.toString();
        }
    }
}
