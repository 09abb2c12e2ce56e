/*
 * Runs a reservation-assignment flow inside one fragment container. It starts on a search
 * fragment, moves to a list when a search result arrives, then to a validation or planning screen,
 * and ends on a result screen. The activity implements each fragment's listener interface, so the
 * fragments drive navigation by calling back into it. One flag, resultShown, records whether a
 * successful update result is on screen. While that flag is set, back and up presses finish the
 * activity instead of stepping back through the fragments.
 */
package com.callebex.reservation.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.model.Reservation;
import com.callebex.reservation.app.view.fragment.ResultFragment;
import com.callebex.reservation.app.view.fragment.assignation.AssignationListFragment;
import com.callebex.reservation.app.view.fragment.assignation.AssignationSearchFragment;
import com.callebex.reservation.app.view.fragment.assignation.AssignationValidateFragment;
import com.callebex.reservation.app.view.fragment.assignation.PlanningFragment;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

public class AssignationActivity extends BaseActivity implements AssignationListFragment.ReservationNavigator,
        AssignationSearchFragment.SearchListener, AssignationValidateFragment.ResultListener,
        PlanningFragment.ReservationRequestListener {
    /**
     * Written only by showResult, which sets it to the success argument, and by onCreate, which
     * resets it.
     */
    private boolean resultShown = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, AssignationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignation);
        ButterKnife.bind(this);
        showInitialFragment(savedInstanceState);
        // The flag is not kept in the saved state, so after a recreation back presses step through
        // the fragments again, even if a success result was shown.
        resultShown = false;
    }

    @Override
    public void onBackPressed() {
        if (resultShown) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // While a success result is shown, home is not handled here and falls through to
                // the default branch unchanged.
                if (!resultShown) {
                    onBackPressed();
                    result = true;
                }
            // Reached by fall-through from the home case, since there is no break. The
            // short-circuit calls super only when home was not already handled above.
            default:
                result = result || super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void showInitialFragment(Bundle savedInstanceState) {
        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores the existing fragment and adding again would stack a second one.
        if (savedInstanceState == null) {
            // The search starts without a reservation, and the cast selects the newInstance
            // overload that takes a KiwyReservation.
            addFragment(R.id.fl_fragment, AssignationSearchFragment.newInstance((KiwyReservation) null));
        }
    }

    @Override
    public void openReservationWithTransition(Reservation reservation, View card) {
        // On API 21 and later the card is used as a shared element for the transition; older
        // devices get a plain slide instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            replaceFragmentWithTransition(R.id.fl_fragment, AssignationValidateFragment.newInstance(reservation), card);
        } else {
            replaceFragmentWithSlide(R.id.fl_fragment, AssignationValidateFragment.newInstance(reservation));
        }
    }

    @Override
    public void openReservation(Reservation reservation) {
        replaceFragmentWithSlide(R.id.fl_fragment, PlanningFragment.newInstance(reservation));
    }

    @Override
    public void showResult(boolean assignationUpdated, String message) {
        resultShown = assignationUpdated;
        // A failed result goes on the back stack, so back removes it and shows the previous
        // fragment again. A successful result is added without a back stack entry, and with
        // resultShown set, back finishes the activity.
        if (!assignationUpdated) {
            addFragmentToBackStack(R.id.fl_fragment, ResultFragment.newInstance(false, message));
        } else {
            addFragment(R.id.fl_fragment, ResultFragment.newInstance(true, message));
        }
    }

    @Override
    public void onSearchResult(Reservation reservation) {
        replaceFragmentWithSlide(R.id.fl_fragment, AssignationListFragment.newInstance(reservation));
    }
}
