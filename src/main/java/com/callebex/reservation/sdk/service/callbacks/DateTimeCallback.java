/*
 * Receives one Joda DateTime, or an error through onResult.
 */
package com.callebex.reservation.sdk.service.callbacks;

import org.joda.time.DateTime;

public interface DateTimeCallback extends ResultCallback {
    void onDateTime(DateTime datetime);
}
