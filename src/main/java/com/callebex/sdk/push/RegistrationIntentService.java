/*
 * Fetches a GCM token for a sender id on the IntentService worker thread, then broadcasts the
 * result locally under the action that GcmHelper's receiver listens for, so that receiver gets an
 * answer whether or not the fetch worked.
 */
package com.callebex.sdk.push;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

/**
 * Service used to register to the GCM Service
 */
public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String registrationId = null;
        String senderId = null;

        // A caller that omits the extra, such as the token-refresh service, leaves senderId null,
        // and getToken receives that null as it is.
        if (intent.getExtras() != null && intent.getExtras().containsKey("senderId")) {
            senderId = intent.getStringExtra("senderId");
        }

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            registrationId = instanceID.getToken(senderId, "GCM", null);

            Log.i("RegIntentService", "GCM Registration Token: " + registrationId);
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
        // Broadcast the result locally, even when the registration failed
        Intent registrationComplete = new Intent("registrationComplete");
        // registrationId is still null when getToken threw, so the extra is null and GcmHelper's
        // receiver logs an error instead of calling its listener.
        registrationComplete.putExtra("registrationId", registrationId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
