/*
 * Turns a LinearLayout into a collapsible section. Once inflation finishes, a click listener on
 * the first child toggles every later child between VISIBLE and GONE. Each toggle flips the
 * expanded flag. If a listener is set, the toggle also looks for the first ImageView inside the
 * header, searching depth-first, and passes it to onExpanded or onCollapsed. The flag starts
 * false, and the children keep the visibility the layout gave them until the first tap.
 */
package com.callebex.reservation.app.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An entry whose first child is a header and whose other children are its content. A tap on the
 * header shows or hides the content and tells the listener, with the header's indicator image.
 */
public class ExpandableView extends LinearLayout {

    public interface ExpandListener {

        void onCollapsed(ImageView indicator);

        void onExpanded(ImageView indicator);
    }

    private ExpandListener expandListener;
    private boolean expanded;

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A layout with no children gets no click listener, so it never toggles.
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag decides the next state, not the children's current visibility, so
                    // the first tap always expands.
                    setExpanded(!expanded);
                }
            });
        }
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        for (int i = 1; i < getChildCount(); i++) {
            // GONE rather than INVISIBLE, so hidden content takes no space in the layout.
            getChildAt(i).setVisibility(expand ? VISIBLE : GONE);
        }
        if (expandListener != null) {
            // The indicator is null when the header holds no ImageView, and the listener receives
            // that null as is.
            ImageView indicator = findIndicator(getChildAt(0));
            if (expand) {
                expandListener.onExpanded(indicator);
            } else {
                expandListener.onCollapsed(indicator);
            }
        }
    }

    /**
     * Searches depth-first in index order, and the first match wins. A header that is itself an
     * ImageView returns itself. A header holding a TextView and then an ImageView returns that
     * ImageView.
     */
    private static ImageView findIndicator(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findIndicator(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
