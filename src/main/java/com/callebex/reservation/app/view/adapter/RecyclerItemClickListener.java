/*
 * Turns single taps on RecyclerView rows into item-click callbacks. The RecyclerView passes every
 * touch to onInterceptTouchEvent, where the gesture detector answers true only for a completed
 * single tap. The view under the touch point and its adapter position then go to the listener.
 * Returning false means the touch stream is never claimed, so scrolling and the rows' own click
 * handling go on as usual.
 */
package com.callebex.reservation.app.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    GestureDetector gestureDetector;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true here is what makes gestureDetector.onTouchEvent report true on the
            // tap's ACTION_UP, which triggers the callback.
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }
}
