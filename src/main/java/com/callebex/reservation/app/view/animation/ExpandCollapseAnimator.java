/*
 * Slides a header, optional extra views, a list of child views, an optional footer and a bottom
 * container between two layouts in one 400 ms decelerating run. setup() binds the views and
 * attaches a ViewLayerTypeListener to each animated view. hide() or show() then snapshots the
 * current Y positions as the start AnimationState, computes an end state and installs
 * StateEvaluator; the inherited start() must then be called to run it. On each frame,
 * onAnimationUpdate() writes the interpolated state back to the views, choosing the write order
 * from the flag set by the last hide() or show().
 */
package com.callebex.reservation.app.view.animation;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ExpandCollapseAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Milliseconds, read only once, in the constructor's setDuration() call.
     */
    private final int duration = 400;

    /**
     * Scratch rectangle reused by both end-state builders to measure views in container
     * coordinates; each measurement overwrites the previous one.
     */
    private final Rect tempRect = new Rect();

    private ViewGroup container;
    private View anchorView;
    private View headerView;
    private List<View> listViews;
    private View footerView;
    private ViewGroup bottomContainer;

    private List<View> extraViews;

    /**
     * Pixel distance the list views move, down on hide and up on show. show() doubles it for the
     * bottom container's end Y. It is read when hide() or show() is called, so set it before them.
     */
    private int offset;

    /**
     * True at construction and after show(), false after hide(); selects the update branch in
     * onAnimationUpdate().
     */
    private boolean visible = true;

    public ExpandCollapseAnimator() {
        listViews = new ArrayList<>();
        extraViews = new ArrayList<>();
        setInterpolator(new DecelerateInterpolator());
        setDuration(duration);
        // The animator moves its own views on each frame. This update listener survives setup(),
        // because removeAllListeners() clears only animator listeners.
        addUpdateListener(this);
    }

    public void setup(ViewGroup container, View anchorView, View headerView,
        List<View> listViews, View footerView, ViewGroup bottomContainer, List<View> extraViews) {

        // Container, anchor, header and bottom container are required. The list, footer and extra
        // views may be null and are then treated as empty or skipped.
        if (container == null) throw new NullPointerException();
        if (anchorView == null) throw new NullPointerException();
        if (headerView == null) throw new NullPointerException();
        if (bottomContainer == null) throw new NullPointerException();

        this.container = container;
        this.anchorView = anchorView;
        this.headerView = headerView;
        this.listViews.clear();
        // Copied into the animator's own list, so later changes to the caller's list are not seen.
        // State arrays are indexed in this list's order.
        if (listViews != null) this.listViews.addAll(listViews);
        this.footerView = footerView;
        this.bottomContainer = bottomContainer;

        this.extraViews.clear();
        if (extraViews != null) this.extraViews.addAll(extraViews);

        // Drops the listeners of an earlier setup() so repeated calls do not stack layer-type
        // listeners. It also drops any animator listener the caller added before, so add those
        // after setup().
        removeAllListeners();

        addListener(new ViewLayerTypeListener(anchorView));

        for (View view : this.listViews)
            addListener(new ViewLayerTypeListener(view));

        for (View view : this.extraViews)
            addListener(new ViewLayerTypeListener(view));

        addListener(new ViewLayerTypeListener(bottomContainer));
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Hide starts from every view's current Y, with list alpha and bottom alpha at 1, so a hide
     * begun mid-run continues from where the views are.
     */
    private AnimationState createHideStartState() {
        float primaryY = headerView.getY();
        float[] headerYs = new float[extraViews.size()];
        for (int i = 0; i < extraViews.size(); i++)
            headerYs[i] = extraViews.get(i).getY();
        float[] childYs = new float[listViews.size()];
        for (int i = 0; i < listViews.size(); i++)
            childYs[i] = listViews.get(i).getY();
        float secondaryY = footerView == null ? 0 : footerView.getY();
        float bottomY = bottomContainer.getY();

        return new AnimationState(primaryY, childYs, 1, secondaryY, bottomY, 1, headerYs);
    }

    private AnimationState createHideEndState() {
        // tempRect now holds the anchor's bounds in container coordinates, and its top is how far
        // the header and extra views move up. For example, a header Y of 80 and an anchor top of
        // 120 give an end Y of -40.
        anchorView.getDrawingRect(tempRect);
        container.offsetDescendantRectToMyCoords(anchorView, tempRect);

        float primaryY = headerView.getY() - tempRect.top;
        float[] headerYs = new float[extraViews.size()];
        for (int i = 0; i < extraViews.size(); i++)
            headerYs[i] = extraViews.get(i).getY() - tempRect.top;
        float[] childYs = new float[listViews.size()];
        for (int i = 0; i < listViews.size(); i++) {
            // List views move down by offset while their alpha goes to 0.
            childYs[i] = listViews.get(i).getY() + offset;
        }

        float secondaryY = 0;

        if (footerView != null) {
            footerView.getDrawingRect(tempRect);
            container.offsetDescendantRectToMyCoords(footerView, tempRect);
            float prevY = footerView.getY();
            // End Y is the footer's height minus its top in container coordinates, plus its
            // current Y. A height of 60, a top of 500 and a Y of 300 give -140.
            secondaryY = footerView.getHeight() - tempRect.top + prevY;
        }

        // The bottom container ends at Y 0 and stays fully opaque.
        return new AnimationState(primaryY, childYs, 0, secondaryY, 0, 1, headerYs);
    }

    public void hide() {
        visible = false;
        // Only stores the start and end values; the caller must call start() afterwards. Don't
        // change the lists through setup() until the run ends, because updates index the state
        // arrays by the current lists.
        setObjectValues(createHideStartState(), createHideEndState());
        setEvaluator(new StateEvaluator());
    }

    private AnimationState createShowStartState() {
        float primaryY = headerView.getY();
        float[] headerYs = new float[extraViews.size()];
        for (int i = 0; i < extraViews.size(); i++)
            headerYs[i] = extraViews.get(i).getY();
        float[] childYs = new float[listViews.size()];
        for (int i = 0; i < listViews.size(); i++)
            childYs[i] = listViews.get(i).getY();
        float secondaryY = footerView == null ? 0 : footerView.getY();
        float bottomY = bottomContainer.getY();

        // Show starts the list views at alpha 0 whatever their current alpha.
        return new AnimationState(primaryY, childYs, 0, secondaryY, bottomY, 1, headerYs);
    }

    private AnimationState createShowEndState() {
        anchorView.getDrawingRect(tempRect);
        container.offsetDescendantRectToMyCoords(anchorView, tempRect);

        // Mirrors the hide end state: header and extra views move down by the anchor's top, and
        // list views move up by offset.
        float primaryY = headerView.getY() + tempRect.top;
        float[] headerYs = new float[extraViews.size()];
        for (int i = 0; i < extraViews.size(); i++)
            headerYs[i] = extraViews.get(i).getY() + tempRect.top;
        float[] childYs = new float[listViews.size()];
        for (int i = 0; i < listViews.size(); i++)
            childYs[i] = listViews.get(i).getY() - offset;

        float secondaryY = 0;

        if (footerView != null) {
            footerView.getDrawingRect(tempRect);
            container.offsetDescendantRectToMyCoords(footerView, tempRect);
            float prevY = footerView.getY();
            // End Y is the current Y minus (height minus the top in container coordinates). A Y of
            // 300, a height of 60 and a top of 500 give 740.
            secondaryY = prevY - (footerView.getHeight() - tempRect.top);
        }

        float bottomAlpha = 0;
        // With an offset of 50, the bottom container ends at Y 100 and fades to alpha 0. Its
        // visibility is left unchanged.
        float bottomY = offset * 2;

        return new AnimationState(primaryY, childYs, 1, secondaryY, bottomY, bottomAlpha, headerYs);
    }

    public boolean isShown() {
        return visible;
    }

    public void show() {
        visible = true;
        setObjectValues(createShowStartState(), createShowEndState());
        setEvaluator(new StateEvaluator());
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast succeeds only after hide() or show() has installed AnimationState values.
        AnimationState state = (AnimationState) valueAnimator.getAnimatedValue();
        // Hide writes the footer and extra views before the header and list. Show writes the
        // bottom container first and the header and extra views last. Only hide sets the bottom
        // container VISIBLE, on every frame.
        if (!isShown()) {
            if (footerView != null) {
                footerView.setY(state.getSecondaryY());
            }
            for (int i = 0; i < extraViews.size(); i++)
                extraViews.get(i).setY(state.getHeaderYs()[i]);
            headerView.setY(state.getPrimaryY());
            for (int i = 0; i < listViews.size(); i++) {
                listViews.get(i).setY(state.getChildYs()[i]);
                listViews.get(i).setAlpha(state.getAlpha());
            }
            bottomContainer.setY(state.getBottomY());
            bottomContainer.setAlpha(state.getBottomAlpha());
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setY(state.getBottomY());
            bottomContainer.setAlpha(state.getBottomAlpha());
            if (footerView != null) {
                footerView.setY(state.getSecondaryY());
            }
            for (int i = 0; i < listViews.size(); i++) {
                listViews.get(i).setY(state.getChildYs()[i]);
                listViews.get(i).setAlpha(state.getAlpha());
            }
            headerView.setY(state.getPrimaryY());
            for (int i = 0; i < extraViews.size(); i++)
                extraViews.get(i).setY(state.getHeaderYs()[i]);
        }
    }
}
