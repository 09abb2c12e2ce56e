/*
 * Blends two AnimationState snapshots linearly for ExpandCollapseAnimator and returns a new state
 * on each frame. The fraction it receives is already shaped by the animator's
 * DecelerateInterpolator.
 */
package com.callebex.reservation.app.view.animation;

import android.animation.TypeEvaluator;

public class StateEvaluator implements TypeEvaluator {

    @Override public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (AnimationState) startValue, (AnimationState) endValue);
    }

    public AnimationState interpolate(float fraction, AnimationState startValue, AnimationState endValue) {
        // Each field is start + (end - start) * fraction. For primaryY going from 100 to 40 at
        // fraction 0.5, this gives 100 + (-60 × 0.5) = 70.
        float primaryY = startValue.getPrimaryY() + (endValue.getPrimaryY() - startValue.getPrimaryY()) * fraction;
        // Arrays are sized from the start state, so the end state's arrays must be at least as
        // long. ExpandCollapseAnimator builds both states from the same lists.
        float[] headerYs = new float[startValue.getHeaderYs().length];
        float[] startHeaderYs = startValue.getHeaderYs();
        float[] endHeaderYs = endValue.getHeaderYs();
        for (int i = 0; i < headerYs.length; i++)
            headerYs[i] = startHeaderYs[i] + (endHeaderYs[i] - startHeaderYs[i]) * fraction;
        float secondaryY = startValue.getSecondaryY() + (endValue.getSecondaryY() - startValue.getSecondaryY()) * fraction;
        float[] childYs = new float[startValue.getChildYs().length];
        float[] startChildYs = startValue.getChildYs();
        float[] endChildYs = endValue.getChildYs();
        for (int i = 0; i < childYs.length; i++)
            childYs[i] = startChildYs[i] + (endChildYs[i] - startChildYs[i]) * fraction;
        float alpha = startValue.getAlpha() + (endValue.getAlpha() - startValue.getAlpha()) * fraction;
        float bottomY = startValue.getBottomY() + (endValue.getBottomY() - startValue.getBottomY()) * fraction;
        float bottomAlpha = startValue.getBottomAlpha() + (endValue.getBottomAlpha() - startValue.getBottomAlpha()) * fraction;
        return new AnimationState(primaryY, childYs, alpha, secondaryY, bottomY, bottomAlpha, headerYs);
    }
}
