package com.callebex.reservation.app.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import com.callebex.mobile.ada.app.R;

/**
 * Floating Action Button Behavior to adapt button position when user scroll in list.
 */
public class FabScrollBehavior extends CoordinatorLayout.Behavior{
    private int actionBarHeight;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The child is cast without checking, so this behavior may only be set on a
        // FloatingActionButton.
        return isDependentOnAppBar(parent, (FloatingActionButton)child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateFabTranslation(parent, (FloatingActionButton)child, dependency);
    }

    /**
     * This two-argument constructor is the one CoordinatorLayout calls when the behavior is named
     * in layout XML. The bar height is read once here.
     */
    public FabScrollBehavior(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        actionBarHeight = getActionBarHeight(context);
    }

    public boolean isDependentOnAppBar(final CoordinatorLayout parent, final FloatingActionButton fab, final View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /**
     * Compute the height of actionBar, this value is used for translation calculation.
     * @param context Base context
     * @return ActionBar height in dimension unit
     */
    private int getActionBarHeight(Context context) {

        final TypedArray attrTyped = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // Falls back to 0 when the theme has no actionBarSize. The pixel size is truncated to an
        // int.
        int actionBarHeight = (int)attrTyped.getDimension(0, 0);
        attrTyped.recycle();

        return actionBarHeight;
    }

    /**
     * Translate Y axis for Floating Action Button
     * @param parent CoordinatorLayout used in view
     * @param fab Floating Action Button to scroll
     * @param dependency AppbarLayout used as dependency
     *
     * @return always true
     */
    public boolean updateFabTranslation(final CoordinatorLayout parent, final FloatingActionButton fab, final View dependency) {

        if (dependency instanceof AppBarLayout) {

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin + fab.getHeight();
            // Moves the button down in step with the app bar moving up. Example: a margin of 16
            // plus a height of 56 gives 72. The app bar at y -28 with a 56 bar gives a translation
            // of 36, and at -56 it gives 72.
            fab.setTranslationY(-fabBottomMargin * (dependency.getY() / actionBarHeight));
        }

        // Always reports a change, even for a non-AppBarLayout dependency that leaves the button
        // untouched.
        return true;
    }
}
