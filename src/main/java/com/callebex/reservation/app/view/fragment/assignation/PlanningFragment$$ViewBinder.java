/*
 * Looks up the planning week view and toolbar by id in the given source, casts each to its field
 * type and stores it in the fragment, then returns an unbinder that later sets both fields back to
 * null. findRequiredView fails when an id is absent, so the layout must hold both views.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class PlanningFragment$$ViewBinder<T extends PlanningFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        PlanningViewUnbinder<T> unbinder = createUnbinder(target);

        target.weekView = finder.castView(finder.findRequiredView(source, R.id.wv_planning, "field 'weekView'")
                , R.id.wv_planning,
                "field 'weekView'");

        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'")
                , R.id.toolbar,
                "field 'toolbar'");

        return unbinder;
    }

    protected PlanningViewUnbinder<T> createUnbinder(T target) {
        return new PlanningViewUnbinder<T>(target);
    }

    protected static class PlanningViewUnbinder<T extends PlanningFragment> implements Unbinder {
        private T target;

        protected PlanningViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {

            // target is nulled after the first unbind, so a second call finds it null and throws,
            // and each unbinder clears the fields exactly once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            unbindViews(target);

            target = null;
        }

        protected void unbindViews(T target) {
            target.weekView = null;
            target.toolbar = null;
        }
    }
}
