package com.callebex.reservation.app.util;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Status bar helper of one activity: tints the status bar behind a translucent one. The tint
 * manager is made on first use, once the activity's window has its content.
 */
public class ActivityHelper {

    private final Activity activity;
    private SystemBarTintManager tintManager;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public SystemBarTintManager getTintManager() {
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(activity);
        }
        return tintManager;
    }

    public void setStatusBarColor(@ColorRes int colorRes) {
        getTintManager().setStatusBarTintEnabled(true);
        getTintManager().setStatusBarTintColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Hiding the tint lets a header drawn under the translucent status bar show through it.
     */
    public void setToolbarVisible(boolean visible) {
        getTintManager().setStatusBarTintEnabled(visible);
    }
}
