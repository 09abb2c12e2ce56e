/*
 * Binds and clears SupportActivity's toolbar field for ButterKnife. bind finds R.id.toolbar in the
 * source, casts it to Toolbar, assigns it to the target and returns an unbinder. Calling unbind
 * nulls the field and drops the target, and a second call throws. createUnbinder and clearViews
 * are protected so a subclass binder can extend both steps.
 */
package com.callebex.reservation.app.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class SupportActivity$$ViewBinder<T extends SupportActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    SupportViewUnbinder<T> unbinder = createUnbinder(target);
    // The string names the field in the error raised when the view is missing or has the wrong
    // type.
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  protected SupportViewUnbinder<T> createUnbinder(T target) {
    return new SupportViewUnbinder<>(target);
  }

  protected static class SupportViewUnbinder<T extends SupportActivity> implements Unbinder {
    private T target;

    protected SupportViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a repeated call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.toolbar = null;
    }
  }
}
