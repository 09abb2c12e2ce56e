/*
 * Support screen. It lays out activity_support, binds the toolbar through ButterKnife, makes that
 * toolbar the action bar with an Up arrow and the support title, then adds SupportFragment on
 * first creation. The order matters: the toolbar field is only filled by the bind call, so
 * setupToolbar must come after it.
 */
package com.callebex.reservation.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.fragment.SupportFragment;

/**
 * Screen to find support from the application.
 */
public class SupportActivity extends BaseActivity {

  @BindView(R.id.toolbar) Toolbar toolbar;

  public static Intent createIntent(Context context) {
    return new Intent(context, SupportActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_support);
    // Must follow setContentView, so that the toolbar view exists to bind, and precede
    // setupToolbar, which reads the field.
    ButterKnife.bind(this);
    setupToolbar();
    showSupportFragment(savedInstanceState);
  }

  private void showSupportFragment(Bundle savedInstanceState) {
    // On recreation the fragment manager restores SupportFragment, so adding it again would stack
    // a second copy.
    if (savedInstanceState == null) {
      addFragment(R.id.fl_fragment, SupportFragment.initialize());
    }
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    setTitle(R.string.drawer_item_support);
  }
}
