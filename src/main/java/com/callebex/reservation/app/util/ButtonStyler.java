package com.callebex.reservation.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Styling helpers shared by the screens: button states, map marker icons and the slide-in offset
 * of list rows.
 */
public class ButtonStyler {

    /**
     * @param background   a state-list drawable for the button's background
     * @param textColorState a color selector for the button's text
     */
    public static void applyStyle(AppCompatButton button, @DrawableRes int background, @DrawableRes int textColorState) {
        button.setBackgroundResource(background);
        button.setTextColor(ContextCompat.getColorStateList(button.getContext(), textColorState));
    }

    /**
     * Draws the drawable at its intrinsic size into a marker icon. Needs Maps to be initialised, as
     * it is once a map is ready.
     */
    public static BitmapDescriptor createMarkerIcon(Context context, @DrawableRes int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * The height of the screen: rows start that far down and slide up into place.
     */
    public static float getSlideDistance(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
