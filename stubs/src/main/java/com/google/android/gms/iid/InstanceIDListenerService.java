// Stands in for Google Play services' GCM InstanceIDListenerService (com.google.android.gms.iid),
// which no registry serves.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service started when the app's tokens must be fetched again: each start calls
 * {@link #onTokenRefresh()}, which subclasses override.
 */
public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
