package com.callebex.sdk.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Service called when the Instance ID token is refreshed
 */
public class OtaInstanceIDListenerService extends InstanceIDListenerService {
    /**
     * No senderId extra is put on this intent, so the registration service asks getToken for a
     * null sender id.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
