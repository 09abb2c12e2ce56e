/*
 * Runs the reservation flow inside the single container R.id.fl_fragment. The update fragment
 * starts the flow, and callbacks from the child fragments then replace it in turn with the search,
 * list, planning and validation fragments, each change pushed on the back stack. The reservation
 * read from the intent is kept so its id can be stamped onto the Reservation objects passed
 * forward. showResult sets finishOnBack, and after a successful result that flag makes Back close
 * the screen instead of popping a step.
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
import com.callebex.reservation.app.view.fragment.ReservationUpdateFragment;
import com.callebex.reservation.app.view.fragment.ResultFragment;
import com.callebex.reservation.app.view.fragment.assignation.AssignationListFragment;
import com.callebex.reservation.app.view.fragment.assignation.AssignationSearchFragment;
import com.callebex.reservation.app.view.fragment.assignation.AssignationValidateFragment;
import com.callebex.reservation.app.view.fragment.assignation.PlanningFragment;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

/**
 * The reservation screen.
 */
public class ReservationActivity extends BaseActivity implements ReservationUpdateFragment.ReservationUpdateListener,
    AssignationListFragment.ReservationNavigator, AssignationSearchFragment.SearchListener,
    AssignationValidateFragment.ResultListener, PlanningFragment.ReservationRequestListener {

  private KiwyReservation reservation;

  /**
   * True only after a successful result; Back then finishes the activity, and the Up item is left
   * to the default handling.
   */
  private boolean finishOnBack = false;

  public static Intent createIntent(Context context) {
    return new Intent(context, ReservationActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reservation);
    ButterKnife.bind(this);
    showUpdateFragment(savedInstanceState);
    // The flag is reset on every creation, including a recreation, so after a recreation Back pops
    // steps again.
    finishOnBack = false;
  }

  ////////////////////////////// NAVIGATION HANDLE //////////////////////////////

  @Override
  public void onBackPressed() {
    if (finishOnBack) {
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean win = false;
    // When finishOnBack is set, Up is not routed to onBackPressed here and falls through to super.
    if (item.getItemId() == android.R.id.home && !finishOnBack) {
      onBackPressed();
      win = true;
    } else {
      win = super.onOptionsItemSelected(item);
    }
    return win;
  }

  ////////////////////////////// TRANSITIONS //////////////////////////////

  private void showUpdateFragment(Bundle savedInstanceState) {
    // The intent must carry this extra, and createIntent(context) adds none, so the caller has to
    // put it in; the reservation is re-read on recreation as well, because the field is not kept
    // in the saved state.
    reservation = getIntent().getExtras().getParcelable("com.callebex.INTENT_RESERVATION");
    // The fragment is added only on first creation; after a recreation the fragment manager
    // restores it.
    if (savedInstanceState == null) {
      addFragment(R.id.fl_fragment, ReservationUpdateFragment.newInstance(reservation));
    }
  }

  @Override
  public void showResult(boolean success, String label) {
    // Success adds the result on top with no back-stack entry and arms finishOnBack. Failure
    // replaces the current step with a slide and a back-stack entry, so Back returns to the step
    // that failed.
    finishOnBack = success;

    if (!success) {

      // Replace the current fragment.
      replaceFragmentWithSlide(R.id.fl_fragment, ResultFragment.newInstance(false, label));
    } else {

      // Show success.
      addFragment(R.id.fl_fragment, ResultFragment.newInstance(true, label));
    }
  }

  ////////////////////////////// LISTENERS //////////////////////////////

  @Override
  public void onUpdateRequested(KiwyReservation reservation) {
    replaceFragmentWithSlide(R.id.fl_fragment, AssignationSearchFragment.newInstance(reservation));
  }

  @Override
  public void onBackRequested() {
    // Finishing after navigating removes this screen, so Back from the main screen does not come
    // back here.
    navigator.navigateToMain(this);
    finish();
  }

  /**
   * Same effect as showResult; this lets the validation fragment report its outcome.
   */
  public void onResult(boolean success, String label) {
    showResult(success, label);
  }

  @Override
  public void openReservationWithTransition(Reservation reservation, View sharedView) {
    // The id of the intent's reservation is copied onto the passed Reservation; when no
    // reservation was read, the id is left as it is.
    if (this.reservation != null) {
      reservation.setReservationId(this.reservation.getId());
    }
    // On API 21 and above the shared view animates into the validation fragment; on older versions
    // a plain slide is used instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      replaceFragmentWithTransition(R.id.fl_fragment, AssignationValidateFragment.newInstance(reservation), sharedView);
    } else {
      replaceFragmentWithSlide(R.id.fl_fragment, AssignationValidateFragment.newInstance(reservation));
    }
  }

  @Override
  public void openReservation(Reservation reservation) {
    replaceFragmentWithSlide(R.id.fl_fragment, PlanningFragment.newInstance(reservation));
  }

  @Override
  public void onSearchResult(Reservation reservation) {
    if (this.reservation != null) {
      reservation.setReservationId(this.reservation.getId());
    }
    replaceFragmentWithSlide(R.id.fl_fragment, AssignationListFragment.newInstance(reservation));
  }
}
