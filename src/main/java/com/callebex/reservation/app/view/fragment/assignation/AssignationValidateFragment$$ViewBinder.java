/*
 * Binds the fragment's view fields to views looked up by ID in the given source, wires the back
 * and validate buttons to the fragment's click methods, and returns an unbinder that later undoes
 * all of it. bind finds each view, casts it to the field's type where needed, and stores it on the
 * target. The two button views are kept on the unbinder instead of the target, because clearing
 * their listeners later needs them. Each unbinder can be unbound once: unbind nulls the fields,
 * detaches both listeners and drops the target, so a second call throws.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.layout.ReservationDetailsView;
import com.callebex.reservation.app.view.layout.StationDetailsView;
import com.callebex.reservation.app.view.layout.VehicleDetailsView;

public class AssignationValidateFragment$$ViewBinder<T extends AssignationValidateFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookups so the button views found below can be stored
        // on it; createUnbinder is protected so a subclass can supply its own unbinder type.
        AssignationValidateFragment$$ViewBinder.FragmentUnbinder<T> unbinder = this.createUnbinder(target);
        View view;
        // findRequiredView throws if source holds no view with the ID, and castView throws if the
        // view is not of the field's type; in both cases the quoted description names the field or
        // method in the error message.
        view = finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
        target.toolbar = (Toolbar)finder.castView(view, R.id.toolbar, "field \'toolbar\'");
        view = finder.findRequiredView(source, R.id.iv_vehiclePicture, "field \'vehiclePictureIv\'");
        target.vehiclePictureIv = (ImageView)finder.castView(view, R.id.iv_vehiclePicture, "field \'vehiclePictureIv\'");
        view = finder.findRequiredView(source, R.id.ll_buttons, "field \'buttons\'");
        // buttons and loadingView are declared as plain View, so they are assigned without a cast.
        target.buttons = view;
        view = finder.findRequiredView(source, R.id.rdv_reservationDetails, "field \'reservationDetailsView\'");
        target.reservationDetailsView = (ReservationDetailsView)finder.castView(view, R.id.rdv_reservationDetails, "field \'reservationDetailsView\'");
        view = finder.findRequiredView(source, R.id.vdv_vehicleDetails, "field \'vehicleDetailsView\'");
        target.vehicleDetailsView = (VehicleDetailsView)finder.castView(view, R.id.vdv_vehicleDetails, "field \'vehicleDetailsView\'");
        view = finder.findRequiredView(source, R.id.sdv_stationDetails, "field \'stationDetailsView\'");
        target.stationDetailsView = (StationDetailsView)finder.castView(view, R.id.sdv_stationDetails, "field \'stationDetailsView\'");
        view = finder.findRequiredView(source, R.id.tv_putbackDate, "field \'putbackDateTv\'");
        target.putbackDateTv = (TextView)finder.castView(view, R.id.tv_putbackDate, "field \'putbackDateTv\'");
        view = finder.findRequiredView(source, R.id.tv_pickupDate, "field \'pickupDateTv\'");
        target.pickupDateTv = (TextView)finder.castView(view, R.id.tv_pickupDate, "field \'pickupDateTv\'");
        view = finder.findRequiredView(source, R.id.rl_loadingView, "field \'loadingView\'");
        target.loadingView = view;
        view = finder.findRequiredView(source, R.id.ctl_header, "field \'collapsingToolbarLayout\'");
        target.collapsingToolbarLayout = (CollapsingToolbarLayout)finder.castView(view, R.id.ctl_header, "field \'collapsingToolbarLayout\'");
        view = finder.findRequiredView(source, R.id.abl_header, "field \'appBarLayout\'");
        target.appBarLayout = (AppBarLayout)finder.castView(view, R.id.abl_header, "field \'appBarLayout\'");
        view = finder.findRequiredView(source, R.id.scroll, "field \'scrollView\'");
        target.scrollView = (NestedScrollView)finder.castView(view, R.id.scroll, "field \'scrollView\'");
        // The button view is stored on the unbinder rather than the fragment, since only
        // unbindViews needs it again.
        unbinder.backButton = finder.findRequiredView(source, R.id.bt_back, "method \'onClickBack\'");
        // The debouncing listener suppresses rapid repeat clicks, so a double tap normally calls
        // onClickBack once.
        unbinder.backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBack();
            }
        });
        unbinder.validateButton = finder.findRequiredView(source, R.id.bt_validate, "method \'onClickValidate\'");
        unbinder.validateButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickValidate();
            }
        });
        return unbinder;
    }

    protected AssignationValidateFragment$$ViewBinder.FragmentUnbinder<T> createUnbinder(T target) {
        return new AssignationValidateFragment$$ViewBinder.FragmentUnbinder<>(target);
    }

    /**
     * Holds the bound fragment until unbind runs, plus the two button views whose click listeners
     * must be removed then.
     */
    protected static class FragmentUnbinder<T extends AssignationValidateFragment> implements Unbinder {
        private T target;

        View backButton;

        View validateButton;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target marks an unbinder that has already run, so a repeated unbind fails
            // instead of touching views a second time.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            // Cleared only after unbindViews has used the target, which both releases the fragment
            // and arms the repeat-call check above.
            this.target = null;
        }

        /**
         * Nulls each of the twelve view fields that bind assigned, then detaches the two
         * listeners; protected so a subclass unbinder can extend the cleanup.
         */
        protected void unbindViews(T target) {
            target.toolbar = null;
            target.vehiclePictureIv = null;
            target.buttons = null;
            target.reservationDetailsView = null;
            target.vehicleDetailsView = null;
            target.stationDetailsView = null;
            target.putbackDateTv = null;
            target.pickupDateTv = null;
            target.loadingView = null;
            target.collapsingToolbarLayout = null;
            target.appBarLayout = null;
            target.scrollView = null;

            // The anonymous listeners capture the fragment, so removing them keeps the button
            // views from holding a reference to it after unbind.
            backButton.setOnClickListener(null);
            validateButton.setOnClickListener(null);
        }
    }
}
