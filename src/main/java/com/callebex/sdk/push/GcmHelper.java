package com.callebex.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Helper class used to register to GCM and receive the registration token.
 */
public class GcmHelper {

    /**
     * Set only when the constructor gets a non-null context and listener. The receiver is
     * registered only in that case, so onReceive always has a listener.
     */
    private RegistrationListener listener;

    /**
     * Receive the result of the GCM Registration
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            // A null id is logged and an empty id is dropped. Neither case calls onTokenReceived
            // or onRegistrationFailed.
            if (intent != null && intent.getStringExtra("registrationId") != null) {
                String gcmId = intent.getStringExtra("registrationId");
                if (!TextUtils.isEmpty(gcmId)) {
                    listener.onTokenReceived(gcmId);
                }
            } else {
                Log.e("GcmHelper", "Receive intent from GCM with empty intent ? " + (intent == null));
            }
        }
    };

    /**
     * Create
     *
     * @param context  Context (activity)
     * @param senderId GCM sender id
     * @param listener Listener
     */
    public GcmHelper(Context context, String senderId, RegistrationListener listener) {
        // With a null context or listener the helper does nothing: no receiver, no registration
        // and no callback.
        if (context != null && listener != null) {
            this.listener = listener;

            // register the receiver
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("registrationComplete"));

            // The receiver is already registered at this point, and is unregistered again when Play
            // Services are missing.
            if (!isPlayServicesAvailable(context)) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                this.listener.onRegistrationFailed();
            } else {
                // Start IntentService to register this application with GCM.
                // Always register
                Intent intent = new Intent(context, RegistrationIntentService.class);
                intent.putExtra("senderId", senderId);
                context.startService(intent);
            }
        }
    }

    /**
     * Check if play services are available
     *
     * @param context Context (activity)
     * @return play services available
     */
    private boolean isPlayServicesAvailable(Context context) {
        // Any result other than SUCCESS counts as unavailable, including a required update.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }


    /**
     * Callbacks listener for GCM
     */
    public interface RegistrationListener {
        void onTokenReceived(String Token);

        void onRegistrationFailed();
    }
}
