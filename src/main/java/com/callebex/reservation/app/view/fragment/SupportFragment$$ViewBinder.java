/*
 * Binds SupportFragment's cellPhoneNumber field to the required tv_cellphoneNumber text view and
 * returns an unbinder that nulls that field. There are no click listeners, so the unbinder keeps
 * only the target, and a second unbind call throws IllegalStateException.
 */
package com.callebex.reservation.app.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class SupportFragment$$ViewBinder<T extends SupportFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    SupportUnbinder<T> unbinder = createUnbinder(target);
    target.cellPhoneNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cellphoneNumber, "field 'cellPhoneNumber'"), R.id.tv_cellphoneNumber, "field 'cellPhoneNumber'");
    return unbinder;
  }

  protected SupportUnbinder<T> createUnbinder(T target) {
    return new SupportUnbinder<T>(target);
  }

  protected static class SupportUnbinder<T extends SupportFragment> implements Unbinder {
    private T target;

    protected SupportUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target doubles as the already-unbound marker once it is set to null below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.cellPhoneNumber = null;
    }
  }
}
