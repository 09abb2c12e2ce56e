// Stand-in for android-spinnerwheel's WheelViewAdapter (app-namespaced copy, not served by any
// registry): the items a wheel shows.
package com.callebex.spinnerwheel.antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of an item, reusing convertView when it is not null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
