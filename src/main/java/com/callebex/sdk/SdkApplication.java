/*
 * Application subclass that builds a default notification with the launcher icon when the app is
 * created, then lets callers read or replace it. A static switch forwards to DebugLog to turn SDK
 * logging on or off.
 */
package com.callebex.sdk;

import android.app.Application;
import android.app.Notification;
import android.os.Build;

import com.callebex.sdk.util.log.DebugLog;

public class SdkApplication extends Application {
	private Notification notification;

	/**
	 * Switches the SDK's debug logging on or off
	 *
	 * @param enabled flag to switch logging ON/OFF
	 */
	public static void setLoggingEnabled(final boolean enabled) {
		DebugLog.setEnabled(enabled);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The Builder path runs on API 17 and up; older versions set the icon field of a bare
		// Notification instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			final Notification.Builder builder = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher);
			this.notification = builder.build();
		} else {
			this.notification = new Notification();
			this.notification.icon = R.drawable.ic_launcher;
		}
	}

	public Notification getNotification() {
		return this.notification;
	}

	public void setNotification(Notification notification1) {
		if (notification1 == null)
			throw new NullPointerException("Notification object cannot be null");
		this.notification = notification1;
	}

}
