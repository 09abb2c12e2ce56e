// Stand-in for android-spinnerwheel's WheelVerticalView (app-namespaced copy, not served by any
// registry): the concrete wheel the layouts name, stepped by vertical drags.
package com.callebex.spinnerwheel.antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float scrollDistance(float distanceX, float distanceY) {
        return distanceY;
    }
}
