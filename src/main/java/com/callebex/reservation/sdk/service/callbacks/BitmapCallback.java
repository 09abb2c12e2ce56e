/*
 * Receives a decoded Bitmap, or an error through onResult.
 */
package com.callebex.reservation.sdk.service.callbacks;

import android.graphics.Bitmap;

public interface BitmapCallback extends ResultCallback {
    void onBitmap(Bitmap bitmap);
}
