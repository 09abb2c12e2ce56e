/*
 * Receives activity recognition results from Google Play services, takes the list of probable
 * activities and rebroadcasts it inside the app through LocalBroadcastManager under the action
 * com.callebex.ACTION_ACTIVITY_EVENT. IntentService runs onHandleIntent on one worker thread, one
 * intent at a time.
 */
package com.callebex.reservation.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public class ActivitiesIntentService extends IntentService {

    public ActivitiesIntentService() {
        super("ActivitiesIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("ActivitiesIntentService", "Activity recognition");

        // Get the update
        ActivityRecognitionResult result =
                ActivityRecognitionResult.extractResult(intent);

        Intent localIntent = new Intent("com.callebex.ACTION_ACTIVITY_EVENT");
        ArrayList<DetectedActivity> detectedActivities
                = (ArrayList) result.getProbableActivities();
        Bundle bundle = new Bundle();
        // Receivers read the list back with getParcelableArrayList and this same key;
        // DetectedActivity is Parcelable, which is what lets it travel in the bundle.
        bundle.putParcelableArrayList("com.callebex.INTENT_ACTIVITY_EVENT", detectedActivities);
        localIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
}
