/*
 * Shows, updates and cancels one ongoing status notification whose buttons send broadcasts back to
 * a receiver held here. setContent stores the title and subtitle, picks a layout by
 * NotificationType and starts loading a remote large icon through Picasso. When the bitmap
 * arrives, the current notification is posted again with it. Each layout adds its actions to one
 * shared IntentFilter, and the receiver is registered again only when a new action appears. Button
 * intents carry a random per-instance token, which the receiver checks before calling the vehicle
 * service or the Bluetooth adapter.
 */
package com.callebex.reservation.app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.activity.MainActivity;
import com.callebex.sdk.util.log.DebugLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Status notification helper
 */
public class NotificationHelper {

    /**
     * Key of the extra that carries actionToken in every action broadcast.
     */
    private static final String EXTRA_ACTION_TOKEN = "com.callebex.mobile.ada.appEXTRA_ACTION_TOKEN";

    /**
     * 130 random bits written in base 32, so at most 26 characters. A new token is made for each
     * helper, so only intents built by this instance pass the receiver's check.
     */
    private final String actionToken = new BigInteger(130, new SecureRandom()).toString(32);
    private ReservationApplication application;
    private String subtitle;
    private Bitmap largeIcon;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Runs on the main thread for each matching broadcast. Unlock maps to onPowerChanged, lock to
     * onLockChanged, scan to registerErrorAdapter(null), and enable Bluetooth turns on the default
     * adapter.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early for intents with no action or without this instance's token, so
            // anything not built by createActionIntent here is ignored.
            if (intent.getAction() == null || !actionToken.equals(intent.getStringExtra(EXTRA_ACTION_TOKEN))) {
                return;
            }
            if (intent.getAction().equals("com.callebex.mobile.ada.appINTENT_UNLOCK")) {
                application.getVehicleService().onPowerChanged(true, null);
            } else if (intent.getAction().equals("com.callebex.mobile.ada.appINTENT_LOCK")) {
                application.getVehicleService().onLockChanged(true, null);
            } else if (intent.getAction().equals("com.callebex.mobile.ada.appINTENT_SCAN")) {
                application.getVehicleService().registerErrorAdapter(null);
            } else if (intent.getAction().equals("com.callebex.mobile.ada.appINTENT_ENABLE_BLUETOOTH")) {
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        }
    };
    private String title;
    private String imageUrl;
    /**
     * Every action the receiver is registered for, so each notification adds its own actions to
     * one registration instead of registering the receiver again.
     */
    private final IntentFilter registeredFilter = new IntentFilter();
    /**
     * Picasso holds its target weakly, so the one in flight is kept here until its bitmap arrives.
     */
    private Target imageTarget;

    /**
     * Loads the launcher icon first so every layout has a large icon before any remote image
     * arrives, then registers the receiver for unlock, lock and scan.
     */
    public NotificationHelper(ReservationApplication application) {
        this.application = application;
        largeIcon = loadLargeIcon();
        registerActions();
    }

    /**
     * Calling this again adds no new actions, so the existing registration is left as it is.
     */
    public void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.callebex.mobile.ada.appINTENT_UNLOCK");
        filter.addAction("com.callebex.mobile.ada.appINTENT_LOCK");
        filter.addAction("com.callebex.mobile.ada.appINTENT_SCAN");

        registerFilter(filter);
    }

    private void registerFilter(IntentFilter filter) {
        // Taken before merging, because a registration exists only once registeredFilter holds at
        // least one action.
        boolean wasRegistered = registeredFilter.countActions() > 0;
        boolean changed = false;
        for (int i = 0; i < filter.countActions(); i++) {
            if (!registeredFilter.hasAction(filter.getAction(i))) {
                registeredFilter.addAction(filter.getAction(i));
                changed = true;
            }
        }
        // Only a new action triggers registering again. For example, a second TRACKING_ON adds
        // nothing and leaves the receiver alone, while the first BLUETOOTH_OFF adds the
        // enable-Bluetooth action and replaces the registration.
        if (changed) {
            if (wasRegistered) {
                application.unregisterReceiver(actionReceiver);
            }
            application.registerReceiver(actionReceiver, registeredFilter);
        }
    }

    /**
     * With no URL, loadImage only logs, so the current large icon is kept.
     */
    public void setContent(String title, String subtitle, NotificationType type) {
        setContent(title, subtitle, type, null);
    }

    public void setContent(String title, String subtitle, NotificationType type, String imageUrl) {
        DebugLog.printLog(Log.DEBUG, "NotificationHelper", "Set net notification content of type : " + type + ", title : " + title + ", subtitle: " + subtitle);

        // Started before the layout is posted. If the download finishes later, onBitmapLoaded
        // posts the notification again with the new image.
        loadImage(imageUrl);

        this.subtitle = subtitle;
        this.title = title;
        // type must not be null. TRACKING_OFF still stores the new title and subtitle but removes
        // the notification.
        switch (type) {
            case CONNECTED:
                showConnectedNotification();
                break;
            case TRACKING_ON:
                showScanNotification();
                break;
            case TRACKING_OFF:
                if (notificationBuilder != null) {
                    // only cancel when a notification is currently shown
                    cancelNotification();
                }
                break;
            case BLUETOOTH_OFF:
                showBluetoothOffNotification();
                break;
        }
    }

    /**
     * Builds the unlock and lock notification with title "Connected" when none is set. It posts
     * once through application.setNotification, and showConnectedNotification posts again through
     * postNotification.
     */
    public NotificationCompat.Builder buildConnectedNotification() {
        // action unlock
        PendingIntent pendingActionIntent = createActionIntent("com.callebex.mobile.ada.appINTENT_UNLOCK", 0);
        // action lock
        PendingIntent pendingSecondActionIntent = createActionIntent("com.callebex.mobile.ada.appINTENT_LOCK", 1);

        // actions
        IntentFilter filter = new IntentFilter();
        // Only this layout's two actions are added; registerFilter merges them, so scan and any
        // earlier actions stay registered.
        filter.addAction("com.callebex.mobile.ada.appINTENT_UNLOCK");
        filter.addAction("com.callebex.mobile.ada.appINTENT_LOCK");

        registerFilter(filter);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(application);
        // The text comes from a fixed string resource rather than subtitle, and the title becomes
        // "Connected" only when it is null.
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title == null ? "Connected" : title)
                .setContentText(application.getString(R.string.notification_service_running))
                .setContentIntent(createContentIntent())
                .addAction(new NotificationCompat.Action(R.drawable.ic_unlock_white, application.getResources().getString(R.string.unlock_doors), pendingActionIntent))
                .addAction(new NotificationCompat.Action(R.drawable.ic_lock_white, application.getResources().getString(R.string.lock_doors), pendingSecondActionIntent))
                .setLargeIcon(largeIcon);

        application.setNotification(builder.build());

        return builder;
    }

    private Bitmap loadLargeIcon() {
        // Decodes the launcher mipmap synchronously on the calling thread; this is the fallback
        // icon whenever no remote image is set.
        return BitmapFactory.decodeResource(application.getResources(), R.mipmap.ic_launcher);
    }

    private void showConnectedNotification() {
        // The builder is kept so postNotification, and later a finished image download, can build
        // it again.
        notificationBuilder = buildConnectedNotification();
        postNotification();
    }

    private void showScanNotification() {
        // action scan
        PendingIntent pendingActionIntent = createActionIntent("com.callebex.mobile.ada.appINTENT_SCAN", 0);

        // actions
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.callebex.mobile.ada.appINTENT_SCAN");
        registerFilter(filter);

        // Title and subtitle are used as stored, even when null; only the connected layout
        // substitutes a default title.
        notificationBuilder = new NotificationCompat.Builder(application);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setContentIntent(createContentIntent())
                .addAction(new NotificationCompat.Action(android.R.drawable.stat_sys_data_bluetooth, application.getString(R.string.notification_scan), pendingActionIntent))
                .setLargeIcon(largeIcon);

        postNotification();
    }

    private void showBluetoothOffNotification() {
        // action enable bluetooth
        PendingIntent pendingActionIntent = createActionIntent("com.callebex.mobile.ada.appINTENT_ENABLE_BLUETOOTH", 0);

        // actions
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.callebex.mobile.ada.appINTENT_ENABLE_BLUETOOTH");
        registerFilter(filter);

        notificationBuilder = new NotificationCompat.Builder(application);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setContentIntent(createContentIntent())
                .addAction(new NotificationCompat.Action(android.R.drawable.stat_sys_data_bluetooth, application.getString(R.string.notification_enable_bluetooth), pendingActionIntent))
                .setLargeIcon(largeIcon);

        postNotification();
    }

    private void postNotification() {
        // build and display notification
        if (notificationBuilder != null) {
            final NotificationManager notificationManager = (NotificationManager) application.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Applied again on every post, so a bitmap that arrived after the builder was made
            // replaces the launcher icon.
            notificationBuilder.setLargeIcon(largeIcon);
            Notification notification = notificationBuilder.build();
            // The application receives the same Notification object that is then shown.
            application.setNotification(notification);
            // The fixed id makes each post replace the previous notification instead of adding
            // another one.
            notificationManager.notify(5198913, notification);
        }
    }

    /**
     * Does nothing when no notification is shown. After cancelling, it restores the launcher icon
     * and clears imageUrl, so the next setContent with the same URL downloads the image again. A
     * download still in flight can still set largeIcon and imageUrl, but it posts nothing while
     * notificationBuilder is null.
     */
    public void cancelNotification() {
        if (notificationBuilder != null) {
            final NotificationManager notificationManager = (NotificationManager) application.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(5198913);
            notificationBuilder = null;
            largeIcon = loadLargeIcon();
            imageUrl = null;
        }
    }

    /**
     * The explicit package limits delivery to this app. Unlock and scan both use request code 0
     * but differ in action, so they stay separate PendingIntents. FLAG_UPDATE_CURRENT replaces the
     * extras of a matching existing PendingIntent, so it carries this helper's token.
     */
    private PendingIntent createActionIntent(String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setPackage(application.getPackageName());
        intent.putExtra(EXTRA_ACTION_TOKEN, actionToken);
        return PendingIntent.getBroadcast(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens MainActivity with request code 2 and no flags, and every layout uses this same
     * PendingIntent.
     */
    private PendingIntent createContentIntent() {

        Intent intent = new Intent(application, MainActivity.class);
        return PendingIntent.getActivity(
                application,
                2,
                intent,
                0
        );
    }

    private void loadImage(final String url) {
        // Skips a null URL or the URL already shown, comparing without case. imageUrl is set only
        // after a successful load, so two calls with the same new URL before the first arrives
        // both start a download.
        if (url == null) {
            DebugLog.printLog(Log.ERROR, "NotificationHelper", "Url provided is null");
        } else if (imageUrl != null && imageUrl.equalsIgnoreCase(url)) {
            DebugLog.printLog(Log.ERROR, "NotificationHelper", "Url provided is already set");
        } else {
            DebugLog.printLog(Log.DEBUG, "NotificationHelper", "Image is being loaded");
            Picasso
                    .with(application)
                    .load(url)
                    .resize(200, 200)
                    .centerCrop()
                    .into(imageTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The URL is recorded only on success, so a failed URL is not skipped
                            // on the next call.
                            imageUrl = url;
                            largeIcon = bitmap;
                            // Without a shown notification the bitmap is only stored, and the next
                            // post picks it up through postNotification.
                            if (notificationBuilder != null) {
                                DebugLog.printLog(Log.DEBUG, "NotificationHelper", "Image changed");
                                postNotification();
                            } else {
                                DebugLog.printLog(Log.DEBUG, "NotificationHelper", "Image changed but notification not build yet!");
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {
                            // On failure the previous large icon and imageUrl stay unchanged.
                            DebugLog.printLog(Log.ERROR, "NotificationHelper", "Download bitmap failed");
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                            DebugLog.printLog(Log.VERBOSE, "NotificationHelper", "onPrepareLoad");
                        }
                    });
        }
    }

    /**
     * CONNECTED, TRACKING_ON and BLUETOOTH_OFF each post their own layout, while TRACKING_OFF
     * removes the notification if one is shown.
     */
    public enum NotificationType {
        CONNECTED,
        TRACKING_ON,
        TRACKING_OFF,
        BLUETOOTH_OFF
    }
}
