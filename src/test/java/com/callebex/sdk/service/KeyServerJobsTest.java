/*
 * Calls CalleBexService2's key-server jobs directly against a fresh key server for each test:
 * device registration, key listing, enabling and ending a key, changing its period, uploading
 * syntheses, and refusing another user's key. Every callback writes its outcome into the single
 * field result. await() idles the main looper until result is non-null, then clears it for the
 * next job. Every test signs in first, and deviceAuthenticates also checks the state before
 * signing in. @After stops the server and resets the property and the static clock offset.
 */
package com.callebex.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.callebex.sdk.api.KeycoreApi;
import com.callebex.sdk.config.SdkPreferences;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.service.VehicleSynthesisService;
import com.callebex.sdk.service.callback.CompletionCallback;
import com.callebex.sdk.service.callback.DetailCallback;
import com.callebex.sdk.service.callback.DoneCallback;
import com.callebex.sdk.service.callback.ItemCallback;
import com.callebex.sdk.service.callback.ListCallback;
import com.callebex.sdk.service.callback.UpdateCallback;
import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.ResultCode;
import com.callebex.sdk.service.model.SessionInfo;
import com.callebex.sdk.service.records.DeviceInfo;
import com.callebex.sdk.service.records.KeyInfo;
import com.callebex.sdk.service.status.SyncState;
import com.callebex.stubs.keycore.KeyServer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The key server jobs of CalleBexService2 (as KiwyService calls them) against the key server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyServerJobsTest {

    private KeyServer keyServer;
    private CalleBexService2 service;
    /** What the last callback got: a SessionInfo, a list, "done", or the error as {HttpStatus, ErrorCode}. */
    private Object result;

    @Before
    public void start() throws Exception {
        keyServer = new KeyServer();
        System.setProperty("keycore.api.url", keyServer.start());
        // The service is built only after keycore.api.url has been set for this test.
        service = Robolectric.buildService(CalleBexService2.class).create().get();
    }

    /** Leaves the JVM as a new process would find it: no server URL, no clock offset. */
    @After
    public void stop() {
        keyServer.stop();
        System.clearProperty("keycore.api.url");
        KeycoreApi.clockOffset = 0;
    }

    /** Runs the main looper until a callback answered; the HTTP calls run on Retrofit's own thread. */
    private Object await() throws InterruptedException {
        // The deadline is 15 s. idle() runs callbacks posted to the main looper, and the 5 ms
        // sleep lets Retrofit's thread finish its call.
        for (long end = System.currentTimeMillis() + 15000; result == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Object answer = result;
        assertNotNull("no callback", answer);
        // Clearing result means each job needs its own await(), and a second answer arriving
        // before await() would overwrite the first.
        result = null;
        return answer;
    }

    /**
     * One class implements every callback interface so a single instance can be passed to any job.
     * Errors are stored as {status, error}, and both completion forms store "done".
     */
    private abstract class Callbacks implements CompletionCallback, ListCallback, ItemCallback, DetailCallback, DoneCallback {
        public void onResult(HttpStatus status, ErrorCode error) { result = new Object[]{status, error}; }
        public void onComplete() { result = "done"; }
        public void onList(List<SessionInfo> keys) { result = keys; }
        public void onItem(SessionInfo key) { result = key; }
        public void onDetail(SessionInfo key) { result = key; }
        public void onDone() { result = "done"; }
    }

    /**
     * An anonymous subclass is needed because Callbacks is abstract.
     */
    private final Callbacks callbacks = new Callbacks() { };

    private void signIn() throws InterruptedException {
        // The server learns the device id and the SDK's base64 credentials before the service
        // registers, so the registration can be accepted.
        keyServer.registerDevice("device-alice", new SdkPreferences().getBase64Credentials(), "alice");
        service.registerDevice(new DeviceInfo.Builder("device-alice").build(), callbacks);
        assertEquals("done", await());
    }

    @Test
    public void deviceAuthenticates() throws Exception {
        assertFalse(service.isAuthenticated());
        signIn();
        assertTrue(service.isAuthenticated());
        // The API token the server issued for the device is the one now stored in SdkPreferences.
        assertEquals(keyServer.devices().get(0).tokenApi, new SdkPreferences().getTokenApi());
    }

    @Test
    public void keysAreDownloadedAndStored() throws Exception {
        signIn();
        service.listKeys(callbacks);
        assertEquals(2, ((List<?>) await()).size());

        // Both listed keys were also persisted to the Key table.
        assertEquals(2, new Select().from(Key.class).execute().size());
        SessionInfo key = service.findKey(9000L, null);
        assertEquals(keyServer.key(9000).end, key.getEndedAt().getMillis());
        // findKey also resolves by its second argument: "reservation-5001" finds key 9001.
        assertEquals(Long.valueOf(9001), service.findKey(null, "reservation-5001").getTimestamp());
    }

    @Test
    public void keyIsEnabledThenRestitutedWithItsSyntheses() throws Exception {
        signIn();
        service.fetchKey(new KeyInfo.TextBuilder(9000L).build(), callbacks);
        SessionInfo enabled = (SessionInfo) await();
        assertTrue(enabled.isConnected());
        assertTrue(keyServer.key(9000).enabled);
        Key stored = new Select().from(Key.class).where("OtaId = ?", 9000L).executeSingle();
        // The enabled key's tokenPart1 is stored locally exactly as the server holds it.
        assertEquals(keyServer.key(9000).tokenPart1, stored.getVirtualKey().getTokenPart1());

        // A NEW synthesis is stored before ending the key, and the end call is expected to carry
        // it to the server.
        storeSynthesis(stored);
        service.endKey(new KeyInfo.MileageBuilder(9000L).build(), callbacks);
        assertEquals(Long.valueOf(9000), ((SessionInfo) await()).getTimestamp());
        assertNotNull(keyServer.key(9000).restitutedAt);
        assertFalse(keyServer.key(9000).enabled);
        // The synthesis arrived on the key's server record with its LOCK_DOORS code.
        assertEquals("LOCK_DOORS", keyServer.key(9000).syntheses.get(0).get("operationCode").getAsString());
        assertNull(service.findKey(9000L, null));
        // the key's syntheses went with it: none is left to send again
        assertTrue(new Select().from(VehicleSynthesis.class).execute().isEmpty());
    }

    @Test
    public void keyUpdateSendsItsNewPeriodInOrder() throws Exception {
        signIn();
        // The new period keeps the server's current begin and ends six hours later.
        DateTime begin = new DateTime(keyServer.key(9000).begin), end = begin.plusHours(6);
        // as KiwyService.requestReservation builds it: offset, start date, end date
        service.updateKey(new KeyInfo.RangeBuilder(9000L, begin, end).setEnabled(true).build(), new UpdateCallback() {
            public void onUpdate(SessionInfo key) { result = key; }
            public void onResult(HttpStatus status, ErrorCode error) { result = error; }
        });
        // The returned key and the server record both carry the new end, the begin is unchanged,
        // and the key stays enabled.
        assertEquals(end.getMillis(), ((SessionInfo) await()).getEndedAt().getMillis());
        assertEquals(begin.getMillis(), keyServer.key(9000).begin);
        assertEquals(end.getMillis(), keyServer.key(9000).end);
        assertTrue(keyServer.key(9000).enabled);
    }

    @Test
    public void synthesesAreUploaded() throws Exception {
        signIn();
        service.fetchKey(new KeyInfo.TextBuilder(9000L).build(), callbacks);
        await();
        VehicleSynthesis synthesis = storeSynthesis(new Select().from(Key.class).where("OtaId = ?", 9000L).executeSingle());

        service.syncSyntheses(callbacks);
        assertEquals("done", await());
        // Exactly one synthesis was received, and it is marked SYNCHRONIZED locally so it is not
        // picked for upload again.
        assertEquals(1, keyServer.syntheses().size());
        assertEquals(Long.valueOf(9000), keyServer.syntheses().get(0).otaId);
        assertEquals("OK", keyServer.syntheses().get(0).json.get("operationState").getAsString());
        assertEquals(SyncState.SYNCHRONIZED, new Select().from(VehicleSynthesis.class).executeSingle().getSyncState());
    }

    @Test
    public void anotherUsersKeyIsRefusedToTheCaller() throws Exception {
        signIn();
        service.fetchKey(new KeyInfo.TextBuilder(9002L).build(), callbacks);
        Object[] error = (Object[]) await();
        // The refusal comes back with HTTP_OK and ERROR_KEY_ACCESS_DENIED_ID, and the key on the
        // server stays disabled.
        assertEquals(HttpStatus.HTTP_OK, error[0]);
        assertEquals(ErrorCode.ERROR_KEY_ACCESS_DENIED_ID, error[1]);
        assertFalse(keyServer.key(9002).enabled);
    }

    /** A lock the car box reported for the key, not yet sent. */
    private VehicleSynthesis storeSynthesis(Key key) {
        // Links the synthesis to the key and that key's vehicle, and saves it through
        // VehicleSynthesisService in state NEW.
        VehicleSynthesis synthesis = new VehicleSynthesis();
        synthesis.setKey(key);
        synthesis.setVehicle(key.getVehicle());
        synthesis.setOperationCode(Command.LOCK_DOORS);
        synthesis.setOperationState(ResultCode.OK);
        synthesis.setSyncState(SyncState.NEW);
        new VehicleSynthesisService().saveVehicleSynthesis(synthesis);
        return synthesis;
    }
}
