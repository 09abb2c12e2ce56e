/*
 * Binds DamageListFragment's RecyclerView field and add-damage button by id. bind fills the field
 * and routes button clicks to onUserClickAddDamage, and the returned unbinder keeps the button so
 * unbind can remove its listener and null the field.
 */
package com.callebex.reservation.app.view.fragment.damage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class DamageListFragment$$ViewBinder<T extends DamageListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    DamageListUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws, using the given description, when the id is missing from the
    // layout.
    target.damageListRecyclerView = finder.castView(finder.findRequiredView(source, R.id.lv_damageList, "field 'damageListRecyclerView'"), R.id.lv_damageList, "field 'damageListRecyclerView'");
    View view2131689782;
    view2131689782 = finder.findRequiredView(source, R.id.bt_addDamage, "method 'onUserClickAddDamage'");
    unbinder.addButton = view2131689782;
    // Repeat taps in quick succession are ignored by the debouncing listener.
    view2131689782.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClickAddDamage();
      }
    });
    return unbinder;
  }

  protected DamageListUnbinder<T> createUnbinder(T target) {
    return new DamageListUnbinder<T>(target);
  }

  protected static class DamageListUnbinder<T extends DamageListFragment> implements Unbinder {
    View addButton;

    private T target;

    protected DamageListUnbinder(T target) {
      this.target = target;
    }

    /**
     * May be called once; the second call finds target null and throws.
     */
    @Override public final void unbind() {
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(this.target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.damageListRecyclerView = null;

      addButton.setOnClickListener(null);
    }
  }
}
