/*
 * Links the date picker fragment's calendar view and its hour and minute wheels to the views with
 * matching ids in source, and sends clicks on the OK button to onUserClickOk. bind returns an
 * unbinder that keeps the OK view. Calling unbind on it clears the three view fields and removes
 * the click listener, and calling it a second time throws IllegalStateException.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.andexert.calendarlistview.library.DayPickerView;
import com.callebex.mobile.ada.app.R;
import com.callebex.spinnerwheel.antistatic.spinnerwheel.AbstractWheel;

public class DateTimePickerFragment$$ViewBinder<T extends com.callebex.reservation.app.view.fragment.assignation.DateTimePickerFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    DateTimePickerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each required lookup fails at bind time if the layout has no view with that id, so the
    // fields are never left null after a successful bind.
    view = finder.findRequiredView(source, R.id.dpv_pickerView, "field 'dateTimePickerView'");
    target.dateTimePickerView = finder.<DayPickerView>castView(view, R.id.dpv_pickerView, "field 'dateTimePickerView'");
    view = finder.findRequiredView(source, R.id.whv_hour, "field 'hourWheelView'");
    target.hourWheelView = finder.<AbstractWheel>castView(view, R.id.whv_hour, "field 'hourWheelView'");
    view = finder.findRequiredView(source, R.id.whv_minute, "field 'minuteWheelView'");
    target.minuteWheelView = finder.<AbstractWheel>castView(view, R.id.whv_minute, "field 'minuteWheelView'");
    view = finder.findRequiredView(source, R.id.bt_ok, "method 'onUserClickOk'");
    // The OK view is kept only so that clearViews can detach its click listener later.
    unbinder.okView = view;
    // The debouncing listener suppresses rapid repeated taps, so a quick double tap runs
    // onUserClickOk once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserClickOk();
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own unbinder subclass.
   */
  protected DateTimePickerUnbinder<T> createUnbinder(T target) {
    return new DateTimePickerUnbinder<T>(target);
  }

  protected static class DateTimePickerUnbinder<T extends com.callebex.reservation.app.view.fragment.assignation.DateTimePickerFragment> implements Unbinder {
    private T target;

    View okView;

    protected DateTimePickerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so this guard makes a repeated unbind fail
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.dateTimePickerView = null;
      target.hourWheelView = null;
      target.minuteWheelView = null;
      // Removing the listener stops the OK view's anonymous callback from keeping a reference to
      // the fragment.
      okView.setOnClickListener(null);
    }
  }
}
