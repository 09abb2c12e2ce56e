/*
 * Settings screen that hosts SettingsFragment through the platform fragment manager rather than
 * the support one used by BaseActivity. Choosing an option replaces it with a nested
 * AutoActionsFragment pushed on that manager's back stack. Back and Up first pop that nested level
 * and only leave the screen once the stack is empty.
 */
package com.callebex.reservation.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.fragment.settings.SettingsFragment;

public class SettingsActivity extends AppCompatActivity implements SettingsFragment.SettingsListener {

  public static Intent createIntent(Context context) {
    return new Intent(context, SettingsActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    // The toolbar is optional in the layout; without it no action bar is set up and the title is
    // not changed.
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(R.string.settings_screen);
    }

    if (savedInstanceState == null) {
      // Added only on first creation, because on recreation the platform fragment manager restores
      // the fragment itself.
      getFragmentManager().beginTransaction().add(R.id.fl_fragment, new SettingsFragment()).commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean res;

    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        res = true;
        break;
      default:
        res = super.onOptionsItemSelected(item);
    }
    return res;
  }

  @Override
  public void onBackPressed() {
    // With zero entries the default Back finishes the screen; otherwise only the nested options
    // level is popped.
    if (getFragmentManager().getBackStackEntryCount() == 0) {
      super.onBackPressed();
    } else {
      getFragmentManager().popBackStack();
    }
  }

  @Override
  public void onOptionSelected(int option) {

    // "TAG_NESTED" serves both as the fragment tag and as the back-stack entry name.
    getFragmentManager().beginTransaction()
        .replace(R.id.fl_fragment, SettingsFragment.AutoActionsFragment.newInstance(option), "TAG_NESTED")
        .addToBackStack("TAG_NESTED")
        .commit();
  }
}
