/*
 * Holds one frame of ExpandCollapseAnimator's layout: the header, footer and bottom-container Y, Y
 * arrays for the list views and the extra views (headerYs), a list alpha and a bottom alpha. The
 * animator produces these snapshots and StateEvaluator blends them.
 */
package com.callebex.reservation.app.view.animation;

import java.util.Arrays;

public class AnimationState {

    private float primaryY;
    private float secondaryY;

    private float[] headerYs;
    private float[] childYs;

    private float alpha;
    private float bottomY;
    private float bottomAlpha;

    public AnimationState(float primaryY, float[] childYs, float alpha, float secondaryY, float bottomY,
        float bottomAlpha, float[] headerYs) {
        this.primaryY = primaryY;
        // Both arrays are copied, so later writes to the caller's arrays do not affect this state.
        // A null array throws when its length is read.
        this.childYs = Arrays.copyOf(childYs, childYs.length);
        this.alpha = alpha;
        this.secondaryY = secondaryY;
        this.bottomY = bottomY;
        this.bottomAlpha = bottomAlpha;
        this.headerYs = Arrays.copyOf(headerYs, headerYs.length);
    }

    public float getPrimaryY() {
        return primaryY;
    }

    /**
     * Returns the internal array, not a copy, and the same holds for getHeaderYs().
     */
    public float[] getChildYs() {
        return childYs;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getSecondaryY() {
        return secondaryY;
    }

    public float getBottomY() {
        return bottomY;
    }

    public float getBottomAlpha() {
        return bottomAlpha;
    }

    public float[] getHeaderYs() {
        return headerYs;
    }
}
