/*
 * Shows a vehicle's damage list and lets the user open a form to add a damage, both in one
 * fragment container. onCreate reads a reservation id and a vehicle id from the launching intent,
 * and the list fragment receives the vehicle id. When the list reports an add click, the form
 * replaces the list and receives the reservation id.
 */
package com.callebex.reservation.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.fragment.damage.DamageAddFragment;
import com.callebex.reservation.app.view.fragment.damage.DamageListFragment;

public class DamageActivity extends BaseActivity implements DamageListFragment.AddDamageListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Long reservationId;
    private Long vehicleId;

    public static Intent createIntent(Context context) {
        return new Intent(context, DamageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_damage);
        ButterKnife.bind(this);
        // A missing extra yields 0, and createIntent in this class puts neither extra, so an
        // intent built by it gives 0 for both ids.
        this.reservationId = getIntent().getLongExtra("com.callebex.INTENT_RESERVATION_ID", 0);
        this.vehicleId = getIntent().getLongExtra("com.callebex.INTENT_VEHICLE_ID", 0);
        // The ids must be read before this call, because the list fragment is built with
        // vehicleId.
        showInitialFragment(savedInstanceState);
        // This runs after ButterKnife.bind, since the toolbar field is null until the binding is
        // done.
        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void showInitialFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            addFragment(R.id.fl_fragment, DamageListFragment.newInstance(vehicleId));
        }
    }

    @Override
    public void onAddDamageClicked() {
        replaceFragment(R.id.fl_fragment, DamageAddFragment.newInstance(reservationId));
    }
}
