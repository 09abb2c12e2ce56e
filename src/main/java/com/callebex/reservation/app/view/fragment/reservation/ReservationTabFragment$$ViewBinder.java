/*
 * Binds the tab fragment's ViewPager and TabLayout fields and wires the new-booking button to
 * target.onClickNewBooking. The button has no field on the target, so the unbinder keeps it in
 * order to detach its listener. unbind works once: it nulls the two fields, clears the click
 * listener and then drops the target.
 */
package com.callebex.reservation.app.view.fragment.reservation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class ReservationTabFragment$$ViewBinder<T extends com.callebex.reservation.app.view.fragment.reservation.ReservationTabFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ReservationTabFragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tl_tab, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tl_tab, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.bt_newBooking, "method 'onClickNewBooking'");
    // Kept only so releaseViews can remove the click listener later.
    unbinder.newBookingButton = view;
    // Butter Knife's DebouncingOnClickListener ignores a click that arrives before the previous
    // one's posted reset, so a quick double tap triggers onClickNewBooking once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNewBooking();
      }
    });
    return unbinder;
  }

  protected ReservationTabFragmentUnbinder<T> createUnbinder(T target) {
    return new ReservationTabFragmentUnbinder<T>(target);
  }

  protected static class ReservationTabFragmentUnbinder<T extends com.callebex.reservation.app.view.fragment.reservation.ReservationTabFragment> implements Unbinder {
    View newBookingButton;

    private T target;

    protected ReservationTabFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared at the end of unbind, so calling it twice fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.viewPager = null;
      target.tabLayout = null;
      // Removing the listener drops the anonymous listener's reference to the fragment.
      newBookingButton.setOnClickListener(null);
    }
  }
}
