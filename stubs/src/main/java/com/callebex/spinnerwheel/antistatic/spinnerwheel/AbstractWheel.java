// Stand-in for android-spinnerwheel's AbstractWheel (app-namespaced copy, not served by any registry):
// shows the adapter's current item; dragging along the wheel's axis steps through the items, one
// step per item height, and every change is reported to the changing listeners.
package com.callebex.spinnerwheel.antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.callebex.spinnerwheel.antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends FrameLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private View itemView;
    private float scrolled;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrolled = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolled += scrollDistance(distanceX, distanceY);
                float step = itemView != null && itemView.getHeight() > 0 ? itemView.getHeight() : 48 * getResources().getDisplayMetrics().density;
                while (Math.abs(scrolled) >= step) {
                    setCurrentItem(currentItem + (scrolled > 0 ? 1 : -1));
                    scrolled -= Math.signum(scrolled) * step;
                }
                return true;
            }
        });
    }

    /** The part of a drag that moves this wheel (positive: towards the next item). */
    protected abstract float scrollDistance(float distanceX, float distanceY);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
        showItem();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to an item (clamped to the adapter's range) and tells the listeners when it changed. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int item = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            showItem();
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, item);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void showItem() {
        View view = viewAdapter.getItem(currentItem, itemView, this);
        if (view != itemView) {
            removeAllViews();
            addView(view);
            itemView = view;
        }
    }
}
