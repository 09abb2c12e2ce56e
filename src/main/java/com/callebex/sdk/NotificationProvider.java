/*
 * Contract for any object that hands out an Android Notification on request.
 */
package com.callebex.sdk;

import android.app.Notification;

public interface NotificationProvider {
	Notification getNotification();
}
