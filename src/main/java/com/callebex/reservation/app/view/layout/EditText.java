package com.callebex.reservation.app.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.callebex.mobile.ada.app.R;

/**
 * Custom EditText to manage compound drawables (start, end, top, bottom).
 *  <p>Use tint color and sizes provided in xml</p>
 *  <p>Resize drawable automatically</p>
 */
public class EditText extends android.widget.EditText{

    /**
     * Only the two-argument constructor sets these. Other constructors leave them at 0.
     */
    private float targetWidth, targetHeight;

    public EditText(final Context context) {
        super(context);
    }

    public EditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (null != attrs) {

            final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.drawableInView, 0, 0);

            targetWidth = styledAttributes.getDimension(0, getResources().getDimension(R.dimen.image_tiny));
            targetHeight = styledAttributes.getDimension(1, getResources().getDimension(R.dimen.image_tiny));
            // The XML color is applied once here and not stored. showError and clearError later
            // pass their own colors.
            final int color = styledAttributes.getInt(2, getResources().getColor(R.color.black));

            // Must come after the target sizes are read, because the resize inside uses them.
            tintCompoundDrawables(color);

            styledAttributes.recycle();
        }
    }

    public EditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditText(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Show error when EditText has an invalid input.
     *  <p>Change drawable and Hint Text color</p>
     *  <p>Run an animation to move EditText</p>
     */
    public void showError(){
        // Tinting also resizes every drawable again from its current bounds.
        tintCompoundDrawables(getResources().getColor(R.color.red));
        setHintTextColor(getResources().getColor(R.color.red));

        final Animation shakeAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_shake);
        this.startAnimation(shakeAnimation);
    }

    /**
     * Clear previous error displayed, replace drawable and Text hint to default colors
     */
    public void clearError(){
        tintCompoundDrawables(getResources().getColor(R.color.hint_color));
        setHintTextColor(getResources().getColor(R.color.hint_color));
    }

    /**
     * Tint a drawable with a color
     * @param drawable Drawable to tint
     * @param color Color to apply on drawable
     * @return Drawable tinted
     */
    private Drawable tintDrawable(final Drawable drawable, final int color) {
        final Drawable wrapDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapDrawable, color);

        return wrapDrawable;
    }

    /**
     * Change Drawable color for all compoundDrawables
     * @param color Color applied to all compoundDrawables
     */
    private void tintCompoundDrawables(final int color) {

        final Drawable[] drawables = getCompoundDrawablesRelative();

        for (int index = 0; index < drawables.length; index++) {

            // Null slots are skipped and passed back unchanged.
            if(null != drawables[index]) {
                final float imageWidth = drawables[index].getBounds().right;
                final float imageHeight = drawables[index].getBounds().bottom;
                // Only the else branch uses this ratio. Example with targets of 16: bounds right
                // 48, bottom 24 give a ratio of 3 and a 16 by 8 drawable. Bounds right 24, bottom
                // 48 give 8 by 16.
                final float ratio = imageWidth / targetWidth;

                int sizeX, sizeY;
                if (imageHeight > imageWidth) {

                    float newWidth = imageWidth / (imageHeight / targetHeight);
                    sizeX = Math.round(newWidth);
                    sizeY = Math.round(targetHeight);
                } else {
                    sizeX = Math.round(targetWidth);
                    sizeY = Math.round(imageHeight / ratio);
                }

                drawables[index] = tintDrawable(drawables[index], color);
                drawables[index].setBounds(0, 0, sizeX, sizeY);
            }
        }

        // The non-intrinsic setter keeps the bounds set above. The array order is start, top, end,
        // bottom.
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
