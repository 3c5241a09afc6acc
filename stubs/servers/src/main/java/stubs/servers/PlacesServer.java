// Replacement for Google's Places Autocomplete, Place Details and Geocoding web services (the
// routes of the app's GoogleMapsService), for local runs and tests, answering from the New Zealand
// addresses in places.json.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers Autocomplete, Place Details and Geocoding requests under /maps/api/ from a list of
 * seeded addresses read once when built, and never asks for or checks an API key, unlike Google,
 * which refuses keyless requests. Each route searches that list and returns JSON shaped like
 * Google's, with status OK, ZERO_RESULTS, NOT_FOUND or INVALID_REQUEST. Autocomplete keeps
 * addresses whose words start with every typed word, puts the nearest to a given bias location
 * first, and returns at most five.
 */
public final class PlacesServer extends JsonServer {

    private static final int MAX_PREDICTIONS = 5;
    /**
     * Reverse geocoding finds no address further than this from the point.
     */
    private static final double GEOCODE_RANGE_METRES = 1000;

    private final List<JsonObject> places = new ArrayList<>();

    private PlacesServer(JsonObject seed) throws IOException {
        super("/maps/api/");
        for (JsonElement place : seed.getAsJsonArray("places")) {
            places.add(place.getAsJsonObject());
        }
    }

    /**
     * Starts a server answering from places.json on a free port of 127.0.0.1.
     */
    public static PlacesServer start() throws IOException {
        return new PlacesServer(load("places.json"));
    }

    @Override
    JsonElement answer(String method, List<String> path, Map<String, String> query, JsonElement body) {
        switch (method + " " + String.join("/", path)) {
            case "GET place/autocomplete/json":
                return autocomplete(query.get("input"), query.get("location"));
            case "GET place/details/json":
                return details(query.containsKey("placeid") ? query.get("placeid") : query.get("place_id"));
            case "GET geocode/json":
                return geocode(query.get("latlng"));
            default:
                return status("INVALID_REQUEST");
        }
    }

    @Override
    JsonElement failure(String message) {
        JsonObject answer = status("INVALID_REQUEST");
        answer.addProperty("error_message", message);
        return answer;
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    /**
     * Addresses whose words start with every word typed, nearest to the bias location first.
     */
    private JsonElement autocomplete(String input, String location) {
        JsonArray predictions = new JsonArray();
        JsonObject answer = status(input == null || input.trim().isEmpty() ? "INVALID_REQUEST" : "ZERO_RESULTS");
        answer.add("predictions", predictions);
        if (input == null) {
            return answer;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            List<String> words = words(formattedAddress(place));
            boolean matches = true;
            for (String typed : words(input)) {
                matches &= words.stream().anyMatch(word -> word.startsWith(typed));
            }
            if (matches && !words(input).isEmpty()) {
                found.add(place);
            }
        }
        if (location != null) {
            double[] bias = latLng(location);
            found.sort(Comparator.comparingDouble(place -> distanceTo(place, bias[0], bias[1])));
        }
        for (JsonObject place : found.subList(0, Math.min(MAX_PREDICTIONS, found.size()))) {
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", street(place));
            formatting.addProperty("secondary_text", text(place, "suburb") + ", " + text(place, "city") + ", New Zealand");
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", street(place) + ", " + formatting.get("secondary_text").getAsString());
            prediction.addProperty("place_id", text(place, "place_id"));
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        if (predictions.size() > 0) {
            answer.addProperty("status", "OK");
        }
        return answer;
    }

    private JsonElement details(String placeId) {
        if (placeId == null || placeId.isEmpty()) {
            return status("INVALID_REQUEST");
        }
        for (JsonObject place : places) {
            if (placeId.equals(text(place, "place_id"))) {
                JsonObject answer = status("OK");
                answer.add("result", result(place));
                return answer;
            }
        }
        return status("NOT_FOUND");
    }

    /**
     * The address nearest to "lat,lng", when one is in range.
     */
    private JsonElement geocode(String latLng) {
        JsonArray results = new JsonArray();
        JsonObject answer = status("ZERO_RESULTS");
        answer.add("results", results);
        double[] point;
        try {
            point = latLng(latLng);
        } catch (IllegalArgumentException e) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        // Google's reverse geocoding returns several results, from street address up to country;
        // this list holds at most one, the nearest seeded address within GEOCODE_RANGE_METRES,
        // otherwise none and ZERO_RESULTS.
        places.stream()
                .filter(place -> distanceTo(place, point[0], point[1]) <= GEOCODE_RANGE_METRES)
                .min(Comparator.comparingDouble(place -> distanceTo(place, point[0], point[1])))
                .ifPresent(place -> {
                    results.add(result(place));
                    answer.addProperty("status", "OK");
                });
        return answer;
    }

    /**
     * A place as Place Details and Geocoding describe it.
     */
    private static JsonObject result(JsonObject place) {
        JsonArray components = new JsonArray();
        if (place.has("number")) {
            components.add(component(text(place, "number"), text(place, "number"), "street_number"));
        }
        components.add(component(text(place, "street"), text(place, "street"), "route"));
        components.add(component(text(place, "suburb"), text(place, "suburb"), "sublocality_level_1", "sublocality", "political"));
        components.add(component(text(place, "city"), text(place, "city"), "locality", "political"));
        components.add(component("New Zealand", "NZ", "country", "political"));
        components.add(component(text(place, "postcode"), text(place, "postcode"), "postal_code"));
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        // Google's Place Details result carries more fields, such as name and types; this one has
        // only place id, formatted address, address components and geometry.
        JsonObject result = new JsonObject();
        result.addProperty("place_id", text(place, "place_id"));
        result.addProperty("formatted_address", formattedAddress(place));
        result.add("address_components", components);
        result.add("geometry", geometry);
        return result;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonArray typeArray = new JsonArray();
        for (String type : types) {
            typeArray.add(type);
        }
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        component.add("types", typeArray);
        return component;
    }

    private static String street(JsonObject place) {
        return (place.has("number") ? text(place, "number") + " " : "") + text(place, "street");
    }

    private static String formattedAddress(JsonObject place) {
        return street(place) + ", " + text(place, "suburb") + ", " + text(place, "city") + " " + text(place, "postcode")
                + ", New Zealand";
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Expected lat,lng: " + text);
        }
        return new double[]{number(parts[0], "lat"), number(parts[1], "lng")};
    }

    private static double distanceTo(JsonObject place, double latitude, double longitude) {
        return distance(place.get("lat").getAsDouble(), place.get("lng").getAsDouble(), latitude, longitude);
    }

    private static String text(JsonObject place, String key) {
        return place.get(key).getAsString();
    }
}
