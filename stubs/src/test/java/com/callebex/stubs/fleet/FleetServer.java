// Stand-in for the fleet REST API (".../rest/mob/v3/") that the fleet client
// (com.callebex.reservation.sdk.net.KiwyApiClient / KiwyApiServices) talks to: sign-in by login and the
// salted SHA-512 password hash, stations, vehicles, assignations, per-user reservations, vehicle
// planning and damage reports with pictures, in the {result, serverError, serverInformation}
// envelope. Seeded from stubs/seed.json; when given the KeyServer stand-in, it registers the signed-in
// device and a key per reservation there, as the real fleet back end does with the key back end, and
// answers a reservation's access dates and real use (realData) from that key.
package com.callebex.stubs.fleet;

import com.callebex.stubs.StandInServer;
import com.callebex.stubs.keycore.KeyServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-in at /authenticate/user checks the salted hash, opens a Session and puts it first in the
 * list, so the newest session is tried first; any other request is matched to the session whose
 * instance id and app token reproduce its auth-signature header. The call is then routed by method
 * and path to handlers that read and change the in-memory maps of reservations and reports.
 * Results go out in the envelope, and a Refusal is answered by sendRefusal with a null result and
 * its code and message.
 */
public class FleetServer extends StandInServer {

    /** Salt the client appends to the password before hashing (ModelMapper.toLoginRequest). */
    public static final String PASSWORD_SALT = "YOUR_PASSWORD_SALT";

    // Error codes of com.callebex.reservation.sdk.service.constants.ErrorCode
    static final int VEHICLE_NOT_AVAILABLE = 3, START_DATE_AFTER_END_DATE = 4, START_DATE_BEFORE_NOW = 5,
            ERROR_UPLOADING_PICTURE_DAMAGE = 33, ERROR_INVALID_PARAMETER = 102, ERROR_INVALID_AUTH_SIGNATURE = 113,
            ERROR_USER_LOGIN_NOT_EXIST = 702, ERROR_USER_PASSWORD = 713,
            ERROR_BOOKING_FORBIDDEN_ACCESS = 1003, ERROR_BOOKING_CANCEL_ALREADY_CANCELED = 1005,
            ERROR_BOOKING_CANCEL_ALREADY_BEGUN = 1006, ERROR_BOOKING_CANCEL_ALREADY_ENDED = 1007,
            ERROR_BOOKING_UPDATE_ALREADY_BEGUN = 1008, ERROR_BOOKING_UPDATE_ALREADY_ENDED = 1009,
            ERROR_BOOKING_EXTERNAL_REFERENCE = 1011, ERROR_BOOKING_UPDATE_ALREADY_CANCELED = 1013,
            ERROR_BOOKING_UPDATE_BEFORE_NOW = 1017, ERROR_VEHICLE_ID_INVALID = 1202;

    /** A reservation may start this long before "now" (the time the form took to fill). */
    static final long START_GRACE_MS = 15 * 60 * 1000L;

    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    public static final class Reservation {
        public final long id;
        public final String login;
        public long assignationId, vehicleId, stationId, begin, end;
        public String extReference;
        public Boolean professionalUsage;
        public Long keyId;
        public int version;
        public boolean cancelled;

        Reservation(long id, String login) {
            this.id = id;
            this.login = login;
        }
    }

    public static final class Report {
        public final long id;
        public final String login;
        public final long reservationId, vehicleId;
        public final Long areaId;
        public final boolean createdAfterStart;
        public final String remarks, pictureType;
        public final byte[] picture;

        Report(long id, String login, Reservation r, JsonObject json, String pictureType, byte[] picture) {
            this.id = id;
            this.login = login;
            this.reservationId = r.id;
            this.vehicleId = r.vehicleId;
            this.areaId = number(json, "reportAreaId");
            this.createdAfterStart = flag(json, "createdAfterStart");
            this.remarks = string(json, "remarks");
            this.pictureType = pictureType;
            this.picture = picture;
        }
    }

    /** A signed-in device: the tokens handed out and the ids its requests may be signed with. */
    static final class Session {
        final JsonObject user;
        final String appAccessToken = newToken(), keycoreAccessToken = newToken();
        final List<String> instanceUuids = new ArrayList<>();

        Session(JsonObject user) {
            this.user = user;
        }
    }

    private final KeyServer keyServer;
    private final JsonObject account, terms;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> stations = new LinkedHashMap<>(), vehicles = new LinkedHashMap<>(), assignations = new LinkedHashMap<>();
    private final Map<Long, Reservation> reservations = new LinkedHashMap<>();
    private final Map<Long, Report> reports = new LinkedHashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private long nextId = 1;

    /** keyServer may be null: then no device or key is registered anywhere. */
    public FleetServer(KeyServer keyServer) throws IOException {
        this(keyServer, null);
    }

    public FleetServer(KeyServer keyServer, File seedFile) throws IOException {
        this.keyServer = keyServer;
        JsonObject seed = loadSeed(seedFile);
        account = seed.getAsJsonObject("account");
        terms = seed.getAsJsonObject("terms");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(string(e.getAsJsonObject(), "login"), e.getAsJsonObject());
        }
        index(seed, "stations", stations);
        index(seed, "vehicles", vehicles);
        index(seed, "assignations", assignations);
        for (JsonElement e : seed.getAsJsonArray("reservations")) {
            JsonObject json = e.getAsJsonObject();
            Reservation r = new Reservation(number(json, "id"), string(json, "user"));
            place(r, assignations.get(number(json, "assignationId")), date(json, "beginDate"), date(json, "endDate"));
            r.extReference = string(json, "extReference");
            r.professionalUsage = flag(json, "professionalUsage");
            r.keyId = number(json, "keyId");
            reservations.put(r.id, r);
            nextId = Math.max(nextId, r.id + 1);
        }
    }

    private void index(JsonObject seed, String name, Map<Long, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(name)) {
            into.put(number(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            nextId = Math.max(nextId, number(e.getAsJsonObject(), "id") + 1);
        }
    }

    // --- state for tests ---------------------------------------------------------------------------------

    public synchronized List<Reservation> reservations(String login) {
        List<Reservation> list = new ArrayList<>();
        for (Reservation r : reservations.values()) {
            if (r.login.equals(login)) {
                list.add(r);
            }
        }
        return list;
    }

    public synchronized Reservation reservation(long id) {
        return reservations.get(id);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports.values());
    }

    // --- requests ----------------------------------------------------------------------------------------

    @Override
    protected void handle(Call call) throws IOException {
        if (call.path.equals("/authenticate/user")) {
            call.sendJson(envelope(login(call.json()), 0, "", true));
            return;
        }
        Session session = session(call);
        String login = string(session.user, "login");
        JsonElement result;
        switch (call.method + " " + call.path) {
            case "GET /vehicle/list":
                result = obj("stations", array(stations.values()), "vehicles", array(vehicles.values(), this::vehicleJson),
                        "assignations", array(assignations.values(), this::assignationJson));
                break;
            case "GET /vehicle/planning":
                result = planning(call);
                break;
            case "GET /reservation/next":
                result = obj("reservations", array(next(login), this::json));
                break;
            case "POST /reservation/create":
                result = obj("reservation", json(create(login, call.json())));
                break;
            case "POST /reservation/update":
                result = obj("reservation", json(update(login, call.json())));
                break;
            case "POST /reservation/cancel":
                result = obj("reservation", json(cancel(login, call.json())));
                break;
            case "GET /reservation/timeAvailable":
                result = obj("maxTimeAvailable", iso(timeAvailable(owned(login, call.queryLong("reservationId")))));
                break;
            case "POST /report/create":
                result = obj("id", createReport(login, call));
                break;
            case "GET /report/vehicle":
                result = obj("reports", array(reportsOf(vehicle(call.queryLong("vehicleId"), true)), this::json));
                break;
            case "GET /report/picture":
                Report report = call.queryLong("reportId") == null ? null : reports.get(call.queryLong("reportId"));
                if (report == null || report.picture == null) {
                    call.send(404, "text/plain", "no such report picture".getBytes(StandardCharsets.UTF_8));
                } else {
                    call.send(200, report.pictureType, report.picture);
                }
                return;
            default:
                call.send(404, "text/plain", ("no endpoint " + call.method + " " + call.path).getBytes(StandardCharsets.UTF_8));
                return;
        }
        call.sendJson(envelope(result, 0, "", true));
    }

    @Override
    protected void sendRefusal(Call call, Refusal refusal) throws IOException {
        call.sendJson(envelope(null, refusal.code, refusal.getMessage(), refusal.authenticated));
    }

    private static JsonObject envelope(JsonElement result, int error, String message, boolean authenticated) {
        return obj("result", result,
                "serverError", obj("authenticated", authenticated, "error", error, "exception", false, "message", message),
                "serverInformation", obj("serverTime", System.currentTimeMillis()));
    }

    // --- sign-in and request signatures ------------------------------------------------------------------

    private JsonObject login(JsonObject request) {
        JsonObject user = users.get(string(request, "login"));
        if (user == null) {
            throw new Refusal(ERROR_USER_LOGIN_NOT_EXIST, "unknown login", false);
        }
        if (!sha512Hex(string(user, "password") + PASSWORD_SALT).equals(string(request, "password"))) {
            throw new Refusal(ERROR_USER_PASSWORD, "wrong password", false);
        }
        Session session = new Session(user);
        // The client signs with its SDK instance id: the second half of the keycore credentials
        // (base64 "appUuid;sdkInstanceUuid"), or the app token / device id it sent here.
        String credentials = string(request, "keycoreToken");
        if (credentials != null) {
            String[] ids = new String(Base64.getDecoder().decode(credentials), StandardCharsets.UTF_8).split(";");
            session.instanceUuids.add(ids[ids.length - 1]);
            if (keyServer != null) {
                keyServer.registerDevice(session.keycoreAccessToken, credentials, string(user, "login"));
            }
        }
        for (String id : new String[] {string(request, "appToken"), string(request, "deviceUuid")}) {
            if (id != null) {
                session.instanceUuids.add(id);
            }
        }
        sessions.add(0, session);
        boolean accepted = flag(user, "termsAccepted");
        return obj("user", userJson(user, accepted), "termsAndConditionsToAccept", accepted ? null : terms,
                "appAccessToken", session.appAccessToken, "keycoreAccessToken", session.keycoreAccessToken,
                "secretQuestion", string(user, "secretQuestion"));
    }

    /** The session whose token and instance id give the request's auth-signature. */
    private Session session(Call call) {
        String signature = call.header("auth-signature"), timestamp = checkTimestamp(call);
        // The multipart damage upload is signed with an empty body
        String body = call.path.equals("/report/create") ? "" : call.body;
        for (Session session : sessions) {
            for (String uuid : session.instanceUuids) {
                if (signature(uuid, session.appAccessToken, call, body, timestamp).equals(signature)) {
                    return session;
                }
            }
        }
        throw new Refusal(ERROR_INVALID_AUTH_SIGNATURE, "no session signs this request", false);
    }

    // --- reservations ------------------------------------------------------------------------------------

    private List<Reservation> next(String login) {
        List<Reservation> list = new ArrayList<>();
        for (Reservation r : reservations(login)) {
            if (!r.cancelled && r.end > System.currentTimeMillis()) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong(r -> r.begin));
        return list;
    }

    private Reservation create(String login, JsonObject request) {
        JsonObject assignation = assignations.get(number(request, "assignationId"));
        if (assignation == null) {
            throw refuse(ERROR_INVALID_PARAMETER, "unknown assignation");
        }
        Long begin = date(request, "beginDate"), end = date(request, "endDate");
        checkDates(begin, end);
        if (begin < System.currentTimeMillis() - START_GRACE_MS) {
            throw refuse(START_DATE_BEFORE_NOW, "begin date is past");
        }
        Reservation r = new Reservation(nextId++, login);
        r.extReference = string(request, "extReference");
        r.professionalUsage = request.has("professionalUsage") && !request.get("professionalUsage").isJsonNull() ? flag(request, "professionalUsage") : null;
        checkUsage(assignation, r);
        checkFree(assignation, begin, end, null);
        place(r, assignation, begin, end);
        if (keyServer != null) {
            r.keyId = keyServer.addKey(login, r.vehicleId, begin, end, "reservation-" + r.id);
        }
        reservations.put(r.id, r);
        return r;
    }

    private Reservation update(String login, JsonObject request) {
        Reservation r = owned(login, number(request, "reservationId"));
        long now = System.currentTimeMillis();
        if (r.cancelled) {
            throw refuse(ERROR_BOOKING_UPDATE_ALREADY_CANCELED, "reservation cancelled");
        }
        if (r.end <= now) {
            throw refuse(ERROR_BOOKING_UPDATE_ALREADY_ENDED, "reservation ended");
        }
        Long assignationId = number(request, "assignationId");
        JsonObject assignation = assignations.get(assignationId == null ? r.assignationId : assignationId);
        if (assignation == null) {
            throw refuse(ERROR_INVALID_PARAMETER, "unknown assignation");
        }
        Long begin = date(request, "beginDate"), end = date(request, "endDate");
        begin = begin == null ? r.begin : begin;
        end = end == null ? r.end : end;
        checkDates(begin, end);
        if (r.begin <= now && (begin != r.begin || assignation != assignations.get(r.assignationId))) {
            throw refuse(ERROR_BOOKING_UPDATE_ALREADY_BEGUN, "a begun reservation only changes its end");
        }
        if (end <= now) {
            throw refuse(ERROR_BOOKING_UPDATE_BEFORE_NOW, "end date is past");
        }
        if (request.has("extReference")) {
            r.extReference = string(request, "extReference");
        }
        if (request.has("professionalUsage")) {
            r.professionalUsage = flag(request, "professionalUsage");
        }
        checkUsage(assignation, r);
        checkFree(assignation, begin, end, r.id);
        place(r, assignation, begin, end);
        r.version++;
        if (keyServer != null && r.keyId != null) {
            keyServer.moveKey(r.keyId, r.vehicleId, begin, end);
        }
        return r;
    }

    private Reservation cancel(String login, JsonObject request) {
        Reservation r = owned(login, number(request, "reservationId"));
        long now = System.currentTimeMillis();
        if (r.cancelled) {
            throw refuse(ERROR_BOOKING_CANCEL_ALREADY_CANCELED, "already cancelled");
        }
        if (r.end <= now) {
            throw refuse(ERROR_BOOKING_CANCEL_ALREADY_ENDED, "reservation ended");
        }
        if (r.begin <= now && !flag(request, "forceCancel")) {
            throw refuse(ERROR_BOOKING_CANCEL_ALREADY_BEGUN, "reservation begun; forceCancel needed");
        }
        r.cancelled = true;
        r.version++;
        if (keyServer != null && r.keyId != null) {
            keyServer.revokeKey(r.keyId);
        }
        return r;
    }

    /** The latest end the reservation can be extended to: the vehicle's next booking less the station buffer, or the assignation end. */
    private long timeAvailable(Reservation r) {
        JsonObject assignation = assignations.get(r.assignationId);
        long max = date(assignation, "endDate");
        for (Reservation other : reservations.values()) {
            if (other != r && !other.cancelled && other.vehicleId == r.vehicleId && other.begin >= r.end) {
                max = Math.min(max, other.begin - buffer(assignation));
            }
        }
        return max;
    }

    private Reservation owned(String login, Long id) {
        Reservation r = id == null ? null : reservations.get(id);
        if (r == null) {
            throw refuse(ERROR_INVALID_PARAMETER, "unknown reservation");
        }
        if (!r.login.equals(login)) {
            throw refuse(ERROR_BOOKING_FORBIDDEN_ACCESS, "reservation of another user");
        }
        return r;
    }

    private static void checkDates(Long begin, Long end) {
        if (begin == null || end == null) {
            throw refuse(ERROR_INVALID_PARAMETER, "begin and end dates are required");
        }
        if (begin >= end) {
            throw refuse(START_DATE_AFTER_END_DATE, "begin date after end date");
        }
    }

    private static void checkUsage(JsonObject assignation, Reservation r) {
        if (flag(assignation, "requestExtReference") && (r.extReference == null || r.extReference.trim().isEmpty())) {
            throw refuse(ERROR_BOOKING_EXTERNAL_REFERENCE, "this assignation needs an external reference");
        }
        if (flag(assignation, "requestUsageType") && r.professionalUsage == null) {
            throw refuse(ERROR_INVALID_PARAMETER, "this assignation needs the usage type");
        }
    }

    /** Refuses dates outside the assignation or overlapping another booking of its vehicle (station buffer included). */
    private void checkFree(JsonObject assignation, long begin, long end, Long except) {
        if (begin < date(assignation, "beginDate") || end > date(assignation, "endDate")) {
            throw refuse(VEHICLE_NOT_AVAILABLE, "outside the vehicle's assignation");
        }
        long buffer = buffer(assignation);
        for (Reservation other : reservations.values()) {
            if (!other.cancelled && other.vehicleId == number(assignation, "vehicleId") && !Long.valueOf(other.id).equals(except)
                    && begin < other.end + buffer && other.begin < end + buffer) {
                throw refuse(VEHICLE_NOT_AVAILABLE, "vehicle already booked then");
            }
        }
    }

    private long buffer(JsonObject assignation) {
        Long minutes = number(stations.get(number(assignation, "stationId")), "bufferBetweenReservation");
        return minutes == null ? 0 : minutes * 60000L;
    }

    private static void place(Reservation r, JsonObject assignation, long begin, long end) {
        r.assignationId = number(assignation, "id");
        r.vehicleId = number(assignation, "vehicleId");
        r.stationId = number(assignation, "stationId");
        r.begin = begin;
        r.end = end;
    }

    private JsonObject planning(Call call) {
        JsonObject vehicle = vehicle(call.queryLong("vehicleId"), true);
        Long begin = date(call.query.get("beginDate")), end = date(call.query.get("endDate"));
        checkDates(begin, end);
        List<JsonObject> events = new ArrayList<>();
        for (Reservation r : reservations.values()) {
            if (!r.cancelled && r.vehicleId == number(vehicle, "id") && r.begin < end && begin < r.end) {
                JsonObject u = users.get(r.login);
                events.add(obj("beginDate", iso(r.begin), "endDate", iso(r.end), "reservationId", r.id, "userId", number(u, "id"),
                        "userEmail", string(u, "email"), "userFirstName", string(u, "firstname"), "userLastName", string(u, "lastname"),
                        "userSalutation", string(u, "salutation"), "userPhone", string(u, "phone"), "userLogin", r.login, "userMobile", string(u, "phone")));
            }
        }
        return obj("beginDate", iso(begin), "endDate", iso(end), "vehicle", vehicleJson(vehicle), "scheduledEvent", array(events));
    }

    // --- damage reports ----------------------------------------------------------------------------------

    private long createReport(String login, Call call) {
        Map<String, Object[]> parts = multipart(call);
        Object[] json = parts.get("json"), file = parts.get("file");
        if (json == null) {
            throw refuse(ERROR_INVALID_PARAMETER, "missing json part");
        }
        JsonObject request = new JsonParser().parse(new String((byte[]) json[1], StandardCharsets.UTF_8)).getAsJsonObject();
        Reservation r = owned(login, number(request, "reservationId"));
        if (file == null || ((byte[]) file[1]).length == 0) {
            throw refuse(ERROR_UPLOADING_PICTURE_DAMAGE, "missing picture");
        }
        Report report = new Report(nextId++, login, r, request, (String) file[0], (byte[]) file[1]);
        reports.put(report.id, report);
        return report.id;
    }

    private List<Report> reportsOf(JsonObject vehicle) {
        List<Report> list = new ArrayList<>();
        for (Report report : reports.values()) {
            if (report.vehicleId == number(vehicle, "id")) {
                list.add(report);
            }
        }
        return list;
    }

    /** The parts of a multipart/form-data body by name: {content type, bytes}. */
    private static Map<String, Object[]> multipart(Call call) {
        Map<String, Object[]> parts = new HashMap<>();
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw refuse(ERROR_INVALID_PARAMETER, "not a multipart body");
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = call.raw;
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(raw, delimiter, from);
            if (next < 0 || (raw.length > from + 1 && raw[from] == '-' && raw[from + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            String headers = new String(raw, from, headersEnd - from, StandardCharsets.ISO_8859_1);
            String name = null, contentType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                Matcher m = PART_NAME.matcher(line);
                if (line.toLowerCase().startsWith("content-disposition:") && m.find()) {
                    name = m.group(1);
                } else if (line.toLowerCase().startsWith("content-type:")) {
                    contentType = line.substring(13).trim();
                }
            }
            if (name != null) {
                parts.put(name, new Object[] {contentType, Arrays.copyOfRange(raw, headersEnd + 4, next - 2)});
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // --- JSON shapes (net.pojo / net.response of the fleet client) ---------------------------------------

    private JsonObject userJson(JsonObject user, boolean termsAccepted) {
        JsonObject json = obj("account", account, "tc", termsAccepted ? terms : null);
        for (String key : new String[] {"id", "login", "firstname", "lastname", "email", "phone", "locale", "salutation", "secretQuestion", "role"}) {
            if (user.has(key)) {
                json.add(key, user.get(key));
            }
        }
        return json;
    }

    private JsonObject vehicle(Long id, boolean required) {
        JsonObject vehicle = id == null ? null : vehicles.get(id);
        if (vehicle == null && required) {
            throw refuse(ERROR_VEHICLE_ID_INVALID, "unknown vehicle");
        }
        return vehicle;
    }

    /** Only the JsonVehicle fields; the box secret and BLE data stay with the key server. */
    private JsonObject vehicleJson(JsonObject vehicle) {
        JsonObject json = new JsonObject();
        for (String key : new String[] {"id", "licensePlate", "model", "manufacturer", "category", "energy", "picture", "pictureT", "keyLogo",
                "tankCapacity", "range", "emissions", "registrationYear", "tankCardPin", "tankCardNumber"}) {
            if (vehicle.has(key)) {
                json.add(key, vehicle.get(key));
            }
        }
        return json;
    }

    private JsonObject assignationJson(JsonObject a) {
        return obj("id", number(a, "id"), "beginDate", iso(date(a, "beginDate")), "endDate", iso(date(a, "endDate")),
                "requestExtReference", flag(a, "requestExtReference"), "requestUsageType", flag(a, "requestUsageType"),
                "stationId", number(a, "stationId"), "vehicleId", number(a, "vehicleId"));
    }

    /** Access dates: the key's period. realData: its use, from the key's first enabling to its restitution, each a new version. */
    private JsonObject json(Reservation r) {
        JsonObject station = stations.get(r.stationId);
        KeyServer.Key key = keyServer == null || r.keyId == null ? null : keyServer.key(r.keyId);
        Long start = key == null ? null : key.enabledAt, end = start == null ? null : key.restitutedAt;
        return obj("id", r.id, "keycoreId", r.keyId, "version", r.version + (start == null ? 0 : 1) + (end == null ? 0 : 1),
                "requestData", obj("startDate", iso(r.begin), "endDate", iso(r.end)),
                "realData", start == null ? null : obj("startDate", iso(start), "endDate", end == null ? null : iso(end)),
                "stationFrom", station, "stationTo", station, "vehicle", vehicleJson(vehicles.get(r.vehicleId)),
                "extReference", r.extReference, "professionalUsage", r.professionalUsage,
                "accessStartDate", iso(key == null ? r.begin : key.begin), "accessEndDate", iso(key == null ? r.end : key.end));
    }

    private JsonObject json(Report report) {
        return obj("id", report.id, "areaId", report.areaId, "remarks", report.remarks);
    }
}
