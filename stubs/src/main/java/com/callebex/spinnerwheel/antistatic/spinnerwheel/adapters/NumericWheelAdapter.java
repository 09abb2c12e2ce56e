// Stand-in for android-spinnerwheel's NumericWheelAdapter (app-namespaced copy, not served by any
// registry): the numbers min..max, each formatted into the item layout's text view.
package com.callebex.spinnerwheel.antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows index i as minValue + i, through the format string when one is set, in the item layout's
 * text view or, without a layout, a plain TextView.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue, maxValue;
    private final String format;
    private int itemResourceId, itemTextResourceId;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = itemResourceId != 0 ? LayoutInflater.from(context).inflate(itemResourceId, parent, false) : new TextView(context);
        }
        TextView text = itemTextResourceId != 0 ? (TextView) view.findViewById(itemTextResourceId) : (TextView) view;
        text.setText(format != null ? String.format(format, minValue + index) : Integer.toString(minValue + index));
        return view;
    }
}
