// Replacement for the outage API (the routes of the app's VectorService), for local runs and
// tests. State lives in memory, seeded from outages.json; every answer is the VectorResponse envelope.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class OutageServer extends JsonServer {

    /**
     * Radius in metres of the area one report covers; the app draws reports with the same radius.
     */
    static final double REPORT_RADIUS_METRES = 52;

    private final List<JsonObject> outages = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    private JsonObject stormMode;
    private JsonObject update;
    private int lastReportId;
    private int lastBookmarkId;
    private boolean failing;

    private static final class Device {
        String type;
        String pushToken;
        final Map<String, JsonObject> bookmarks = new LinkedHashMap<>();
        /**
         * Bookmark id by the legacy key the rename route is called with.
         */
        final Map<String, String> bookmarkKeys = new HashMap<>();
        final Set<String> subscriptions = new LinkedHashSet<>();
    }

    private OutageServer(JsonObject seed) throws IOException {
        super("/4/");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Pacific/Auckland"));
        long now = System.currentTimeMillis();
        for (JsonElement element : seed.getAsJsonArray("outages")) {
            JsonObject outage = element.getAsJsonObject();
            datesFromMinutes(outage, now, "date_recorded", "estimated_restoration_date");
            for (JsonElement comment : outage.getAsJsonArray("activity")) {
                datesFromMinutes(comment.getAsJsonObject(), now, "date_recorded");
            }
            outages.add(outage);
        }
        for (JsonElement element : seed.getAsJsonArray("reports")) {
            JsonObject report = element.getAsJsonObject();
            datesFromMinutes(report, now, "first_noticed", "date_recorded");
            reports.add(report);
            lastReportId++;
        }
        stormMode = seed.getAsJsonObject("storm_mode");
        update = seed.getAsJsonObject("update");
    }

    /**
     * Starts a server seeded from outages.json on a free port of 127.0.0.1.
     */
    public static OutageServer start() throws IOException {
        return new OutageServer(load("outages.json"));
    }

    /**
     * Sets what GET storm-mode answers.
     */
    public synchronized void setStormMode(boolean enabled, String description) {
        stormMode.addProperty("enabled", enabled);
        stormMode.addProperty("description", description);
    }

    /**
     * While failing, every answer carries its data but reports success false, as a server with an
     * issue does.
     */
    public synchronized void setFailing(boolean failing) {
        this.failing = failing;
    }

    /**
     * Sets the versions the update check compares the app's version with: below latest an update
     * is offered, below minimum it is forced.
     */
    public synchronized void setVersions(String latest, String minimum) {
        update.addProperty("latest_version", latest);
        update.addProperty("min_version", minimum);
    }

    /**
     * The ids of the outages the device has subscribed to.
     */
    public synchronized Set<String> subscriptions(String uid) {
        return new LinkedHashSet<>(device(uid).subscriptions);
    }

    /**
     * The push token the server holds for the device, or null for a device it does not know.
     */
    public synchronized String pushToken(String uid) {
        Device device = devices.get(uid);
        return device == null ? null : device.pushToken;
    }

    /**
     * The device's bookmarks as they would be answered.
     */
    public synchronized List<JsonObject> bookmarks(String uid) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject bookmark : device(uid).bookmarks.values()) {
            copies.add(bookmark.deepCopy());
        }
        return copies;
    }

    @Override
    JsonElement answer(String method, List<String> path, Map<String, String> query, JsonElement body) {
        String route = method + " " + String.join("/", path);
        int size = path.size();
        if (size > 0 && path.get(0).equals("device")) {
            if (route.equals("POST device")) {
                return register(body.getAsJsonObject());
            }
            if (route.equals("GET device/updates")) {
                return updateCheck(query.get("current_version"));
            }
            Device device = size > 1 ? device(path.get(1)) : null;
            if (size == 2 && method.equals("PUT")) {
                device.pushToken = query.get("push_token");
                return success(JsonNull.INSTANCE);
            }
            if (size == 3 && path.get(2).equals("bookmark") && method.equals("POST")) {
                JsonObject bookmark = bookmark(body);
                return success(saveBookmark(device, String.valueOf(++lastBookmarkId), bookmark));
            }
            if (size == 5 && path.get(2).equals("bookmark") && path.get(3).equals("rename") && method.equals("PATCH")) {
                JsonObject bookmark = bookmark(body);
                String id = device.bookmarkKeys.get(path.get(4));
                if (id == null) {
                    id = String.valueOf(++lastBookmarkId);
                    device.bookmarkKeys.put(path.get(4), id);
                }
                return success(saveBookmark(device, id, bookmark));
            }
            if (size == 4 && path.get(2).equals("bookmark") && method.equals("PUT")) {
                return success(saveBookmark(device, path.get(3), bookmark(body)));
            }
            if (size == 4 && path.get(2).equals("bookmark") && method.equals("DELETE")) {
                device.bookmarks.remove(path.get(3));
                device.bookmarkKeys.values().remove(path.get(3));
                return success(JsonNull.INSTANCE);
            }
            if (size == 5 && path.get(2).equals("outage") && path.get(4).equals("subscription")) {
                if (method.equals("DELETE")) {
                    device.subscriptions.remove(path.get(3));
                    return success(JsonNull.INSTANCE);
                }
                if (method.equals("POST")) {
                    if (outage(path.get(3)) == null) {
                        return failure("No outage " + path.get(3));
                    }
                    device.subscriptions.add(path.get(3));
                    return success(JsonNull.INSTANCE);
                }
            }
        }
        switch (route) {
            case "GET outage":
                return success(outageList(query));
            case "GET outage/reported":
                return success(reportList(query));
            case "POST outage/reported":
                return createReport(body.getAsJsonObject());
            case "GET outage/reported/check-duplicate":
                return checkDuplicate(query);
            case "GET outage/reported/nearby":
                return success(nearby(query));
            case "GET storm-mode":
                return success(stormMode.deepCopy());
            default:
                break;
        }
        if (method.equals("GET") && size == 2 && path.get(0).equals("outage")) {
            JsonObject outage = outage(path.get(1));
            if (outage == null) {
                return failure("No outage " + path.get(1));
            }
            return success(withEmbeds(outage, query.get("embed")));
        }
        return failure("No route " + route);
    }

    @Override
    JsonElement failure(String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", false);
        envelope.add("data", JsonNull.INSTANCE);
        envelope.addProperty("message", message);
        return envelope;
    }

    private JsonObject success(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", !failing);
        envelope.add("data", data);
        return envelope;
    }

    /**
     * Registers the device under a new uid, which the app keeps from then on.
     */
    private JsonElement register(JsonObject registration) {
        String uid = UUID.randomUUID().toString();
        Device device = device(uid);
        device.type = string(registration, "type");
        device.pushToken = string(registration, "push_token");
        JsonObject identity = new JsonObject();
        identity.addProperty("uid", uid);
        return success(identity);
    }

    /**
     * A uid the server does not know yet gets a device, since the app registers once per install
     * and the server may have been restarted since.
     */
    private Device device(String uid) {
        return devices.computeIfAbsent(uid, key -> new Device());
    }

    private JsonElement updateCheck(String currentVersion) {
        if (currentVersion == null) {
            return failure("Missing current_version");
        }
        JsonObject info = new JsonObject();
        info.addProperty("update_available", compareVersions(currentVersion, string(update, "latest_version")) < 0);
        info.addProperty("update_message", string(update, "message"));
        info.addProperty("force_update", compareVersions(currentVersion, string(update, "min_version")) < 0);
        info.addProperty("url", string(update, "url"));
        return success(info);
    }

    /**
     * Compares dotted version numbers part by part, a missing part counting as 0.
     */
    static int compareVersions(String left, String right) {
        String[] a = left.trim().split("\\.");
        String[] b = right.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /**
     * The bookmark a request body describes, without its id.
     */
    private static JsonObject bookmark(JsonElement body) {
        JsonObject request = body.getAsJsonObject();
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("name", string(request, "name"));
        for (String key : new String[]{"latitude", "longitude"}) {
            number(string(request, key), key);
            bookmark.addProperty(key, string(request, key));
        }
        return bookmark;
    }

    private static JsonObject saveBookmark(Device device, String id, JsonObject fields) {
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("id", id);
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            bookmark.add(field.getKey(), field.getValue());
        }
        device.bookmarks.put(id, bookmark);
        return bookmark.deepCopy();
    }

    private JsonObject outage(String incidentId) {
        for (JsonObject outage : outages) {
            if (incidentId.equals(string(outage, "incident_id"))) {
                return outage;
            }
        }
        return null;
    }

    /**
     * Feeders are always part of an outage; its activity only when the request embeds it.
     */
    private static JsonObject withEmbeds(JsonObject outage, String embed) {
        JsonObject copy = outage.deepCopy();
        if (embed == null || !Arrays.asList(embed.split(",")).contains("activity")) {
            copy.remove("activity");
        }
        return copy;
    }

    /**
     * The outages to show on the map: all but archived ones.
     */
    private JsonArray outageList(Map<String, String> query) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject outage : outages) {
            if (!"Archived".equals(string(outage, "status"))) {
                shown.add(withEmbeds(outage, query.get("embed")));
            }
        }
        return page(shown, query);
    }

    private JsonArray reportList(Map<String, String> query) {
        String status = query.get("status");
        List<JsonObject> listed = new ArrayList<>();
        for (JsonObject report : reports) {
            if (status == null || status.equalsIgnoreCase(string(report, "status"))) {
                listed.add(report.deepCopy());
            }
        }
        return page(listed, query);
    }

    private static JsonArray page(List<JsonObject> items, Map<String, String> query) {
        int perPage = query.containsKey("per_page") ? (int) number(query.get("per_page"), "per_page") : Math.max(1, items.size());
        int page = query.containsKey("page") ? (int) number(query.get("page"), "page") : 1;
        JsonArray array = new JsonArray();
        for (int i = Math.max(0, (page - 1) * perPage); i < Math.min(items.size(), page * perPage); i++) {
            array.add(items.get(i));
        }
        return array;
    }

    /**
     * Stores a report from an OutageRequest body and answers it as an OutageReport.
     */
    private JsonElement createReport(JsonObject request) {
        String utility = string(request, "utility_affected");
        String address = string(request, "address");
        if (utility == null || utility.isEmpty() || address == null || address.isEmpty()) {
            return failure("utility_affected and address are required");
        }
        JsonObject report = request.deepCopy();
        report.remove("uid");
        report.addProperty("id", "R-" + (++lastReportId));
        report.addProperty("status", "Open");
        report.addProperty("device_id", string(request, "uid"));
        report.addProperty("latitude", number(string(request, "latitude"), "latitude"));
        report.addProperty("longitude", number(string(request, "longitude"), "longitude"));
        JsonElement subscribe = request.get("subscribe_to_updates");
        report.addProperty("subscribe_to_updates", subscribe != null && !subscribe.isJsonNull()
                && (subscribe.getAsJsonPrimitive().isBoolean() ? subscribe.getAsBoolean() : subscribe.getAsInt() == 1));
        report.addProperty("date_recorded", format(new Date()));
        reports.add(report);
        return success(report.deepCopy());
    }

    /**
     * Whether an open report of the same utility already covers the point.
     */
    private JsonElement checkDuplicate(Map<String, String> query) {
        String utility = query.get("utility_affected");
        if (utility == null) {
            return failure("Missing utility_affected");
        }
        double latitude = number(query.get("latitude"), "latitude");
        double longitude = number(query.get("longitude"), "longitude");
        boolean reported = false;
        for (JsonObject report : openReportsWithin(latitude, longitude, REPORT_RADIUS_METRES)) {
            reported |= utilityKey(utility).equals(utilityKey(string(report, "utility_affected")));
        }
        JsonObject status = new JsonObject();
        status.addProperty("has_reported_outage", reported);
        return success(status);
    }

    private JsonArray nearby(Map<String, String> query) {
        JsonArray array = new JsonArray();
        for (JsonObject report : openReportsWithin(number(query.get("latitude"), "latitude"),
                number(query.get("longitude"), "longitude"), number(query.get("radius"), "radius"))) {
            array.add(report.deepCopy());
        }
        return array;
    }

    /**
     * Open reports no further than radius metres from the point, nearest first.
     */
    private List<JsonObject> openReportsWithin(double latitude, double longitude, double radius) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject report : reports) {
            if ("Open".equals(string(report, "status")) && distanceTo(report, latitude, longitude) <= radius) {
                found.add(report);
            }
        }
        found.sort(Comparator.comparingDouble(report -> distanceTo(report, latitude, longitude)));
        return found;
    }

    private static double distanceTo(JsonObject report, double latitude, double longitude) {
        return distance(report.get("latitude").getAsDouble(), report.get("longitude").getAsDouble(), latitude, longitude);
    }

    /**
     * "Hot water", "HotWater" and "hot_water" name the same utility.
     */
    private static String utilityKey(String utility) {
        return utility == null ? "" : utility.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
    }

    /**
     * Seed dates are given in minutes from the server's start and become dates in the format
     * the app parses.
     */
    private void datesFromMinutes(JsonObject object, long now, String... keys) {
        for (String key : keys) {
            JsonElement value = object.get(key);
            if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                object.addProperty(key, format(new Date(now + value.getAsLong() * 60000L)));
            }
        }
    }

    private String format(Date date) {
        return dateFormat.format(date);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
