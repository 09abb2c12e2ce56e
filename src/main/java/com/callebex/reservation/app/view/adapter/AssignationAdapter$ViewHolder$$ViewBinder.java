/*
 * Wires the row views of an assignation list item to the fields of AssignationAdapter.ViewHolder
 * and later releases them. bind looks up each required id in the source view, casts it to the
 * field's widget type and stores it on the target. It then returns an unbinder made for that same
 * target. The unbinder's unbind nulls all seven fields once, and a second call fails, so each bind
 * pairs with exactly one unbind.
 */
package com.callebex.reservation.app.view.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class AssignationAdapter$ViewHolder$$ViewBinder<T extends AssignationAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Made first but handed back only after every field has been assigned, so a caller never
        // gets an unbinder for a half-bound holder.
        Unbinder unbinder = createUnbinder(target);
        // findRequiredView fails when the id is absent from the source, and castView fails when
        // the found view is not the field's type; the quoted field name names the field in either
        // failure.
        target.ivVehiclePicture = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_vehiclePicture, "field 'ivVehiclePicture'"), R.id.iv_vehiclePicture, "field 'ivVehiclePicture'");
        target.tvVehiclePlate = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_vehiclePlate, "field 'tvVehiclePlate'"), R.id.tv_vehiclePlate, "field 'tvVehiclePlate'");
        target.ivVehicleMaker = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_vehicleMaker, "field 'ivVehicleMaker'"), R.id.iv_vehicleMaker, "field 'ivVehicleMaker'");
        target.tvVehicleModel = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_vehicleModel, "field 'tvVehicleModel'"), R.id.tv_vehicleModel, "field 'tvVehicleModel'");
        target.btBookVehicle = (Button) finder.castView(finder.findRequiredView(source, R.id.bt_bookVehicle, "field 'btBookVehicle'"), R.id.bt_bookVehicle, "field 'btBookVehicle'");
        target.btPlanningVehicle = (Button) finder.castView(finder.findRequiredView(source, R.id.bt_planningVehicle, "field 'btPlanningVehicle'"), R.id.bt_planningVehicle, "field 'btPlanningVehicle'");
        target.progressBar = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.pb_imageLoading, "field 'progressBar'"), R.id.pb_imageLoading, "field 'progressBar'");
        return unbinder;
    }

    /**
     * Protected and overridable, so a subclass can return an unbinder of its own.
     */
    protected AssignationAdapter$ViewHolder$$ViewBinder.AssignationViewHolderUnbinder<T> createUnbinder(T target) {
        return new AssignationAdapter$ViewHolder$$ViewBinder.AssignationViewHolderUnbinder<>(target);
    }

    protected static class AssignationViewHolderUnbinder<T extends AssignationAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected AssignationViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target doubles as the bound flag: it is null after the first unbind, so a repeated
            // call throws instead of clearing twice.
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseFields(this.target);
                this.target = null;
            }
        }

        /**
         * Must list the same fields that bind assigns, so that after unbinding the holder keeps no
         * reference to any row view.
         */
        protected void releaseFields(T target) {
            target.ivVehiclePicture = null;
            target.tvVehiclePlate = null;
            target.ivVehicleMaker = null;
            target.tvVehicleModel = null;
            target.btBookVehicle = null;
            target.btPlanningVehicle = null;
            target.progressBar = null;
        }
    }
}
