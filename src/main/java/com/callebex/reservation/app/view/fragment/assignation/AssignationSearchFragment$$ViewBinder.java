/*
 * Binds the search fragment's views from a layout source. For each field it looks up the view by
 * id and casts it to the field's type. It then wires the search button to the fragment's
 * onUserSelectSearch through a debouncing click listener. bind returns an unbinder that holds the
 * fragment and the button. Its unbind nulls every field set here, detaches the button listener,
 * and may run only once.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class AssignationSearchFragment$$ViewBinder<T extends AssignationSearchFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is made before any lookup, so the search button can be stored on it while
        // bind runs.
        FragmentUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is missing from
        // source, and castView fails the same way when the view has another type. A layout lacking
        // any one of these ids stops bind at that point, and the fields bound before it stay set.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.fl_mainContainer, "field 'mainContainerView'");
        target.mainContainerView = finder.castView(view, R.id.fl_mainContainer, "field 'mainContainerView'");
        view = finder.findRequiredView(source, R.id.fl_editModeContainer, "field 'editModeContainerView'");
        target.editModeContainerView = finder.castView(view, R.id.fl_editModeContainer, "field 'editModeContainerView'");
        view = finder.findRequiredView(source, R.id.fl_editModeFragmentContainer, "field 'editFragmentContainerView'");
        target.editFragmentContainerView = finder.castView(view, R.id.fl_editModeFragmentContainer, "field 'editFragmentContainerView'");
        view = finder.findRequiredView(source, R.id.ll_firstGroupContainer, "field 'firstGroupView'");
        target.firstGroupView = finder.castView(view, R.id.ll_firstGroupContainer, "field 'firstGroupView'");
        view = finder.findRequiredView(source, R.id.ll_secondGroupContainer, "field 'secondGroupView'");
        target.secondGroupView = finder.castView(view, R.id.ll_secondGroupContainer, "field 'secondGroupView'");
        view = finder.findRequiredView(source, R.id.ll_thirdGroupContainer, "field 'thirdGroupView'");
        target.thirdGroupView = finder.castView(view, R.id.ll_thirdGroupContainer, "field 'thirdGroupView'");
        // The three spacers are held as plain View fields, so they need no cast.
        target.firstSpacerView = finder.findRequiredView(source, R.id.fl_firstSpacer, "field 'firstSpacerView'");
        target.secondSpacerView = finder.findRequiredView(source, R.id.fl_secondSpacer, "field 'secondSpacerView'");
        target.thirdSpacerView = finder.findRequiredView(source, R.id.fl_thirdSpacer, "field 'thirdSpacerView'");
        view = finder.findRequiredView(source, R.id.et_endDateTime, "field 'endDateTimeEditText'");
        target.endDateTimeEditText = finder.castView(view, R.id.et_endDateTime, "field 'endDateTimeEditText'");
        view = finder.findRequiredView(source, R.id.et_startDateTime, "field 'startDateTimeEditText'");
        target.startDateTimeEditText = finder.castView(view, R.id.et_startDateTime, "field 'startDateTimeEditText'");
        view = finder.findRequiredView(source, R.id.et_stationPickUp, "field 'pickUpStationEditText'");
        target.pickUpStationEditText = finder.castView(view, R.id.et_stationPickUp, "field 'pickUpStationEditText'");
        view = finder.findRequiredView(source, R.id.et_stationPutBack, "field 'putBackStationEditText'");
        target.putBackStationEditText = finder.castView(view, R.id.et_stationPutBack, "field 'putBackStationEditText'");
        view = finder.findRequiredView(source, R.id.et_moreOptions, "field 'moreOptionsEditText'");
        target.moreOptionsEditText = finder.castView(view, R.id.et_moreOptions, "field 'moreOptionsEditText'");
        view = finder.findRequiredView(source, R.id.ll_button, "field 'buttonLayout'");
        target.buttonLayout = finder.castView(view, R.id.ll_button, "field 'buttonLayout'");
        view = finder.findRequiredView(source, R.id.til_stationPickUp, "field 'pickUpStationTil'");
        target.pickUpStationTil = finder.castView(view, R.id.til_stationPickUp, "field 'pickUpStationTil'");
        view = finder.findRequiredView(source, R.id.til_startDateTime, "field 'startDateTimeTil'");
        target.startDateTimeTil = finder.castView(view, R.id.til_startDateTime, "field 'startDateTimeTil'");
        view = finder.findRequiredView(source, R.id.til_endDateTime, "field 'endDateTimeTil'");
        target.endDateTimeTil = finder.castView(view, R.id.til_endDateTime, "field 'endDateTimeTil'");
        view = finder.findRequiredView(source, R.id.til_moreOptions, "field 'moreOptionsTil'");
        target.moreOptionsTil = finder.castView(view, R.id.til_moreOptions, "field 'moreOptionsTil'");
        // The button is kept on the unbinder because the fragment has no field for it, and
        // unbindViews needs it to remove the listener.
        view = finder.findRequiredView(source, R.id.bt_search, "method 'onUserSelectSearch'");
        unbinder.searchButton = view;
        // The debouncing listener drops a second click that arrives before the first is handled,
        // so a fast double tap calls onUserSelectSearch once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserSelectSearch();
            }
        });
        return unbinder;
    }

    /**
     * Called once at the start of bind; its result is what bind returns.
     */
    protected FragmentUnbinder<T> createUnbinder(T target) {
        return new FragmentUnbinder<T>(target);
    }

    /**
     * Holds the fragment until unbind; a null target marks the bindings as cleared.
     */
    protected static class FragmentUnbinder<T extends AssignationSearchFragment> implements Unbinder {
        private T target;

        View searchButton;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws here rather than working on a fragment whose fields are
            // already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            // Cleared only after unbindViews, which still needs the target.
            target = null;
        }

        /**
         * Nulls the same twenty fields that bind sets.
         */
        protected void unbindViews(T target) {
            target.toolbar = null;
            target.mainContainerView = null;
            target.editModeContainerView = null;
            target.editFragmentContainerView = null;
            target.firstGroupView = null;
            target.secondGroupView = null;
            target.thirdGroupView = null;
            target.firstSpacerView = null;
            target.secondSpacerView = null;
            target.thirdSpacerView = null;
            target.endDateTimeEditText = null;
            target.startDateTimeEditText = null;
            target.pickUpStationEditText = null;
            target.putBackStationEditText = null;
            target.moreOptionsEditText = null;
            target.buttonLayout = null;
            target.pickUpStationTil = null;
            target.startDateTimeTil = null;
            target.endDateTimeTil = null;
            target.moreOptionsTil = null;

            // Removing the listener drops the anonymous listener's reference to the fragment
            // through target.
            searchButton.setOnClickListener(null);
        }
    }
}
