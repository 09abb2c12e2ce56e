/*
 * Connects VehicleTripFragment to its layout. bind resolves five required views (the trip list,
 * toolbar, collapsing header, empty-state card and navigate button) and casts each to its field
 * type. It hooks a debounced click on the button to onUserClickOnNavigateToVehicle. The returned
 * VehicleTripUnbinder keeps that button view so unbind can remove the listener and then null all
 * five fields. unbind works once and throws on a second call.
 */
package com.callebex.reservation.app.view.fragment;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class VehicleTripFragment$$ViewBinder<T extends VehicleTripFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    VehicleTripUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView raises an error naming the field when an id is absent from the view being
    // bound, so every id used here must exist in that layout.
    target.tripsListView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_vehicleTrips, "field 'tripsListView'"), R.id.rv_vehicleTrips, "field 'tripsListView'");
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.collapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView((View) finder.findRequiredView(source, R.id.ctl_header, "field 'collapsingToolbarLayout'"), R.id.ctl_header, "field 'collapsingToolbarLayout'");
    target.noTripsCv = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.cv_emptyTrip, "field 'noTripsCv'"), R.id.cv_emptyTrip, "field 'noTripsCv'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.fab_navigateToVehicle, "field 'navigateToVehicleFab' and method 'onUserClickOnNavigateToVehicle'");
    target.navigateToVehicleFab = (FloatingActionButton) finder.castView(view, R.id.fab_navigateToVehicle, "field 'navigateToVehicleFab'");
    unbinder.navigateFabView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap triggers one
    // navigation request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUserClickOnNavigateToVehicle();
      }
    });
    return unbinder;
  }

  protected VehicleTripUnbinder<T> createUnbinder(T target) {
    return new VehicleTripUnbinder<T>(target);
  }

  protected static class VehicleTripUnbinder<T extends VehicleTripFragment> implements Unbinder {
    private T target;

    View navigateFabView;

    protected VehicleTripUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.tripsListView = null;
      target.toolbar = null;
      target.collapsingToolbarLayout = null;
      target.noTripsCv = null;
      // The listener is detached through the stored view because the field that refers to the same
      // button is nulled on the next line.
      navigateFabView.setOnClickListener(null);
      target.navigateToVehicleFab = null;
    }
  }
}
