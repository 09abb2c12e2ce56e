/*
 * Looks up each view the fragment needs by resource id, casts it to its field's type and stores it
 * on the fragment, then sets three click listeners that forward to the fragment's click handlers.
 * bind returns a FragmentUnbinder that keeps those three clicked views, so a later unbind can
 * detach their listeners and clear the fragment's fields. unbind works once per bind: the unbinder
 * drops its target, and a second call throws. createUnbinder is the hook a subclass overrides to
 * supply its own unbinder.
 */
package com.callebex.reservation.app.view.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.layout.ReservationDetailsView;
import com.callebex.reservation.app.view.layout.StationDetailsView;
import com.callebex.reservation.app.view.layout.UsageSummaryView;
import com.callebex.reservation.app.view.layout.VehicleDetailsView;

public class ReservationUpdateFragment$$ViewBinder<T extends ReservationUpdateFragment> implements ViewBinder<T> {
  /**
   * Each findRequiredView call passes a text naming the field or method it serves, which the
   * Finder puts in its error when the id is absent from source, so a layout missing any of these
   * views fails here instead of leaving a null field.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.vehiclePictureIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_vehiclePicture, "field 'vehiclePictureIv'"), R.id.iv_vehiclePicture, "field 'vehiclePictureIv'");
    target.putbackDateTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_putbackDate, "field 'putbackDateTv'"), R.id.tv_putbackDate, "field 'putbackDateTv'");
    target.pickupDateTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_pickupDate, "field 'pickupDateTv'"), R.id.tv_pickupDate, "field 'pickupDateTv'");
    target.reservationDetailsView = (ReservationDetailsView) finder.castView((View) finder.findRequiredView(source, R.id.rdv_reservationDetails, "field 'reservationDetailsView'"), R.id.rdv_reservationDetails, "field 'reservationDetailsView'");
    target.vehicleDetailsView = (VehicleDetailsView) finder.castView((View) finder.findRequiredView(source, R.id.vdv_vehicleDetails, "field 'vehicleDetailsView'"), R.id.vdv_vehicleDetails, "field 'vehicleDetailsView'");
    target.stationDetailsView = (StationDetailsView) finder.castView((View) finder.findRequiredView(source, R.id.sdv_stationDetails, "field 'stationDetailsView'"), R.id.sdv_stationDetails, "field 'stationDetailsView'");
    target.usageSummaryView = (UsageSummaryView) finder.castView((View) finder.findRequiredView(source, R.id.usv_usageSummary, "field 'usageSummaryView'"), R.id.usv_usageSummary, "field 'usageSummaryView'");
    target.collapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView((View) finder.findRequiredView(source, R.id.ctl_header, "field 'collapsingToolbarLayout'"), R.id.ctl_header, "field 'collapsingToolbarLayout'");
    target.appBarLayout = (AppBarLayout) finder.castView((View) finder.findRequiredView(source, R.id.abl_header, "field 'appBarLayout'"), R.id.abl_header, "field 'appBarLayout'");
    // For clickable views the raw View is kept in a local so the same reference can be cast into
    // the fragment's field and also stored on the unbinder, which needs it later to remove the
    // listener.
    view = (View) finder.findRequiredView(source, R.id.bt_reservationUpdate, "field 'reservationUpdateBt' and method 'onClickUpdateReservation'");
    target.reservationUpdateBt = (Button) finder.castView(view, R.id.bt_reservationUpdate, "field 'reservationUpdateBt'");
    unbinder.updateButtonView = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so a
    // fast double tap reaches onClickUpdateReservation once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickUpdateReservation();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bt_reservationClose, "field 'reservationCloseBt' and method 'onClickCloseReservation'");
    target.reservationCloseBt = (Button) finder.castView(view, R.id.bt_reservationClose, "field 'reservationCloseBt'");
    unbinder.closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickCloseReservation();
      }
    });
    target.loadingView = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_loadingView, "field 'loadingView'"), R.id.rl_loadingView, "field 'loadingView'");
    target.nestedScrollView = (NestedScrollView) finder.castView((View) finder.findRequiredView(source, R.id.nsv_content, "field 'nestedScrollView'"), R.id.nsv_content, "field 'nestedScrollView'");
    target.coordinatorLayout = (CoordinatorLayout) finder.castView((View) finder.findRequiredView(source, R.id.cl_coordinator, "field 'coordinatorLayout'"), R.id.cl_coordinator, "field 'coordinatorLayout'");
    // The floating button has no field on the fragment; the unbinder's navigateFabView is the only
    // reference kept, and it exists solely so the listener can be removed.
    view = (View) finder.findRequiredView(source, R.id.fab_navigateToBottom, "method 'onClickNavigateToBottom'");
    unbinder.navigateFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickNavigateToBottom();
      }
    });
    // The unbinder carries the target and the three clickable views; the caller must keep it and
    // call unbind once the views are no longer used.
    return unbinder;
  }

  /**
   * Subclasses of this binder can return a FragmentUnbinder subclass here, for example one whose
   * releaseViews also clears extra fields.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<>(target);
  }

  protected static class FragmentUnbinder<T extends ReservationUpdateFragment> implements Unbinder {
    /**
     * Non-null between bind and unbind; unbind sets it to null, and that null is what marks the
     * bindings as already cleared.
     */
    private T target;

    View updateButtonView;

    View closeButtonView;

    View navigateFabView;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    /**
     * releaseViews runs before target is cleared, so the fragment's fields are nulled while the
     * reference is still held; being final, this check-then-clear order cannot be skipped by a
     * subclass.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Nulls the fields bind assigned and detaches the three listeners through the saved views,
     * since each anonymous listener captures target and would otherwise keep the fragment
     * reachable from its view. A subclass overriding this should call super.
     */
    protected void releaseViews(T target) {
      target.toolbar = null;
      target.vehiclePictureIv = null;
      target.putbackDateTv = null;
      target.pickupDateTv = null;
      target.reservationDetailsView = null;
      target.vehicleDetailsView = null;
      target.stationDetailsView = null;
      target.usageSummaryView = null;
      target.collapsingToolbarLayout = null;
      target.appBarLayout = null;
      updateButtonView.setOnClickListener(null);
      target.reservationUpdateBt = null;
      closeButtonView.setOnClickListener(null);
      target.reservationCloseBt = null;
      target.loadingView = null;
      target.nestedScrollView = null;
      target.coordinatorLayout = null;
      navigateFabView.setOnClickListener(null);
    }
  }
}
