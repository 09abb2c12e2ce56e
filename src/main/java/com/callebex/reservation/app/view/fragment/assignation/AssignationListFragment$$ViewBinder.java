/*
 * Binds AssignationListFragment's views with Butter Knife. bind finds the toolbar and the
 * assignment RecyclerView in source by id, casts them into the target's fields, and returns an
 * unbinder that holds the target. A missing required view makes findRequiredView throw. Unbinding
 * nulls both fields and drops the target, so the unbinder can clear only once.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class AssignationListFragment$$ViewBinder<T extends AssignationListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.assignationListView = finder.castView(finder.findRequiredView(source, R.id.rv_assignationList, "field 'assignationListView'"), R.id.rv_assignationList, "field 'assignationListView'");
    return unbinder;
  }

  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<>(target);
  }

  protected static class FragmentUnbinder<T extends AssignationListFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call throws instead of touching a
      // released fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    protected void clearBindings(T target) {
      target.toolbar = null;
      target.assignationListView = null;
    }
  }
}
