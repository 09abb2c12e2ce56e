/*
 * Binds the station name and address text views of a station row to StationAdapter.ViewHolder by
 * id and returns an unbinder that clears them. A missing id or a view that is not a TextView makes
 * bind fail. The unbinder releases both fields the first time it is called and throws on any later
 * call.
 */
package com.callebex.reservation.app.view.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class StationAdapter$ViewHolder$$ViewBinder<T extends StationAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        target.stationNameTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_stationName, "field 'stationNameTextView'"), R.id.tv_stationName, "field 'stationNameTextView'");
        // The address view is stored in the field named tationAddressTextView, and releaseFields
        // clears that same field.
        target.tationAddressTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_stationAddress, "field 'tationAddressTextView'"), R.id.tv_stationAddress, "field 'tationAddressTextView'");
        return unbinder;
    }

    protected StationAdapter$ViewHolder$$ViewBinder.StationViewHolderUnbinder<T> createUnbinder(T target) {
        return new StationAdapter$ViewHolder$$ViewBinder.StationViewHolderUnbinder<>(target);
    }

    protected static class StationViewHolderUnbinder<T extends StationAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected StationViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target marks the bindings as already cleared.
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseFields(this.target);
                this.target = null;
            }
        }

        protected void releaseFields(T target) {
            target.stationNameTextView = null;
            target.tationAddressTextView = null;
        }
    }
}
