/*
 * Checks that keys written through KeySyncService can be read back by CalleBexService2.findKey and
 * KeyService, and that KeyService keeps at most one key active at a time. Before each test a fresh
 * service is started through Robolectric and the SDK preferences are marked authenticated. Each
 * key is built from JSON by the same Gson setup, with every field derived from its numeric id, so
 * the asserts can predict every stored value.
 */
package com.callebex.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callebex.sdk.api.adapter.DateTimeAdapter;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.config.SdkPreferences;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.KeyService;
import com.callebex.sdk.database.service.KeySyncService;
import com.callebex.sdk.service.model.SessionInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** Keys as CalleBexService2 keeps them: KeySyncService writes, KeyService and findKey read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyStoreTest {

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(DateTime.class, new DateTimeAdapter()).create();
    private CalleBexService2 service;
    private final KeySyncService remoteKeyStore = new KeySyncService();
    private final KeyService localKeyStore = new KeyService();

    @Before
    public void startService() {
        service = Robolectric.setupService(CalleBexService2.class);
        // Runs before every test, so each test starts with a newly created service and the
        // authenticated flag set.
        new SdkPreferences(service).setAuthenticated(true);
    }

    private RestKey key(long id) {
        // The JSON uses single quotes, which Gson's lenient fromJson accepts. For example, key(7)
        // has extId "ext-7", vehicle id 70, VIN "VIN7" and Bluetooth name "BOX-7", and it is valid
        // for one day.
        return gson.fromJson("{'id':" + id + ",'extId':'ext-" + id + "','beginDate':'2024-01-01T08:00:00Z',"
                + "'endDate':'2024-01-02T08:00:00Z','vehicle':{'id':" + (id * 10) + ",'vin':'VIN" + id + "'},"
                + "'virtualKey':{'bluetoothName':'BOX-" + id + "','tokenPart1':'00112233445566778899aabbccddeeff'}}",
                RestKey.class);
    }

    @Test
    public void syncedKeysAreFoundAgainAndKeysTheServerDroppedAreDeleted() {
        remoteKeyStore.syncKeys(Arrays.asList(key(7), key(9)));

        SessionInfo byOtaId = service.findKey(7L, null);
        // The test expects the SessionInfo timestamp to carry the key's OTA id, here 7.
        assertEquals(Long.valueOf(7), byOtaId.getTimestamp());
        assertTrue(byOtaId.isConnected());
        // A key can also be looked up by external id alone, with a null OTA id.
        assertEquals(Long.valueOf(9), service.findKey(null, "ext-9").getTimestamp());
        Key stored = localKeyStore.findKey(7L, null);
        assertEquals("BOX-7", stored.getVirtualKey().getBluetoothName());
        assertEquals("VIN7", stored.getVehicle().getVin());
        // The stored scheduled end is a java.util.Date equal to the JSON endDate.
        assertEquals(new DateTime("2024-01-02T08:00:00Z").toDate(), stored.getEndDateScheduled());

        // A sync holding only key 9 must remove key 7, both from findKey and from the local table,
        // which leaves one row.
        remoteKeyStore.syncKeys(Collections.singletonList(key(9)));

        assertNull(service.findKey(7L, null));
        assertEquals(1, localKeyStore.getAllKeys().size());
    }

    @Test
    public void oneKeyAtATimeIsActive() {
        remoteKeyStore.syncKeys(Arrays.asList(key(7), key(9)));
        // Syncing keys never activates one by itself.
        assertNull(localKeyStore.getActiveKey());

        localKeyStore.activateKey(9L);
        // an enabled key fetched while another is active does not take over
        remoteKeyStore.syncKey(key(11));
        assertEquals(Long.valueOf(9), localKeyStore.getActiveKey().getOtaId());
        // The key that did not take over reports isSyncing false.
        assertFalse(service.findKey(11L, null).isSyncing());

        localKeyStore.activateKey(7L);
        assertEquals(Long.valueOf(7), localKeyStore.getActiveKey().getOtaId());
        // Activating 7 displaces 9, which then also reports isSyncing false.
        assertFalse(service.findKey(9L, null).isSyncing());
    }
}
