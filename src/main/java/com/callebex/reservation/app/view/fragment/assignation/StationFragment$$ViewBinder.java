/*
 * Finds the station RecyclerView and the loading ProgressBar by id in the source, casts them and
 * assigns them to the fragment's fields; the returned unbinder sets both back to null.
 * findRequiredView fails when the layout lacks either id.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class StationFragment$$ViewBinder<T extends StationFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        StationViewUnbinder<T> unbinder = createUnbinder(target);

        target.stationListRecyclerView = finder.castView(finder.findRequiredView(source, R.id.rv_stationList, "field 'stationListRecyclerView'"), R.id.rv_stationList,
                "field 'stationListRecyclerView'");

        target.stationProgressBar = finder.castView(finder.findRequiredView(source, R.id.pb_stationLoading, "field 'stationProgressBar'"), R.id.pb_stationLoading,
                "field 'stationProgressBar'");

        return unbinder;
    }

    /**
     * Protected so a subclass of this binder can return an unbinder that also clears its own
     * fields through unbindViews.
     */
    protected StationViewUnbinder<T> createUnbinder(T target) {
        return new StationViewUnbinder<T>(target);
    }

    protected static class StationViewUnbinder<T extends StationFragment> implements Unbinder {
        private T target;

        protected StationViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {

            // target is nulled after the first unbind, so a repeated call lands here and throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            unbindViews(target);

            target = null;
        }

        protected void unbindViews(T target) {
            target.stationListRecyclerView = null;
            target.stationProgressBar = null;
        }
    }
}
