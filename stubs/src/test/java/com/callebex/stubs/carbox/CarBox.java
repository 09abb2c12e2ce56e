// Stand-in for the car's BLE box, the device the key SDK's BleManager and BleGattClient talk to,
// over Robolectric's Bluetooth shadows. It advertises under the
// vehicle's BLE name (stubs/seed.json) to the phone's LE scans, accepts the GATT connection with the
// pairing service of BleUuids, takes the CCCD notification enables, checks the command tokens against
// the virtual keys the key server stand-in handed out (derived from the box secret it shares with that
// server), locks, unlocks and enables the engine, answers with event notifications on the command
// characteristic, serves the synthesis reads from its state (GPS position: its station), keeps a clock set by the signed
// challenge exchange (ASK/NEW/SET_CHALLENGE on the lock characteristic) and answers RSSI reads.
package com.callebex.stubs.carbox;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.callebex.sdk.ble.uuid.BleUuids;
import com.callebex.stubs.StandInServer;
import com.callebex.stubs.keycore.KeyServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CarBox {

    // Command bytes (byte 0 of both tokens)
    static final int LOCK_DOORS = 0x01, UNLOCK_DOORS = 0x02, ENABLE_ENGINE = 0x03, DISABLE_ENGINE = 0x04;
    // Event action codes (long form, byte 1)
    static final int ACTION_NONE = 0x00, ACTION_LOCK = 0x01, ACTION_UNLOCK = 0x02, ACTION_ENGINE_READY = 0x04;
    // Event result codes (long form, byte 2)
    public static final int NO_KEY = 0x01, INVALID_KEY = 0x02, REVOKED = 0x03, OK = 0x04, NOT_AVAILABLE = 0x06,
            OPERATION_DONE = 0x07, TOO_EARLY = 0x09, TOO_LATE = 0x0A, NO_TIME_SET = 0x0D, TOKENS_NOT_MATCHING = 0x10;
    // Clock messages on the lock characteristic
    static final int ASK_CHALLENGE = 0x01, NEW_CHALLENGE = 0x02, SET_CHALLENGE = 0x03;

    /** Delays of the box: a notification after the write that caused it, the doors' motors, a refused link. */
    private static final long ANSWER_MS = 50, DOORS_MS = 300, LINK_MS = 20, ADVERTISE_MS = 100;
    /** Advertised tx power; the cabin temperature the status reports. */
    private static final int TX_POWER = -59, CABIN_CELSIUS = 20;
    /** Status link loss (GATT_CONN_TIMEOUT) and failed connection (GATT_ERROR) as Android reports them. */
    private static final int LINK_LOST = 0x08, GATT_ERROR = 0x85;

    /** A command as the box handled it: the command byte, the key id from the tokens (-1 if none) and the result code. */
    public static final class Handled {
        public final int command;
        public final long keyId;
        public final int result;

        Handled(int command, long keyId, int result) {
            this.command = command;
            this.keyId = keyId;
            this.result = result;
        }

        @Override
        public String toString() {
            return "command " + command + " key " + keyId + " result " + result;
        }
    }

    private final KeyServer keyServer;
    private final long vehicleId;
    private final String name, address, secret;
    private final boolean electric;
    /** Energy per 100 km (l or kWh), from the seed's tank capacity and range. */
    private final float rate;
    private final int fullRange;
    private final float tankCapacity;
    /** Where the car is parked: the station of its assignation in the seed. */
    private float latitude, longitude;

    private final Handler main = new Handler(Looper.getMainLooper());
    /** The Robolectric application the box was made in: the box powers off when a later test has another. */
    private final Object host = RuntimeEnvironment.getApplication();
    private final SecureRandom random = new SecureRandom();
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    /** The box's own thread: advertising ticks, link changes and notifications, in real time. */
    private final ScheduledExecutorService radio;
    private ScanResult advertisement;
    private boolean advertisePending;

    // State (guarded by this)
    private boolean powered;
    private BluetoothGatt link;
    private Relay relay;
    private final Set<UUID> subscribed = new HashSet<>();
    private byte[] token1;
    private byte[] challenge;
    /** Box clock minus the host clock, null until set by the challenge exchange. */
    private Long clockOffset;
    private boolean locked = true, engineEnabled;
    /** The car's own key is in it while the car is driven: from drive() until the doors are locked. */
    private boolean keyPresent;
    private int odometer, actionId, signal = -60, firmwareMajor = 8, firmwareMinor = 5;
    private float fuelPercent = 100;
    private final List<Handled> handled = new ArrayList<>();

    /** The box of the seeded vehicle (stubs/seed.json), checking the keys that server hands out. */
    public CarBox(KeyServer keyServer, long vehicleId) throws IOException {
        this.keyServer = keyServer;
        this.vehicleId = vehicleId;
        JsonObject vehicle = null;
        File seed = new File("stubs/seed.json");
        JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("vehicles")) {
            if (e.getAsJsonObject().get("id").getAsLong() == vehicleId) {
                vehicle = e.getAsJsonObject();
            }
        }
        if (vehicle == null) {
            throw new IllegalArgumentException("no vehicle " + vehicleId + " in " + seed);
        }
        name = vehicle.get("bluetoothName").getAsString();
        address = vehicle.get("bluetoothMacAddress").getAsString();
        secret = vehicle.get("boxSecret").getAsString();
        electric = "ELECTRIC".equals(vehicle.get("energy").getAsString());
        fullRange = vehicle.get("range").getAsInt();
        tankCapacity = vehicle.get("tankCapacity").getAsFloat();
        rate = tankCapacity * 100f / fullRange;
        for (JsonElement a : root.getAsJsonArray("assignations")) {
            for (JsonElement st : root.getAsJsonArray("stations")) {
                if (a.getAsJsonObject().get("vehicleId").getAsLong() == vehicleId
                        && st.getAsJsonObject().get("id").equals(a.getAsJsonObject().get("stationId"))) {
                    latitude = st.getAsJsonObject().get("latitude").getAsFloat();
                    longitude = st.getAsJsonObject().get("longitude").getAsFloat();
                }
            }
        }

        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(this::onNewGatt);

        service = new BluetoothGattService(BleUuids.pairingServiceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(BleUuids.challengeCharacteristicUuid, BluetoothGattCharacteristic.PROPERTY_READ, false);
        characteristic(BleUuids.statusCharacteristicUuid, BluetoothGattCharacteristic.PROPERTY_READ, false);
        characteristic(BleUuids.keyCharacteristicUuid, BluetoothGattCharacteristic.PROPERTY_READ, false);
        characteristic(BleUuids.responseCharacteristicUuid, BluetoothGattCharacteristic.PROPERTY_WRITE, false);
        characteristic(BleUuids.seedCharacteristicUuid, BluetoothGattCharacteristic.PROPERTY_WRITE, false);
        characteristic(BleUuids.commandCharacteristicUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
        characteristic(BleUuids.lockCharacteristicUuid, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);

        radio = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "carbox-" + name);
            t.setDaemon(true);
            return t;
        });
        radio.scheduleWithFixedDelay(this::advertiseTick, ADVERTISE_MS, ADVERTISE_MS, TimeUnit.MILLISECONDS);
    }

    private void characteristic(UUID uuid, int properties, boolean notifies) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.setValue(new byte[0]); // the shadow answers no read of a characteristic without a value
        if (notifies) {
            c.addDescriptor(new BluetoothGattDescriptor(BleUuids.clientConfigDescriptorUuid,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(c);
    }

    // --- power and radio -----------------------------------------------------------------------------

    /** Powers the box: it advertises to the phone's LE scans until a phone connects. */
    public synchronized CarBox start() {
        powered = true;
        return this;
    }

    /** Powers the box off: the link drops as out of range, advertising stops. */
    public void stop() {
        BluetoothGatt lost;
        synchronized (this) {
            powered = false;
            lost = link;
            closeLink();
        }
        if (lost != null) {
            ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
            shadowDevice.simulateGattConnectionChange(LINK_LOST, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** Runs on the radio thread: has the main thread offer the advertisement to the phone's running scans. */
    private void advertiseTick() {
        if (RuntimeEnvironment.getApplication() != host) {
            radio.shutdownNow(); // made by a test that has ended
            return;
        }
        synchronized (this) {
            if (powered && link == null && !advertisePending) {
                advertisePending = true;
                main.post(this::advertise);
            }
        }
    }

    /** On the main thread, as Android delivers scan results: every running scan whose filters let it through hears it. */
    private void advertise() {
        ScanResult result;
        synchronized (this) {
            advertisePending = false;
            if (!powered || link != null) {
                return;
            }
            result = advertisement();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        List<ShadowBluetoothLeScanner.ScanParams> scans;
        try {
            scans = new ArrayList<>(shadowScanner.getActiveScans());
        } catch (ConcurrentModificationException e) {
            return; // a scan is being started on another thread: next advertisement
        }
        for (ShadowBluetoothLeScanner.ScanParams scan : scans) {
            if (scan.scanCallback() != null && passes(scan.scanFilters(), result)) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private static boolean passes(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The advertising data: flags; manufacturer data whose bytes 25-26 and 27-28 (of the whole record)
     * are the firmware major and minor, byte 29 the tx power; then the complete local name.
     */
    private ScanResult advertisement() {
        ByteBuffer record = ByteBuffer.allocate(32 + name.length());
        record.put(new byte[]{2, 0x01, 0x06});
        record.put((byte) 26).put((byte) 0xFF).putShort((short) 0xFFFF);
        for (String part : address.split(":")) {
            record.put((byte) Integer.parseInt(part, 16));
        }
        record.position(25);
        record.putShort((short) firmwareMajor).putShort((short) firmwareMinor).put((byte) TX_POWER);
        record.put((byte) (name.length() + 1)).put((byte) 0x09).put(name.getBytes(StandardCharsets.UTF_8));
        byte[] bytes = record.array();
        if (advertisement == null || !Arrays.equals(advertisement.getScanRecord().getBytes(), bytes) || advertisement.getRssi() != signal) {
            advertisement = new ScanResult(device, ScanRecord.parseFromBytes(bytes), signal, SystemClock.elapsedRealtimeNanos());
        }
        return advertisement;
    }

    // --- GATT link -----------------------------------------------------------------------------------

    /** The phone called connectGatt on the box's device (main thread): serve the GATT database, then bring the link up. */
    private void onNewGatt(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        synchronized (this) {
            if (!powered) {
                radio(() -> {
                    ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
                    shadowDevice.simulateGattConnectionChange(GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                }, LINK_MS);
                return;
            }
            closeLink();
            link = gatt;
            relay = new Relay(shadowGatt.getGattCallback());
            shadowGatt.setGattCallback(relay);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(service.getCharacteristic(BleUuids.commandCharacteristicUuid));
            shadowGatt.allowCharacteristicNotification(service.getCharacteristic(BleUuids.lockCharacteristicUuid));
        }
        radio(() -> shadowGatt.notifyConnection(address), LINK_MS);
    }

    private void radio(Runnable task, long delayMs) {
        if (!radio.isShutdown()) {
            radio.schedule(task, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    private void closeLink() {
        link = null;
        relay = null;
        subscribed.clear();
        token1 = null;
        challenge = null;
    }

    private synchronized void linkDown(BluetoothGatt gatt) {
        if (gatt == link) {
            closeLink();
        }
    }

    /** Sends a notification on the characteristic, from the radio thread, if the phone enabled it on this link. */
    private void notifyLater(final BluetoothGatt gatt, final UUID uuid, final byte[] value, long delayMs) {
        radio(() -> {
            Relay to;
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            synchronized (CarBox.this) {
                ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
                if (gatt != link || shadowGatt.isClosed() || !subscribed.contains(uuid)) {
                    return;
                }
                to = relay;
                c.setValue(value);
            }
            to.app.onCharacteristicChanged(gatt, c, value);
        }, delayMs);
    }

    /**
     * Sits between the shadow and the app's BluetoothGattCallback: the box sees each write, descriptor
     * write, read and link change before the app hears of it, and fills in what is read.
     */
    private final class Relay extends BluetoothGattCallback {
        final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                linkDown(g);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            subscribe(g, descriptor);
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            written(g, characteristic.getUuid(), characteristic.getValue().clone());
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            answer(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            answer(g, characteristic, status);
        }

        private void answer(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = read(characteristic.getUuid());
            characteristic.setValue(value);
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, signal(), status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    private synchronized void subscribe(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        if (gatt == link && descriptor.getUuid().equals(BleUuids.clientConfigDescriptorUuid)) {
            UUID uuid = descriptor.getCharacteristic().getUuid();
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                subscribed.add(uuid);
            } else {
                subscribed.remove(uuid);
            }
        }
    }

    // --- protocol ------------------------------------------------------------------------------------

    private synchronized void written(BluetoothGatt gatt, UUID uuid, byte[] value) {
        if (gatt != link) {
            return;
        }
        if (uuid.equals(BleUuids.responseCharacteristicUuid)) {
            token1 = value;
        } else if (uuid.equals(BleUuids.seedCharacteristicUuid)) {
            command(gatt, token1, value);
            token1 = null;
        } else if (uuid.equals(BleUuids.lockCharacteristicUuid) && value.length > 0) {
            if ((value[0] & 0xFF) == ASK_CHALLENGE) {
                challenge = new byte[4];
                random.nextBytes(challenge);
                byte[] answer = {(byte) NEW_CHALLENGE, challenge[0], challenge[1], challenge[2], challenge[3], (byte) (clockOffset != null ? 1 : 0)};
                notifyLater(gatt, BleUuids.lockCharacteristicUuid, answer, ANSWER_MS);
            } else if ((value[0] & 0xFF) == SET_CHALLENGE) {
                setClock(value);
            }
        }
    }

    /**
     * SET_CHALLENGE + 4 bytes of epoch seconds + 4 bytes of signature, the key server's /time answer:
     * the signature is the first 4 bytes of sha512(boxSecret+"+"+challenge+"+"+seconds), both in hex.
     * The clock is set only for the challenge last given out, once; nothing is notified either way.
     */
    private void setClock(byte[] value) {
        byte[] given = challenge;
        challenge = null;
        if (given == null || value.length != 9) {
            return;
        }
        String seconds = hex(Arrays.copyOfRange(value, 1, 5));
        String signature = StandInServer.sha512Hex(secret + "+" + hex(given) + "+" + seconds).substring(0, 8);
        if (signature.equals(hex(Arrays.copyOfRange(value, 5, 9)))) {
            clockOffset = Long.parseLong(seconds, 16) * 1000L - System.currentTimeMillis();
        }
    }

    /**
     * Token 1 (response char) and token 2 (seed char): [command][16 bytes of tokenPart1/2][key id bytes
     * 4-5 / 6-7 of its 8 big-endian bytes]. Answers [command][action][result][action id] on the command
     * characteristic; a lock or unlock that went through is followed by its OPERATION_DONE once the doors moved.
     */
    private void command(BluetoothGatt gatt, byte[] t1, byte[] t2) {
        int command = t2.length > 0 ? t2[0] & 0xFF : 0;
        long keyId = -1;
        int result;
        if (t1 == null || t1.length != 19 || t2.length != 19 || t1[0] != t2[0]) {
            result = TOKENS_NOT_MATCHING;
        } else {
            keyId = ((t1[17] & 0xFFL) << 24) | ((t1[18] & 0xFFL) << 16) | ((t2[17] & 0xFFL) << 8) | (t2[18] & 0xFFL);
            result = check(command, keyId, Arrays.copyOfRange(t1, 1, 17), Arrays.copyOfRange(t2, 1, 17));
        }
        int action = command == LOCK_DOORS ? ACTION_LOCK : command == UNLOCK_DOORS ? ACTION_UNLOCK
                : command == ENABLE_ENGINE || command == DISABLE_ENGINE ? ACTION_ENGINE_READY : ACTION_NONE;
        if (result == OK) {
            if (command == LOCK_DOORS || command == UNLOCK_DOORS) {
                locked = command == LOCK_DOORS;
                keyPresent &= !locked;
            } else {
                engineEnabled = command == ENABLE_ENGINE;
            }
        }
        actionId = actionId % 255 + 1;
        handled.add(new Handled(command, keyId, result));
        notifyLater(gatt, BleUuids.commandCharacteristicUuid, new byte[]{(byte) command, (byte) action, (byte) result, (byte) actionId}, ANSWER_MS);
        if (result == OK && action != ACTION_ENGINE_READY) {
            notifyLater(gatt, BleUuids.commandCharacteristicUuid, new byte[]{(byte) command, (byte) action, (byte) OPERATION_DONE, (byte) actionId}, DOORS_MS);
        }
    }

    /** The key must be one the key server enabled for this vehicle, its tokens derived from this box's secret, live and due now. */
    private int check(int command, long keyId, byte[] part1, byte[] part2) {
        long begin, end;
        synchronized (keyServer) {
            KeyServer.Key key = keyServer.key(keyId);
            if (key == null || key.vehicleId != vehicleId || key.random == null) {
                return NO_KEY;
            }
            if (!Arrays.equals(part1, tokenPart(key, 1)) || !Arrays.equals(part2, tokenPart(key, 2))) {
                return INVALID_KEY;
            }
            if (key.revoked || key.restitutedAt != null) {
                return REVOKED;
            }
            begin = key.begin;
            end = key.end;
        }
        if (clockOffset == null) {
            return NO_TIME_SET;
        }
        long now = System.currentTimeMillis() + clockOffset;
        if (now < begin) {
            return TOO_EARLY;
        }
        if (now >= end) {
            return TOO_LATE;
        }
        return command >= LOCK_DOORS && command <= DISABLE_ENGINE ? OK : NOT_AVAILABLE;
    }

    private byte[] tokenPart(KeyServer.Key key, int part) {
        String hex = StandInServer.sha512Hex(secret + "+" + key.id + "+" + key.random + "+" + part).substring(0, 32);
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** What a read of the characteristic gives now. */
    private synchronized byte[] read(UUID uuid) {
        if (uuid.equals(BleUuids.challengeCharacteristicUuid)) {
            // Part 1: the 20-byte status, then 0x01: part 2 follows
            byte[] status = status();
            byte[] part = Arrays.copyOf(status, status.length + 1);
            part[status.length] = 0x01;
            return part;
        }
        if (uuid.equals(BleUuids.statusCharacteristicUuid)) {
            // Part 2: engine, last action id and their XOR (so the joined status keeps its check byte), then 0x00: last part
            int engine = engineEnabled ? 1 : 0;
            return new byte[]{(byte) engine, (byte) actionId, (byte) (engine ^ actionId), 0x00};
        }
        if (uuid.equals(BleUuids.keyCharacteristicUuid)) {
            // The GPS position as SynthesisCallback reads it: longitude, latitude, epoch seconds of the box clock (0 when unset)
            return ByteBuffer.allocate(12).putFloat(longitude).putFloat(latitude)
                    .putInt(clockOffset == null ? 0 : (int) ((System.currentTimeMillis() + clockOffset) / 1000L)).array();
        }
        return new byte[0];
    }

    /**
     * The 20-byte status: [check = XOR of bytes 1-19][range km, 3 bytes][power type bit 7 | consumption]
     * [odometer, 3 bytes][counter type bit 7 | fuel %][epoch seconds, 4 bytes, all ones when the clock is
     * unset][fuel unit bits 7-5, charger 0x10, trunk 0x08, locked 0x04, key present 0x01][consumption
     * tenths][tank level in tenths of a tank][speed][temperature][range tenths][distance unit bits 5-4].
     */
    private byte[] status() {
        float range = fullRange * fuelPercent / 100f;
        ByteBuffer b = ByteBuffer.allocate(20);
        b.put((byte) 0);
        b.put(int24((int) range));
        b.put((byte) ((electric ? 0x80 : 0) | ((int) rate & 0x7F)));
        b.put(int24(odometer));
        b.put((byte) (0x80 | Math.round(fuelPercent)));
        b.putInt(clockOffset == null ? -1 : (int) ((System.currentTimeMillis() + clockOffset) / 1000L));
        b.put((byte) ((locked ? 0x04 : 0) | (keyPresent ? 0x01 : 0)));
        b.put((byte) ((int) (rate * 10) % 10));
        b.put((byte) Math.round(fuelPercent));
        b.put((byte) 0);
        b.put((byte) CABIN_CELSIUS);
        b.put((byte) ((int) (range * 10) % 10));
        b.put((byte) 0);
        byte[] status = b.array();
        for (int i = 1; i < status.length; i++) {
            status[0] ^= status[i];
        }
        return status;
    }

    private static byte[] int24(int value) {
        return new byte[]{(byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    // --- state for tests -----------------------------------------------------------------------------

    public synchronized boolean isConnected() {
        return link != null;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    /** The box clock in ms, null until set. */
    public synchronized Long clock() {
        return clockOffset == null ? null : System.currentTimeMillis() + clockOffset;
    }

    /** Sets the box clock (null: unset, as after a power loss), without the challenge exchange. */
    public synchronized void setClock(Long millis) {
        clockOffset = millis == null ? null : millis - System.currentTimeMillis();
    }

    /** The signal the phone measures: scan results and RSSI reads. */
    public synchronized void setSignal(int rssi) {
        signal = rssi;
    }

    private synchronized int signal() {
        return signal;
    }

    public synchronized void setFirmware(int major, int minor) {
        firmwareMajor = major;
        firmwareMinor = minor;
    }

    /** Drives the car with its key in it: the odometer goes up and the tank down at the vehicle's rate. */
    public synchronized void drive(int km) {
        keyPresent = true;
        odometer += km;
        fuelPercent = Math.max(0f, fuelPercent - km * rate / tankCapacity);
    }

    /** The commands handled so far, oldest first. */
    public synchronized List<Handled> handled() {
        return new ArrayList<>(handled);
    }
}
