package com.callebex.reservation.app.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;

import com.callebex.mobile.ada.app.R;

/**
 * Custom TextView to manage compound drawables (start, end, top, bottom):
 *  <p>Use tint color and sizes provided in xml</p>
 *  <p>Resize drawable automatically</p>
 */
public class DrawableTextView extends android.widget.TextView {

    /**
     * Only the two-argument constructor fills these. Views built another way keep a target size of
     * 0 and a tint color of 0.
     */
    private float targetWidth, targetHeight;
    private int tintColor;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (null != attrs) {
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.drawableInView, 0, 0);

            // Indices 0, 1 and 2 are positions in R.styleable.drawableInView. Width and
            // height default to image_tiny, and the color defaults to black.
            targetWidth = styledAttributes.getDimension(0, getResources().getDimension(R.dimen.image_tiny));
            targetHeight = styledAttributes.getDimension(1, getResources().getDimension(R.dimen.image_tiny));
            tintColor = styledAttributes.getInt(2, getResources().getColor(R.color.black));
            // Must run after the three fields are set, because resizing and tinting read them.
            tintCompoundDrawables(tintColor);

            // The TypedArray goes back to the pool and must not be read after this.
            styledAttributes.recycle();
        }
    }

    public DrawableTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawableTextView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Tint a drawable with a color
     * @param drawable Drawable to tint
     * @param color Color to apply on drawable
     * @return Drawable tinted
     */
    private Drawable tintDrawable(final Drawable drawable, final int color) {
        final Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        // mutate() keeps the tint from reaching other drawables that share the same resource
        // state.
        final Drawable mutableDrawable = wrapDrawable.mutate();
        DrawableCompat.setTint(mutableDrawable, color);

        return wrapDrawable;
    }

    /**
     * Set and resize drawables
     */
    public void setDrawables(Drawable drawableStart, Drawable drawableTop, Drawable drawableEnd, Drawable drawableBottom) {

        this.setCompoundDrawablesRelative(resizeDrawable(drawableStart),
                                                    resizeDrawable(drawableTop),
                                                    resizeDrawable(drawableEnd),
                                                    resizeDrawable(drawableBottom));
    }

    /**
     * Resize all compoundDrawables and tint them with the tint color read from xml
     * @param color Not used, the tint color field is applied
     */
    private void tintCompoundDrawables(final int color) {

        final Drawable[] drawables = getCompoundDrawablesRelative();

        // The non-intrinsic setter keeps the bounds chosen by resizeDrawable. The array order is
        // start, top, end, bottom.
        setCompoundDrawablesRelative(resizeDrawable(drawables[0]),
                resizeDrawable(drawables[1]),
                resizeDrawable(drawables[2]),
                resizeDrawable(drawables[3]));
    }

    private Drawable resizeDrawable(Drawable drawable){
        Drawable resizedDrawable;
        int sizeX, sizeY;

        // A null slot stays null, so empty positions are kept empty.
        if(drawable == null){
            resizedDrawable = null;
        } else{
            // Example with targets of 16: bounds right 24, bottom 48 give an 8 by 16 drawable.
            // Bounds right 48, bottom 24 give 16 by 8. Empty bounds give 0/0, which is NaN, and
            // Math.round turns that into 0.
            final float imageWidth = drawable.getBounds().right;
            final float imageHeight = drawable.getBounds().bottom;

            // Keep the aspect ratio, fitting the longer side to its target size
            if (imageHeight > imageWidth) {

                float newWidth = imageWidth / (imageHeight / targetHeight);
                sizeX = Math.round(newWidth);
                sizeY = Math.round(targetHeight);
            } else {
                final float ratio = imageWidth / targetWidth;
                sizeX = Math.round(targetWidth);
                sizeY = Math.round(imageHeight / ratio);
            }

            final Drawable mtdDrawable = tintDrawable(drawable, tintColor);
            resizedDrawable = mtdDrawable;
            resizedDrawable.setBounds(0, 0, sizeX, sizeY);
        }

        return resizedDrawable;
    }
}
