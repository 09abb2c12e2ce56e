/*
 * Binds a VehicleTripViewHolder's fields to its layout. bind looks up each required view by id,
 * casts it into the matching holder field, and gives the two address views debounced click
 * listeners that call userClickOnAddress. bind returns an unbinder that keeps those two views. Its
 * unbind nulls every bound field and removes both listeners, and it can run only once per bind.
 */
package com.callebex.reservation.app.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class VehicleTripAdapter$VehicleTripViewHolder$$ViewBinder<T extends VehicleTripAdapter.VehicleTripViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made through an overridable factory, so a subclass binder can supply its own
    // unbinder that still receives the address views below.
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from the source view, and the quoted text names
    // the field in that error; castView reports a type mismatch the same way.
    view = finder.findRequiredView(source, R.id.mv_map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mv_map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.tv_tripSpeedValue, "field 'speed'");
    target.speed = finder.castView(view, R.id.tv_tripSpeedValue, "field 'speed'");
    view = finder.findRequiredView(source, R.id.tv_tripTimeValue, "field 'time'");
    target.time = finder.castView(view, R.id.tv_tripTimeValue, "field 'time'");
    view = finder.findRequiredView(source, R.id.tv_tripDistanceValue, "field 'distance'");
    target.distance = finder.castView(view, R.id.tv_tripDistanceValue, "field 'distance'");
    view = finder.findRequiredView(source, R.id.tv_startAddress, "field 'startAddress' and method 'userClickOnAddress'");
    target.startAddress = finder.castView(view, R.id.tv_startAddress, "field 'startAddress'");
    // The view itself is kept on the unbinder because unbind must reach it to detach the listener
    // after the target's fields have been nulled.
    unbinder.startAddressView = view;
    // A debouncing listener ignores further clicks until the main thread has re-enabled it after
    // the previous click, so a double tap calls userClickOnAddress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userClickOnAddress(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_endAddress, "field 'endAddress' and method 'userClickOnAddress'");
    target.endAddress = finder.castView(view, R.id.tv_endAddress, "field 'endAddress'");
    unbinder.endAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userClickOnAddress(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_startDateTime, "field 'startTime'");
    target.startTime = finder.castView(view, R.id.tv_startDateTime, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.tv_endDateTime, "field 'endTime'");
    target.endTime = finder.castView(view, R.id.tv_endDateTime, "field 'endTime'");
    return unbinder;
  }

  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  protected static class ViewHolderUnbinder<T extends VehicleTripAdapter.VehicleTripViewHolder> implements Unbinder {
    private T target;

    View startAddressView;

    View endAddressView;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind nulls target after its first run, so a second call always ends here with an
      // exception instead of touching freed fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected so a subclass can clear extra bindings. Listeners are removed through the stored
     * views rather than the target's fields, which this method is nulling at the same time.
     */
    protected void unbind(T target) {
      target.mapView = null;
      target.speed = null;
      target.time = null;
      target.distance = null;
      startAddressView.setOnClickListener(null);
      target.startAddress = null;
      endAddressView.setOnClickListener(null);
      target.endAddress = null;
      target.startTime = null;
      target.endTime = null;
    }
  }
}
