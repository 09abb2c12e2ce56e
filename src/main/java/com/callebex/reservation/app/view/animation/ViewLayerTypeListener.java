/*
 * Keeps one view on a hardware layer only while an animation runs, then restores its previous
 * layer type.
 */
package com.callebex.reservation.app.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewLayerTypeListener extends AnimatorListenerAdapter {

    private final View target;

    private int previousLayerType;

    public ViewLayerTypeListener(View target) {
        if (target == null)
            throw new NullPointerException("Target view cannot be null");
        this.target = target;
    }

    @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Saved at each start so the end restores whatever type the view had. A cancelled run also
        // reaches onAnimationEnd().
        previousLayerType = target.getLayerType();
        target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        target.setLayerType(previousLayerType, null);
    }
}
