/*
 * Screen that shows VehicleTripFragment for a reservation passed in the intent extras. When the
 * fragment reports a position change, the screen navigates to that location through the navigator.
 * The Up item behaves exactly like Back.
 */
package com.callebex.reservation.app.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.fragment.VehicleTripFragment;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

/**
 * Screen showing a vehicle trip.
 */
public class VehicleTripActivity extends BaseActivity implements VehicleTripFragment.VehicleTripListener {

  public static Intent createIntent(Context context) {
    return new Intent(context, VehicleTripActivity.class);
  }

  @TargetApi(21)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vehicle_history);
    ButterKnife.bind(this);
    showTripFragment(savedInstanceState);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean win = false;
    // Up goes through onBackPressed, so it pops the back stack or finishes the screen just as Back
    // does.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      win = true;
    } else {
      win = super.onOptionsItemSelected(item);
    }
    return win;
  }

  /**
   * Will show the {@link VehicleTripFragment}.
   */
  private void showTripFragment(Bundle savedInstanceState) {
    if (savedInstanceState == null) {

      Bundle extras = getIntent().getExtras();
      // The extra must have been stored as a Serializable KiwyReservation for this cast to hold;
      // it is only read on first creation, because the restored fragment keeps its own arguments.
      KiwyReservation reservation = (KiwyReservation) extras.getSerializable("com.callebex.INTENT_RESERVATION");

      addFragment(R.id.fl_fragment, VehicleTripFragment.newInstance(reservation));
    }
  }

  @Override
  public void onPositionChanged(Float latitude, Float longitude) {
    // navigator is set in BaseActivity.onCreate, so this callback relies on the activity having
    // been created.
    navigator.navigateToLocation(this, latitude, longitude);
  }
}
