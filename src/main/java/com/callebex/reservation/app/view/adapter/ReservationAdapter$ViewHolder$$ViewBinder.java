/*
 * Connects the nine views of a reservation row to the fields of ReservationAdapter.ViewHolder and
 * supplies an unbinder that releases them. The nine are the start and end date and time texts, the
 * maker and vehicle pictures, the model and plate texts, and the cancel button. bind resolves each
 * id against the source, casts the view to the field type and assigns it, then returns the
 * unbinder prepared for the same target. The unbinder can be used once: it nulls the fields and
 * forgets the target, and any further call throws.
 */
package com.callebex.reservation.app.view.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class ReservationAdapter$ViewHolder$$ViewBinder<T extends ReservationAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Prepared before the lookups and returned after the last assignment, so a caller only
        // ever receives an unbinder for a fully bound holder.
        Unbinder unbinder = createUnbinder(target);
        // Each lookup fails if the id is not in the source view or if the view found is not of the
        // cast type; the quoted field name identifies the field in that failure.
        target.startDateTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_startDate, "field 'startDateTextView'"), R.id.tv_startDate, "field 'startDateTextView'");
        target.startTimeTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_startTime, "field 'startTimeTextView'"), R.id.tv_startTime, "field 'startTimeTextView'");
        target.endDateTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_endDate, "field 'endDateTextView'"), R.id.tv_endDate, "field 'endDateTextView'");
        target.endTimeTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_endTime, "field 'endTimeTextView'"), R.id.tv_endTime, "field 'endTimeTextView'");
        target.vehicleMakerImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_vehicleMaker, "field 'vehicleMakerImageView'"), R.id.iv_vehicleMaker, "field 'vehicleMakerImageView'");
        target.vehicleModelTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_vehicleModel, "field 'vehicleModelTextView'"), R.id.tv_vehicleModel, "field 'vehicleModelTextView'");
        target.vehiclePictureImageView = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_vehiclePicture, "field 'vehiclePictureImageView'"), R.id.iv_vehiclePicture, "field 'vehiclePictureImageView'");
        target.vehiclePlateTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_vehiclePlate, "field 'vehiclePlateTextView'"), R.id.tv_vehiclePlate, "field 'vehiclePlateTextView'");
        target.cancelReservationButton = (Button) finder.castView(finder.findRequiredView(source, R.id.bt_cancelReservation, "field 'cancelReservationButton'"), R.id.bt_cancelReservation, "field 'cancelReservationButton'");
        return unbinder;
    }

    /**
     * Protected and overridable, which lets a subclass return an unbinder of its own.
     */
    protected ReservationAdapter$ViewHolder$$ViewBinder.ReservationViewHolderUnbinder<T> createUnbinder(T target) {
        return new ReservationAdapter$ViewHolder$$ViewBinder.ReservationViewHolderUnbinder<>(target);
    }

    protected static class ReservationViewHolderUnbinder<T extends ReservationAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ReservationViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Once target is null the bindings count as cleared, so unbind is not repeatable and a
            // second call throws.
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseFields(this.target);
                this.target = null;
            }
        }

        /**
         * Must mirror bind field for field; a field that bind assigns but this method skips would
         * keep its view after unbinding.
         */
        protected void releaseFields(T target) {
            target.startDateTextView = null;
            target.startTimeTextView = null;
            target.endDateTextView = null;
            target.endTimeTextView = null;
            target.vehicleMakerImageView = null;
            target.vehicleModelTextView = null;
            target.vehiclePictureImageView = null;
            target.vehiclePlateTextView = null;
            target.cancelReservationButton = null;
        }
    }
}
