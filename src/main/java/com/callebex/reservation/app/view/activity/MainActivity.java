/*
 * Runs the home screen. It hosts the reservation tabs fragment and a navigation drawer with FAQ,
 * support, settings and log-out entries, and it forwards reservation events from fragments to the
 * navigator. Tapping a drawer item only records a pending action and closes the drawer; the action
 * runs in onDrawerClosed and is then reset to NONE. When the application's service becomes
 * available, the user it returns either fills the drawer header or, if null, triggers onRefresh.
 * onRefresh finishes the activity, stops VehicleService, resets the service facade and shows the
 * login screen.
 */
package com.callebex.reservation.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.notification.AppPreferences;
import com.callebex.reservation.app.service.VehicleService;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.app.view.fragment.reservation.ReservationCurrentFragment;
import com.callebex.reservation.app.view.fragment.reservation.ReservationNextFragment;
import com.callebex.reservation.app.view.fragment.reservation.ReservationTabFragment;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.reservation.sdk.service.pojo.KiwyUser;

import java.text.MessageFormat;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        ReservationCurrentFragment.ReservationCurrentFragmentCallback,
        ReservationNextFragment.ReservationSelectionListener, ReservationTabFragment.RefreshListener,
        ReservationTabFragment.NewBookingListener {

    /**
     * This request code is passed to the Play services error dialog to identify its result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1;

    private enum DrawerAction {
        FAQ,
        SETTINGS,
        LOG_OUT,
        SUPPORT,
        NONE
    }

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.nv_drawer)
    NavigationView navigationView;

    RecyclerView.LayoutManager layoutManager;

    ActionBarDrawerToggle drawerToggle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Set by onNavigationItemSelected, then consumed and reset when the drawer closes, so each
     * chosen action runs at most once.
     */
    DrawerAction pendingAction = DrawerAction.NONE;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public void onNewDamageRequested(KiwyReservation reservation) {
        // The reservation must have a non-null vehicle, or this dereference throws.
        navigator.showDamages(this, reservation.getId(), reservation.getVehicle().getVehicleId());
    }

    @Override
    public void onReservationSelected(KiwyReservation kiwyReservation) {
        navigator.showReservation(this, kiwyReservation);
    }

    @Override
    public void onEndReservationRequested(KiwyReservation kiwyReservation) {
        navigator.showEndReservation(this, kiwyReservation);
    }

    @Override
    public void onLogcatRequested() {
        navigator.showLogcat(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initScreen(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the preference reflects whether this screen is visible between
        // start and stop.
        AppPreferences.getInstance().setAppInBackground(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppPreferences.getInstance().setAppInBackground(this, true);
    }

    private void initScreen(Bundle savedInstanceState) {
        showHomeFragment(savedInstanceState);
        setupDrawer();
        setupToolbar();
        checkPlayServices();
        popAllBackStack();
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it shows the resolution
     * dialog if the error is one the user can resolve, and returns false either way.
     */
    private boolean checkPlayServices() {
        boolean result = true;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            result = false;
        }
        return result;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    private void showHomeFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            addFragment(R.id.fl_fragment, ReservationTabFragment.newInstance());
        }
    }

    private void setupDrawer() {
        layoutManager = new LinearLayoutManager(this);
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle links the drawer to the toolbar's navigation button; its close callback is
        // where the deferred drawer action is carried out.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            // Runs the action picked in the drawer once the drawer has closed
            @Override
            public void onDrawerClosed(View view) {
                switch (pendingAction) {
                    case FAQ:
                        navigator.showFaq(MainActivity.this);
                        break;
                    case SETTINGS:
                        navigator.showSettings(MainActivity.this);
                        break;
                    case LOG_OUT:
                        // Log out first asks for confirmation, and the dialog's callback calls
                        // onRefresh, which performs the logout sequence.
                        DialogWrapper.createConfirmation(MainActivity.this, R.drawable.ic_power_off, getString(R.string.message_log_out), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                onRefresh();
                            }
                        });
                        break;
                    case SUPPORT:
                        navigator.showSupport(MainActivity.this);
                        break;
                }
                // Resetting after the switch means a later close without a new selection, such as
                // a swipe, runs nothing.
                pendingAction = DrawerAction.NONE;
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // Aligns the toggle's icon with the drawer's current open or closed state.
        drawerToggle.syncState();
        getReservationApplication().addListener(new ServiceListener() {
            @Override
            public void onService(KiwyService kiwyService) {
                // The user returned here decides the branch: null sends the app back to login,
                // otherwise the header is built.
                KiwyUser kiwyUser = kiwyService.unregisterReceivers();
                if (kiwyUser == null) {
                    onRefresh();
                } else {
                    // The header is inflated against navigationView with attachToRoot false, so it
                    // gets layout parameters from the parent while addHeaderView does the
                    // attaching.
                    View header = getLayoutInflater().inflate(R.layout.drawer_header, navigationView, false);
                    TextView name = (TextView) header.findViewById(R.id.tv_name);
                    TextView email = (TextView) header.findViewById(R.id.tv_email);
                    // The name field shows phone and email joined by one space, as the pattern
                    // puts a single space between them; the email field shows the city.
                    name.setText(MessageFormat.format("{0} {1}", kiwyUser.getPhone(), kiwyUser.getEmail()));
                    email.setText(kiwyUser.getCity());
                    navigationView.addHeaderView(header);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only otherwise leaves the screen.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The logcat item is hidden every time the menu is created.
        menu.findItem(R.id.action_logcat).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no break, so this falls into the default branch, where the true result
                // short-circuits the super call.
                drawerLayout.openDrawer(navigationView);
                result = true;
            default:
                result = result || super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void onNewBookingClicked() {
        navigator.showNewBooking(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The selected screen opens only once onDrawerClosed fires. An id that matches no case
        // leaves pendingAction unchanged.
        drawerLayout.closeDrawers();
        switch (menuItem.getItemId()) {
            case R.id.drawer_item_faq:
                pendingAction = DrawerAction.FAQ;
                break;
            case R.id.drawer_item_support:
                pendingAction = DrawerAction.SUPPORT;
                break;
            case R.id.drawer_item_settings:
                pendingAction = DrawerAction.SETTINGS;
                break;
            case R.id.drawer_item_logout:
                pendingAction = DrawerAction.LOG_OUT;
                break;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Serves both confirmed log-out and a missing user. The service facade is reset before the
        // login screen is shown.
        finish();
        stopService(new Intent(this, VehicleService.class));
        getReservationApplication().getServiceFacade().reset();
        navigator.showLogin(this);
    }
}
