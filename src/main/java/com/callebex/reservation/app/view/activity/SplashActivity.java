/*
 * Splash screen that registers itself with the application and waits for onService. It then closes
 * and opens the main screen when the service is authenticated, or the login screen when it is not.
 */
package com.callebex.reservation.app.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.navigation.Navigator;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;

/**
 * Splash screen that waits for the service before navigating on.
 */
public class SplashActivity extends AppCompatActivity implements ServiceListener {

  Navigator navigator = new Navigator();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((ReservationApplication) getApplication()).addListener(this);
  }

  @Override
  public void onService(KiwyService kiwyService) {
    // Finishing keeps the splash out of the back stack, so Back from the next screen does not
    // return here.
    finish();

    if (kiwyService.isAuthenticated()) {
      navigator.navigateToMain(this);
    } else {
      navigator.navigateToLogin(this);
    }
  }
}
