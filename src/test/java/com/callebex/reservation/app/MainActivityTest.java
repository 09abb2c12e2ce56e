/*
 * Tests four drawer destinations of MainActivity after a fresh sign-in before each test: logout,
 * FAQ, support and settings. pick() opens the drawer and chooses an item, with a second of frames
 * after each step. AppHost.next() then creates whatever activity the main screen started.
 */
package com.callebex.reservation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.service.VehicleService;
import com.callebex.reservation.app.view.activity.LoginActivity;
import com.callebex.reservation.app.view.activity.SupportActivity;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The home screen's drawer, reached by signing in as a seeded user.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Activity main;

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.start();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stop();
    }

    @Before
    public void signIn() throws Exception {
        // main is set only once the login has started MainActivity, since next() waits for that
        // start.
        main = AppHost.next(AppHost.logIn("alice", "alice-secret"));
    }

    /** Opens the drawer and taps the item, as the user does; the action runs once it has closed. */
    private void pick(int itemId) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // The drawer opens through an animation, so a second of frames must pass before its menu
        // item is chosen.
        AppHost.frames(main);
        ((NavigationView) main.findViewById(R.id.nv_drawer)).getMenu().performIdentifierAction(itemId, 0);
        AppHost.frames(main);
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensLogin() throws Exception {
        pick(R.id.drawer_item_logout);
        // The logout item first asks for confirmation, so the latest dialog is that prompt,
        // checked by its message string.
        MaterialDialog confirmation = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_log_out), confirmation.getContentView().getText().toString());

        confirmation.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity.class, AppHost.next(main).getClass());
        assertTrue(main.isFinishing());
        // runServices() is never called here, so the stop logout requested is still queued in
        // Robolectric's record and is read straight from it.
        assertEquals(VehicleService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        final KiwyService[] service = new KiwyService[1];
        ((ReservationApplication) RuntimeEnvironment.getApplication()).addListener(new ServiceListener() {
            @Override
            public void onService(KiwyService kiwyService) {
                service[0] = kiwyService;
            }
        });
        assertFalse(service[0].isAuthenticated());
        assertNull(service[0].unregisterReceivers());
    }

    @Test
    public void anFaqEntryExpandsAndCollapsesWithItsIcon() throws Exception {
        pick(R.id.drawer_item_faq);
        // The entry's first child is a header row whose second child is the toggle icon; the
        // entry's second child is the answer body that header clicks show and hide.
        ViewGroup entry = (ViewGroup) AppHost.next(main).findViewById(R.id.faq_id_access_vehicle);
        ViewGroup header = (ViewGroup) entry.getChildAt(0);
        ImageView icon = (ImageView) header.getChildAt(1);
        header.performClick();
        assertEquals(View.VISIBLE, entry.getChildAt(1).getVisibility());
        // The icon is compared by the drawable resource it was created from, as Robolectric's
        // shadow records it.
        assertEquals(R.drawable.ic_minus_collapse, shadowOf(icon.getDrawable()).getCreatedFromResId());
        header.performClick();
        assertEquals(View.GONE, entry.getChildAt(1).getVisibility());
        assertEquals(R.drawable.ic_plus_expand, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void supportShowsTheAccountsCallCentre() throws Exception {
        pick(R.id.drawer_item_support);
        final Activity support = AppHost.next(main);
        assertEquals(SupportActivity.class, support.getClass());
        // The call-centre number fills in only after a background request returns, so the looper
        // runs until the text is non-empty.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) support.findViewById(R.id.tv_cellphoneNumber)).length() > 0;
            }
        });
        assertEquals("+33 1 00 00 00 00", ((TextView) support.findViewById(R.id.tv_cellphoneNumber)).getText().toString());
    }

    @Test
    public void tickingTheShakerInSettingsSendsTheVehicleServiceAction2() throws Exception {
        pick(R.id.drawer_item_settings);
        ListView settings = (ListView) AppHost.next(main).findViewById(android.R.id.list);
        // The shaker preference is found by its key; clicking its list row toggles it as a tap
        // would.
        for (int i = 0; i < settings.getCount(); i++) {
            if ("shaker_checkbox_preference".equals(((Preference) settings.getItemAtPosition(i)).getKey())) {
                settings.performItemClick(settings.getChildAt(i), i, i);
            }
        }
        Intent started = null;
        // Only the last queued start is kept, so any earlier service starts still in Robolectric's
        // record are skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started = next;
        }
        assertEquals(VehicleService.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("com.callebex.VEHICLE_SERVICE_ACTION", 0));
    }
}
