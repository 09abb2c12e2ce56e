/*
 * Assigns the three row views of a damage item (picture, note text and loading bar) to
 * DamageAdapter.ViewHolder fields by id, and returns an unbinder that sets them back to null. Each
 * lookup fails if the id is missing or if the view found has another type. unbind works once per
 * bind, and calling it again throws.
 */
package com.callebex.reservation.app.view.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class DamageAdapter$ViewHolder$$ViewBinder<T extends DamageAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        target.damageImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_damagePicture, "field 'damageImageView'"), R.id.iv_damagePicture, "field 'damageImageView'");
        target.noteTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_note, "field 'noteTextView'"), R.id.tv_note, "field 'noteTextView'");
        target.progressBar = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.pb_imageLoading, "field 'progressBar'"), R.id.pb_imageLoading, "field 'progressBar'");
        return unbinder;
    }

    protected DamageAdapter$ViewHolder$$ViewBinder.DamageViewHolderUnbinder<T> createUnbinder(T target) {
        return new DamageAdapter$ViewHolder$$ViewBinder.DamageViewHolderUnbinder<>(target);
    }

    protected static class DamageViewHolderUnbinder<T extends DamageAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected DamageViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means the fields were already released, so a second unbind throws
            // rather than silently doing nothing.
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseFields(this.target);
                this.target = null;
            }
        }

        /**
         * Only the three view fields are released; boundReportId is left as it is.
         */
        protected void releaseFields(T target) {
            target.damageImageView = null;
            target.noteTextView = null;
            target.progressBar = null;
        }
    }
}
