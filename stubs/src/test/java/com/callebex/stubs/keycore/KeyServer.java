// Stand-in for the key server (keycore ".../rest/sdk/v3/") that the key SDK's
// client (com.callebex.sdk.api.KeycoreApi / KeycoreRestService) talks to: device authentication
// (POST /authenticate/accessDevice), the virtual keys it hands out per user (list, get, create, enable,
// update, restitute), the signed vehicle time for the car box's clock (/time), and the syntheses and
// log actions it receives, in the {"ota-api": {data, serverError, serverInformation}} envelope. Keys
// come from stubs/seed.json (a key per seeded reservation with a keyId) and from the fleet stand-in,
// which registers devices and reservation keys here.
package com.callebex.stubs.keycore;

import com.callebex.stubs.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyServer extends StandInServer {

    // Error codes of com.callebex.sdk.service.constant.ErrorCode
    static final int ERROR_INVALID_PARAMETER = 102, ERROR_INVALID_AUTH_SIGNATURE = 113, ERROR_INVALID_AUTH_APP_ID = 120,
            ERROR_INVALID_VEHICLE_ID = 1202, ERROR_ACCESS_DEVICE_INVALID_TOKEN = 1901, ERROR_END_BEFORE_NOW = 2600, ERROR_KEY_END_BEFORE_START = 2601,
            ERROR_KEY_ACCESS_DENIED_ID = 2620, ERROR_KEY_INVALID_ID = 2621;

    public static final class Key {
        public final long id;
        public final String login, extId;
        public long vehicleId, begin, end;
        /** Set on enable: the virtual key the car box checks (see enable()). */
        public String random, tokenPart1, tokenPart2;
        public boolean enabled, revoked;
        /** First enabled (the car taken) and restituted (the car given back). */
        public Long enabledAt, restitutedAt;
        /** Syntheses that came with the restitution. */
        public final List<JsonObject> syntheses = new ArrayList<>();

        Key(long id, String login, long vehicleId, long begin, long end, String extId) {
            this.id = id;
            this.login = login;
            this.vehicleId = vehicleId;
            this.begin = begin;
            this.end = end;
            this.extId = extId;
        }

        boolean live() {
            return !revoked && restitutedAt == null;
        }
    }

    /** A phone the fleet back end vouched for: the token it may authenticate with, and its SDK ids. */
    public static final class Device {
        public final String token, appUuid, instanceUuid, login;
        /** The API token of its last successful authentication, null before. */
        public String tokenApi;

        Device(String token, String appUuid, String instanceUuid, String login) {
            this.token = token;
            this.appUuid = appUuid;
            this.instanceUuid = instanceUuid;
            this.login = login;
        }
    }

    /** A synthesis or log action as received, with who sent it. */
    public static final class Received {
        public final String login;
        public final Long otaId;
        public final JsonObject json;

        Received(String login, Long otaId, JsonObject json) {
            this.login = login;
            this.otaId = otaId;
            this.json = json;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, JsonObject> vehicles = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Device> sessions = new LinkedHashMap<>();
    private final Map<Long, Key> keys = new LinkedHashMap<>();
    private final List<Received> syntheses = new ArrayList<>(), logs = new ArrayList<>();
    private long nextKeyId = 1;

    public KeyServer() throws IOException {
        this(null);
    }

    public KeyServer(File seedFile) throws IOException {
        JsonObject seed = loadSeed(seedFile);
        for (JsonElement e : seed.getAsJsonArray("vehicles")) {
            vehicles.put(number(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        Map<Long, JsonObject> assignations = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("assignations")) {
            assignations.put(number(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("reservations")) {
            JsonObject r = e.getAsJsonObject();
            if (number(r, "keyId") != null) {
                Key key = new Key(number(r, "keyId"), string(r, "user"), number(assignations.get(number(r, "assignationId")), "vehicleId"),
                        date(r, "beginDate"), date(r, "endDate"), "reservation-" + number(r, "id"));
                keys.put(key.id, key);
                nextKeyId = Math.max(nextKeyId, key.id + 1);
            }
        }
    }

    // --- what the fleet back end (or a test) tells the key server ---------------------------------------

    /** Vouches for a device: deviceToken is what it will send in /authenticate/accessDevice, credentials the base64 "appUuid;sdkInstanceUuid". */
    public synchronized void registerDevice(String deviceToken, String credentials, String login) {
        String[] ids = new String(Base64.getDecoder().decode(credentials), StandardCharsets.UTF_8).split(";");
        devices.put(deviceToken, new Device(deviceToken, ids[0], ids.length > 1 ? ids[1] : "", login));
    }

    /** Issues a key for the user on the vehicle for those dates; returns its id (the reservation's keycoreId). */
    public synchronized long addKey(String login, long vehicleId, long begin, long end, String extId) {
        Key key = new Key(nextKeyId++, login, vehicleId, begin, end, extId);
        keys.put(key.id, key);
        return key.id;
    }

    public synchronized void moveKey(long id, long vehicleId, long begin, long end) {
        Key key = keys.get(id);
        key.vehicleId = vehicleId;
        key.begin = begin;
        key.end = end;
    }

    public synchronized void revokeKey(long id) {
        keys.get(id).revoked = true;
    }

    // --- state for tests ---------------------------------------------------------------------------------

    public synchronized List<Key> keys(String login) {
        List<Key> list = new ArrayList<>();
        for (Key key : keys.values()) {
            if (key.login.equals(login)) {
                list.add(key);
            }
        }
        return list;
    }

    public synchronized Key key(long id) {
        return keys.get(id);
    }

    public synchronized List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized List<Received> syntheses() {
        return new ArrayList<>(syntheses);
    }

    // --- requests ----------------------------------------------------------------------------------------

    @Override
    protected void handle(Call call) throws IOException {
        JsonElement data;
        if (call.method.equals("POST") && call.path.equals("/authenticate/accessDevice")) {
            data = authenticate(call);
        } else {
            Device device = session(call);
            String login = device.login;
            JsonObject request = call.json();
            switch (call.method + " " + call.path) {
                case "GET /keys":
                    List<JsonObject> list = new ArrayList<>();
                    for (Key key : keys(login)) {
                        if (key.live() && key.end > System.currentTimeMillis()) {
                            list.add(json(key));
                        }
                    }
                    data = obj("keys", array(list));
                    break;
                case "GET /key":
                    data = obj("key", json(find(login, call.queryLong("id"), call.query.get("extId"))));
                    break;
                case "POST /key/create":
                    data = obj("key", json(create(login, request)));
                    break;
                case "POST /key/enable":
                    data = obj("key", json(enable(find(login, number(request, "id"), string(request, "extId")))));
                    break;
                case "POST /key/update":
                    data = obj("key", json(update(find(login, number(request, "id"), string(request, "extId")), request)));
                    break;
                case "POST /key/restitute":
                    data = obj("key", json(restitute(login, find(login, number(request, "id"), string(request, "extId")), request)));
                    break;
                case "GET /time":
                    data = obj("time", time(login, call.queryLong("vehicleId"), call.query.get("moduleRandom")));
                    break;
                case "POST /synthesis":
                    // Also for a restituted key: the phone may send what it read before the end
                    Key key = keys.get(number(request, "otaId"));
                    if (key == null || !key.login.equals(login)) {
                        throw refuse(key == null ? ERROR_KEY_INVALID_ID : ERROR_KEY_ACCESS_DENIED_ID, "not a key of this user");
                    }
                    data = obj("count", receive(request.getAsJsonArray("syntheses"), login, key.id, syntheses));
                    break;
                case "POST /report/log":
                    data = obj("count", receive(request.getAsJsonArray("logActions"), login, null, logs));
                    break;
                default:
                    call.send(404, "text/plain", ("no endpoint " + call.method + " " + call.path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
        }
        call.sendJson(envelope(data, 0, "", true));
    }

    @Override
    protected void sendRefusal(Call call, Refusal refusal) throws IOException {
        call.sendJson(envelope(null, refusal.code, refusal.getMessage(), refusal.authenticated));
    }

    private static JsonObject envelope(JsonElement data, int error, String message, boolean authenticated) {
        return obj("ota-api", obj("data", data,
                "serverError", obj("error", error, "disconnectDevice", false, "message", message, "authenticated", authenticated),
                "serverInformation", obj("serverTime", System.currentTimeMillis())));
    }

    // --- authentication ----------------------------------------------------------------------------------

    /** Signed with the device token; answers a new API token that signs the device's later calls. */
    private JsonObject authenticate(Call call) {
        Device device = devices.get(string(call.json(), "deviceToken"));
        if (device == null) {
            throw new Refusal(ERROR_ACCESS_DEVICE_INVALID_TOKEN, "unknown device token", false);
        }
        String timestamp = checkTimestamp(call);
        if (!device.appUuid.equals(call.header("auth-appId"))) {
            throw new Refusal(ERROR_INVALID_AUTH_APP_ID, "auth-appId is not the device's app", false);
        }
        if (!signature(device.instanceUuid, device.token, call, call.body, timestamp).equals(call.header("auth-signature"))) {
            throw new Refusal(ERROR_INVALID_AUTH_SIGNATURE, "bad auth-signature", false);
        }
        sessions.remove(device.tokenApi);
        device.tokenApi = newToken();
        sessions.put(device.tokenApi, device);
        return obj("token", device.tokenApi);
    }

    /** The authenticated device whose instance id and API token give the request's auth-signature. */
    private Device session(Call call) {
        String timestamp = checkTimestamp(call);
        for (Device device : sessions.values()) {
            if (signature(device.instanceUuid, device.tokenApi, call, call.body, timestamp).equals(call.header("auth-signature"))) {
                return device;
            }
        }
        throw new Refusal(ERROR_INVALID_AUTH_SIGNATURE, "no authenticated device signs this request", false);
    }

    // --- keys --------------------------------------------------------------------------------------------

    /** The user's key by id, else by extId; refused when unknown, another user's, revoked or restituted. */
    private Key find(String login, Long id, String extId) {
        Key key = id == null ? null : keys.get(id);
        if (key == null && extId != null) {
            for (Key k : keys.values()) {
                if (extId.equals(k.extId) && k.live()) {
                    key = k;
                }
            }
        }
        if (key == null || !key.live()) {
            throw refuse(ERROR_KEY_INVALID_ID, "no such key");
        }
        if (!key.login.equals(login)) {
            throw refuse(ERROR_KEY_ACCESS_DENIED_ID, "key of another user");
        }
        return key;
    }

    private Key create(String login, JsonObject request) {
        JsonObject vehicle = null;
        for (JsonObject v : vehicles.values()) {
            if (v.get("vin").getAsString().equals(string(request, "vehicleExtId"))) {
                vehicle = v;
            }
        }
        if (vehicle == null) {
            throw refuse(ERROR_INVALID_VEHICLE_ID, "unknown vehicleExtId");
        }
        Long begin = date(request, "beginDate"), end = date(request, "endDate");
        checkPeriod(begin, end);
        Key key = keys.get(addKey(login, number(vehicle, "id"), begin, end, string(request, "extId")));
        return flag(request, "enableNow") ? enable(key) : key;
    }

    /** Makes the virtual key: a fresh random and two 16-byte tokens derived from the car box's secret. */
    private Key enable(Key key) {
        if (key.end <= System.currentTimeMillis()) {
            throw refuse(ERROR_END_BEFORE_NOW, "key already over");
        }
        if (!key.enabled) {
            byte[] bytes = new byte[4];
            random.nextBytes(bytes);
            key.random = String.format("%08x", ByteBuffer.wrap(bytes).getInt());
            String secret = string(vehicles.get(key.vehicleId), "boxSecret");
            key.tokenPart1 = sha512Hex(secret + "+" + key.id + "+" + key.random + "+1").substring(0, 32);
            key.tokenPart2 = sha512Hex(secret + "+" + key.id + "+" + key.random + "+2").substring(0, 32);
            key.enabled = true;
            key.enabledAt = System.currentTimeMillis();
        }
        return key;
    }

    private Key update(Key key, JsonObject request) {
        Long begin = date(request, "beginDate"), end = date(request, "endDate");
        begin = begin == null ? key.begin : begin;
        end = end == null ? key.end : end;
        checkPeriod(begin, end);
        key.begin = begin;
        key.end = end;
        return flag(request, "enableNow") ? enable(key) : key;
    }

    private Key restitute(String login, Key key, JsonObject request) {
        JsonArray list = request.getAsJsonArray("syntheses");
        if (list != null) {
            receive(list, login, key.id, syntheses);
            for (JsonElement synthesis : list) {
                key.syntheses.add(synthesis.getAsJsonObject());
            }
        }
        key.restitutedAt = System.currentTimeMillis();
        key.enabled = false;
        return key;
    }

    private static void checkPeriod(Long begin, Long end) {
        if (begin == null || end == null) {
            throw refuse(ERROR_INVALID_PARAMETER, "beginDate and endDate are required");
        }
        if (end <= begin) {
            throw refuse(ERROR_KEY_END_BEFORE_START, "endDate before beginDate");
        }
        if (end <= System.currentTimeMillis()) {
            throw refuse(ERROR_END_BEFORE_NOW, "endDate is past");
        }
    }

    /**
     * The time the car box sets its clock to, for a holder of an enabled key on that vehicle: 4 bytes of
     * epoch seconds, then 4 bytes of sha512(boxSecret+moduleRandom+secondsHex), in hex.
     */
    private String time(String login, Long vehicleId, String moduleRandom) {
        JsonObject vehicle = vehicleId == null ? null : vehicles.get(vehicleId);
        if (vehicle == null) {
            throw refuse(ERROR_INVALID_VEHICLE_ID, "unknown vehicle");
        }
        if (moduleRandom == null || !moduleRandom.matches("[0-9a-fA-F]{8}")) {
            throw refuse(ERROR_INVALID_PARAMETER, "moduleRandom must be 4 bytes in hex");
        }
        long now = System.currentTimeMillis();
        boolean holder = false;
        for (Key key : keys(login)) {
            holder |= key.live() && key.enabled && key.vehicleId == vehicleId && key.begin <= now && now < key.end;
        }
        if (!holder) {
            throw refuse(ERROR_KEY_ACCESS_DENIED_ID, "no enabled key on this vehicle now");
        }
        String seconds = String.format("%08x", now / 1000L);
        return seconds + sha512Hex(string(vehicle, "boxSecret") + "+" + moduleRandom.toLowerCase() + "+" + seconds).substring(0, 8);
    }

    private static int receive(JsonArray items, String login, Long otaId, List<Received> into) {
        if (items == null) {
            throw refuse(ERROR_INVALID_PARAMETER, "nothing to store");
        }
        for (JsonElement item : items) {
            into.add(new Received(login, otaId, item.getAsJsonObject()));
        }
        return items.size();
    }

    /** RestKey: the virtual key is there only while the key is enabled. */
    private JsonObject json(Key key) {
        JsonObject v = vehicles.get(key.vehicleId);
        JsonObject vehicle = obj("id", key.vehicleId, "extId", string(v, "vin"), "brand", string(v, "manufacturer"),
                "model", string(v, "model"), "plate", string(v, "licensePlate"), "vin", string(v, "vin"));
        JsonObject virtualKey = !key.enabled ? null : obj("tokenPart1", key.tokenPart1, "tokenPart2", key.tokenPart2,
                "bluetoothName", string(v, "bluetoothName"), "bluetoothMacAddress", string(v, "bluetoothMacAddress"), "random", key.random);
        return obj("id", key.id, "extId", key.extId, "beginDate", iso(key.begin), "endDate", iso(key.end),
                "mileageLimit", number(v, "mileageLimit"), "vehicle", vehicle, "virtualKey", virtualKey);
    }
}
