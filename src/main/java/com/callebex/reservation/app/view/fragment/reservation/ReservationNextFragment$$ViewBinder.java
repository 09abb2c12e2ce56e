/*
 * Binds the reservation list fragment's RecyclerView field from its inflated layout and returns an
 * Unbinder that clears that field again. bind looks the view up by id, casts it to the field's
 * type and assigns it. The returned unbinder may be used once: unbind releases the views and then
 * drops its target.
 */
package com.callebex.reservation.app.view.fragment.reservation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class ReservationNextFragment$$ViewBinder<T extends com.callebex.reservation.app.view.fragment.reservation.ReservationNextFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ReservationNextFragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Butter Knife's findRequiredView throws when the id is absent, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.rv_reservationList, "field 'reservationListView'");
    target.reservationListView = finder.castView(view, R.id.rv_reservationList, "field 'reservationListView'");
    return unbinder;
  }

  /**
   * Overridable factory that bind goes through, so a subclass binder can return an unbinder that
   * releases more views.
   */
  protected ReservationNextFragmentUnbinder<T> createUnbinder(T target) {
    return new ReservationNextFragmentUnbinder<T>(target);
  }

  protected static class ReservationNextFragmentUnbinder<T extends com.callebex.reservation.app.view.fragment.reservation.ReservationNextFragment> implements Unbinder {
    private T target;

    protected ReservationNextFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled once views are released, so a second unbind call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.reservationListView = null;
    }
  }
}
