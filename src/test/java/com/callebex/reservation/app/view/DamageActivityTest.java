/*
 * Drives the damage screens of reservation 5000 end to end under Robolectric, against servers that
 * AppHost starts once for the class. Each test signs in, gets the KiwyService from the
 * application's listener, and finds reservation 5000 in the reservation list before opening the
 * damage screen through MainActivity. Reports are checked on two sides: in the fleet server's
 * stored reports and in the rows of the damage list. Every photo is a single-colour bitmap, so
 * pixel (0,0) is enough to match a stored picture with the one that was sent or shown.
 */
package com.callebex.reservation.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.AppHost;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.activity.MainActivity;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.callbacks.CompletionCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationListCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.model.CapturedImage;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.stubs.fleet.FleetServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Damages of alice's current reservation (5000, vehicle 100), opened as the reservation's "new
 * damage" button does: the list with the pictures, a report added with a photo and a note, and a
 * report kept while offline and resent when connectivity returns.
 */
@RunWith(RobolectricTestRunner.class)
public class DamageActivityTest {

    /**
     * The screen that opens the damage activity; set again before each test by signIn.
     */
    private MainActivity main;
    /**
     * Filled by the ServiceListener callback; reservation calls and damage uploads go through it.
     */
    private KiwyService service;
    /**
     * Reservation 5000 once the list answer has arrived; null until then. JUnit builds a new
     * instance for each test, so it starts out null every time.
     */
    private KiwyReservation current;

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
        // AppHost.next hands back the activity that the login screen opens, which must be a
        // MainActivity for the cast to work.
        main = (MainActivity) AppHost.next(AppHost.logIn("alice", "alice-secret"));
        ((ReservationApplication) RuntimeEnvironment.getApplication()).addListener(new ServiceListener() {
            @Override
            public void onService(KiwyService kiwyService) {
                service = kiwyService;
            }
        });
        // Uses service straight after addListener, so the listener must already have set it by the
        // time addListener returns.
        service.getReservationList(new ReservationListCallback() {
            @Override
            public void onReservationList(List<KiwyReservation> reservations) {
                for (KiwyReservation r : reservations) {
                    // Keeps the previous value unless the id matches. For ids [4000, 5000, 5001],
                    // current ends as the 5000 entry; if no id matches, it stays null and the wait
                    // below never ends.
                    current = r.getId() == 5000L ? r : current;
                }
            }

            @Override
            public void onResult(HttpStatus status, ErrorCode error) {
            }
        });
        // The list answer arrives asynchronously, so every test waits here until current is set.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current != null;
            }
        });
    }

    /** What the current reservation's bt_newDamage leads to: MainActivity → Navigator → DamageActivity. */
    private Activity openDamages() throws Exception {
        main.onNewDamageRequested(current);
        // The damage activity that onNewDamageRequested starts is taken from main as the next
        // activity.
        return AppHost.next(main);
    }

    private static Bitmap photo(int color) {
        // A 4×3 bitmap filled with one colour gives the same value for getPixel(0, 0) as for any
        // other pixel, which is what color() and assertRow compare.
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    private static int color(FleetServer.Report report) {
        // Decodes the bytes the server stored and reads its first pixel. A report without picture
        // bytes would fail here.
        return BitmapFactory.decodeByteArray(report.picture, 0, report.picture.length).getPixel(0, 0);
    }

    /** The list's row at the position, once shown with its picture, matches the stand-in's report. */
    private static void assertRow(final RecyclerView list, final int position, FleetServer.Report report) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolls only once the adapter holds the row, so the first polls, before the list
                // has loaded, do nothing but run frames.
                if (list.getAdapter().getItemCount() > position) {
                    list.scrollToPosition(position);
                }
                // Runs layout so the scroll takes effect and a view holder exists for the
                // position; without this findViewHolderForAdapterPosition stays null.
                AppHost.frames((Activity) list.getContext());
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
                // The picture view only becomes visible once its image has loaded, so the
                // assertions below see the bitmap and not the loading state.
                return row != null && row.itemView.findViewById(R.id.iv_damagePicture).getVisibility() == View.VISIBLE;
            }
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An empty remark is shown as R.string.no_remarks. In the list test the green report has
        // "" and is expected to show that string.
        String note = report.remarks.isEmpty() ? list.getContext().getString(R.string.no_remarks) : report.remarks;
        assertEquals(note, ((TextView) row.findViewById(R.id.tv_note)).getText().toString());
        // Compares the first pixel of the shown bitmap with the first pixel of the stored picture.
        assertEquals(color(report), ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_damagePicture)).getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(View.GONE, row.findViewById(R.id.pb_imageLoading).getVisibility());
    }

    @Test
    public void listShowsTheVehiclesReportsWithTheirPictures() throws Exception {
        // A one-element array, because the anonymous callback cannot assign to a local variable;
        // it counts completed uploads.
        final int[] sent = new int[1];
        CompletionCallback count = new CompletionCallback() {
            @Override
            public void onComplete() {
                // Only onComplete counts. An upload that ends in onResult leaves the count below
                // 2, and the wait below does not end.
                sent[0]++;
            }

            @Override
            public void onResult(HttpStatus status, ErrorCode error) {
            }
        };
        // Two reports for reservation 5000, red with a note and green with an empty note, cover
        // both note branches of assertRow.
        service.addVehicleDamage(new CapturedImage.PictureBuilder(photo(Color.RED), "Dent on the boot", 5000L).build(), count);
        service.addVehicleDamage(new CapturedImage.PictureBuilder(photo(Color.GREEN), "", 5000L).build(), count);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent[0] == 2;
            }
        });

        RecyclerView list = (RecyclerView) openDamages().findViewById(R.id.lv_damageList);
        // Taken after the uploads, so it includes any reports the server already held; row i must
        // match stored report i, in the server's order.
        List<FleetServer.Report> reports = AppHost.fleet().reports();
        for (int i = 0; i < reports.size(); i++) {
            assertRow(list, i, reports.get(i));
        }
        // Checked after every row has matched, so the list holds no rows beyond the stored
        // reports.
        assertEquals(reports.size(), list.getAdapter().getItemCount());
    }

    /** Add screen: the photo as the camera hands it back, the note, then send. */
    private Activity send(int color, String note) throws Exception {
        // The permission is granted before the screen opens, so the capture button starts the
        // camera intent at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity damages = openDamages();
        damages.findViewById(R.id.bt_addDamage).performClick();
        // Runs queued main-thread work so the add form exists before bt_captureDamage is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        damages.findViewById(R.id.bt_captureDamage).performClick();
        // Only checks that the capture intent was started; nothing runs a camera.
        Intent camera = shadowOf(damages).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Returns the bitmap in the "data" extra, where ACTION_IMAGE_CAPTURE puts its thumbnail.
        shadowOf(damages).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo(color)));
        ((EditText) damages.findViewById(R.id.et_note)).setText(note);
        // Lets the screen handle the photo result and the note before sending.
        shadowOf(Looper.getMainLooper()).idle();
        damages.findViewById(R.id.bt_sendDamage).performClick();
        // Returns as soon as send is clicked; callers wait for the dialog that reports the
        // outcome.
        return damages;
    }

    private static MaterialDialog awaitDialog(final String text) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls for the latest dialog, because the outcome dialog only appears after the
                // upload answers, and an earlier dialog may still be the latest.
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog
                        && text.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
            }
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void reportAddedWithPhotoAndNoteIsStoredAndListed() throws Exception {
        Activity damages = send(Color.BLUE, "Scratch on the left door");
        // Confirming the "sent" dialog is expected to close the damage screen.
        awaitDialog(damages.getString(R.string.damage_sent)).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(damages.isFinishing());

        List<FleetServer.Report> reports = AppHost.fleet().reports();
        // The newest stored report is the one just sent, which assumes no other report arrived in
        // between.
        FleetServer.Report added = reports.get(reports.size() - 1);
        assertEquals("Scratch on the left door", added.remarks);
        assertEquals(5000L, added.reservationId);
        assertEquals(Color.BLUE, color(added));
        // A new damage screen must list the added report at the last position with its blue
        // picture and note.
        assertRow((RecyclerView) openDamages().findViewById(R.id.lv_damageList), reports.size() - 1, added);
    }

    /** Runs the main looper for about a second of real time (requests in flight come back). */
    private static void settle() throws Exception {
        // 50 rounds of idle plus a 20 ms sleep make at least 1000 ms, so network answers that come
        // back on other threads reach the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void reportSentOfflineIsKeptAndResentOnceWhenConnectivityReturns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be put back later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline when the report is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final int before = AppHost.fleet().reports().size();
        Activity damages = send(Color.YELLOW, "Broken mirror");
        // The "not yet sent" dialog is awaited but left open.
        awaitDialog(damages.getString(R.string.damage_not_yet_sent));
        // Nothing reached the server while offline.
        assertEquals(before, AppHost.fleet().reports().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Putting the network back is not enough by itself; the CONNECTIVITY_ACTION broadcast is
        // what makes the app resend the stored report.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one more report, so the stored report is sent once and not twice.
                return AppHost.fleet().reports().size() == before + 1;
            }
        });
        // Index before is the first report added after the count was taken, which is the resent
        // one.
        FleetServer.Report resent = AppHost.fleet().reports().get(before);
        assertEquals("Broken mirror", resent.remarks);
        assertEquals(5000L, resent.reservationId);
        assertEquals(Color.YELLOW, color(resent));

        // Sent reports leave the local store: the next broadcast sends nothing again
        settle();
        // A second broadcast after everything has settled; the count must stay at before + 1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(before + 1, AppHost.fleet().reports().size());
    }
}
