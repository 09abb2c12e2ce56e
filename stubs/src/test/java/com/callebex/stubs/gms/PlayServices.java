// Stand-in for Google Play services, the on-device service that play-services-location's GoogleApiClient,
// GeofencingApi and ActivityRecognitionApi talk to, which Robolectric does not have. Put in with
// @Config(shadows = {PlayServices.Builder.class, PlayServices.Geofencing.class, PlayServices.Activities.class},
// and PlayServices.Availability where the app checks that Play services is there):
// a GoogleApiClient the app builds connects and calls onConnected, as it does once Play services answers;
// the geofences and activity-update requests the app adds are kept with their PendingIntents and answered
// with a success Status. moveTo(lat, lng) places the device: each geofence it enters or leaves fires its
// PendingIntent with the extras GeofencingEvent.fromIntent reads; detect(...) fires the activity PendingIntents
// with the result ActivityRecognitionResult.extractResult reads. Android then starts the services they name.
package com.callebex.stubs.gms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class PlayServices {

    /** A geofence as the app added it: its circle, transitions and the PendingIntent to fire. */
    private static final class Fence {
        final Geofence geofence;
        final PendingIntent intent;
        double latitude, longitude;
        float radius;
        int transitions;
        boolean inside;

        Fence(Geofence geofence, PendingIntent intent) {
            this.geofence = geofence;
            this.intent = intent;
            // The circle is in the geofence's parcel (fields 4-7: latitude, longitude, radius, transition types).
            Parcel parcel = Parcel.obtain();
            ((SafeParcelable) geofence).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 4: latitude = SafeParcelReader.readDouble(parcel, header); break;
                    case 5: longitude = SafeParcelReader.readDouble(parcel, header); break;
                    case 6: radius = SafeParcelReader.readFloat(parcel, header); break;
                    case 7: transitions = SafeParcelReader.readInt(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            parcel.recycle();
        }

        boolean contains(Location location) {
            float[] distance = new float[1];
            Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
            return distance[0] <= radius;
        }
    }

    private static final List<Fence> fences = new ArrayList<>();
    private static final List<PendingIntent> activityIntents = new ArrayList<>();
    private static Location position;
    /** The Robolectric application the state belongs to: a later test's application finds a new device. */
    private static Object host;

    private static void forOtherTests() {
        if (host != RuntimeEnvironment.getApplication()) {
            host = RuntimeEnvironment.getApplication();
            fences.clear();
            activityIntents.clear();
            position = null;
        }
    }

    private PlayServices() {
    }

    /** Places the device; each geofence it enters or leaves fires, if the geofence asked for that transition. */
    public static void moveTo(double latitude, double longitude) {
        forOtherTests();
        position = new Location("fused");
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        position.setTime(System.currentTimeMillis());
        for (Fence fence : new ArrayList<>(fences)) {
            boolean inside = fence.contains(position);
            if (inside != fence.inside) {
                fence.inside = inside;
                // Only enter and exit are fired. A geofence that asks for dwell never gets
                // GEOFENCE_TRANSITION_DWELL here, unlike Play services, which sends it after the
                // loitering delay.
                fire(fence, inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
            }
        }
    }

    /** Reports the activities Play services recognised, with their confidences, to every activity-update request. */
    public static void detect(DetectedActivity... activities) {
        forOtherTests();
        ActivityRecognitionResult result = new ActivityRecognitionResult(Arrays.asList(activities),
                System.currentTimeMillis(), SystemClock.elapsedRealtime());
        for (PendingIntent intent : new ArrayList<>(activityIntents)) {
            send(intent, new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                    SafeParcelableSerializer.serializeToBytes(result)));
        }
    }

    /** The geofences kept, by request id. */
    public static List<String> geofenceIds() {
        forOtherTests();
        List<String> ids = new ArrayList<>();
        for (Fence fence : fences) {
            ids.add(fence.geofence.getRequestId());
        }
        return ids;
    }

    public static int activityRequests() {
        forOtherTests();
        return activityIntents.size();
    }

    private static void fire(Fence fence, int transition) {
        if ((fence.transitions & transition) == 0) {
            return;
        }
        ArrayList<byte[]> triggering = new ArrayList<>();
        triggering.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence.geofence));
        send(fence.intent, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", triggering)
                .putExtra("com.google.android.location.intent.extra.triggering_location", position));
    }

    private static void send(PendingIntent intent, Intent extras) {
        try {
            intent.send(RuntimeEnvironment.getApplication(), 0, extras);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        forOtherTests();
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    /** GoogleApiAvailability: Play services is installed and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        /**
         * Always returns SUCCESS and ignores the context, where GoogleApiAvailability checks
         * whether Play services is installed, enabled and recent enough on the device.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** GoogleApiClient.Builder: build() gives a client connected to this stand-in. */
    @Implements(GoogleApiClient.Builder.class)
    public static class Builder {
        @RealObject
        private GoogleApiClient.Builder real;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
            callbacks.add(listener);
            return real;
        }

        /**
         * Ignores the APIs, scopes and failure listeners given to the builder. The real build()
         * rejects a builder with no addApi call, but this stub accepts it.
         */
        @Implementation
        protected GoogleApiClient build() {
            return new Client(callbacks);
        }
    }

    /** LocationServices.GeofencingApi. */
    @Implements(className = "com.google.android.gms.internal.location.zzaf")
    public static class Geofencing {
        @Implementation
        protected PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
            checkConnected(client);
            for (Geofence geofence : request.getGeofences()) {
                for (Iterator<Fence> i = fences.iterator(); i.hasNext(); ) {
                    if (i.next().geofence.getRequestId().equals(geofence.getRequestId())) {
                        i.remove();
                    }
                }
                Fence fence = new Fence(geofence, intent);
                fences.add(fence);
                if (position != null && fence.contains(position)) {
                    fence.inside = true;
                    // Only the ENTER initial trigger is honoured; INITIAL_TRIGGER_DWELL and
                    // INITIAL_TRIGGER_EXIT have no effect in this stub.
                    if ((request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                        fire(fence, Geofence.GEOFENCE_TRANSITION_ENTER);
                    }
                }
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
            checkConnected(client);
            for (Iterator<Fence> i = fences.iterator(); i.hasNext(); ) {
                if (i.next().intent.equals(intent)) {
                    i.remove();
                }
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    /** ActivityRecognition.ActivityRecognitionApi. */
    @Implements(className = "com.google.android.gms.internal.location.zze")
    public static class Activities {
        /**
         * The interval is ignored. Results arrive only when a test calls detect, not on the
         * detection schedule Play services keeps.
         */
        @Implementation
        protected PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long interval, PendingIntent intent) {
            checkConnected(client);
            activityIntents.remove(intent);
            activityIntents.add(intent);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeActivityUpdates(GoogleApiClient client, PendingIntent intent) {
            checkConnected(client);
            activityIntents.remove(intent);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    /** The app's client: connects on the main looper, as the real one reports its connection. */
    private static final class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected, connecting;

        Client(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            if (connected || connecting) {
                return;
            }
            connecting = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (connecting) {
                        connecting = false;
                        connected = true;
                        for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                            callback.onConnected(null);
                        }
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            connected = connecting = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public Looper getLooper() {
            return Looper.getMainLooper();
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
            return callbacks.contains(listener);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.remove(listener);
        }

        /**
         * Returns true for any API once connected, even one the builder never added. The real
         * client answers only for the APIs it was built with.
         */
        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return connected ? ConnectionResult.RESULT_SUCCESS : new ConnectionResult(ConnectionResult.SERVICE_DISABLED);
        }

        /**
         * Throws instead of blocking until connected and returning the result, as GoogleApiClient
         * does. Tests must call connect and let the main looper run.
         */
        @Override
        public ConnectionResult blockingConnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
            throw new UnsupportedOperationException();
        }

        /**
         * Throws where the real client clears the default account and reconnects.
         */
        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) {
        }

        /**
         * The listener is dropped, and the next method never reports it as registered. This client
         * never fails to connect, so no failure listener is ever called.
         */
        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
