/*
 * Stands in for the app's own backend (rest/UserService): counted users kept in memory, ranked by
 * total likes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Users are stored in the UserModel JSON shape (snake_case), keyed by Facebook id; each
 * requester's blocked ids are kept by the requester's Facebook id.
 */
class Backend extends Dispatcher {

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Set<Long>> blocked = new HashMap<>();
    private int nextId = 1;

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        try {
            String path = request.getRequestUrl().encodedPath();
            MockResponse image = StubServer.image(path);
            if (image != null) {
                return image;
            }
            String body = StubServer.body(request);
            if (path.equals("/updateOrCreateUser")) {
                return updateOrCreateUser(new JsonParser().parse(body).getAsJsonObject());
            }
            Map<String, String> form = StubServer.form(body);
            switch (path) {
                case "/getUsers/all":
                case "/getUsers/friends":
                case "/getUsers/city":
                    return getUsers(path.substring("/getUsers/".length()), form);
                case "/getProfile":
                    return getProfile(Long.parseLong(form.get("fbId")));
                case "/blockUser":
                    Set<Long> ids = blocked.computeIfAbsent(form.get("facebookId"), k -> new HashSet<>());
                    if ("1".equals(form.get("flag"))) {
                        ids.add(Long.parseLong(form.get("blockId")));
                    } else {
                        ids.remove(Long.parseLong(form.get("blockId")));
                    }
                    return answer(200, null);
                case "/deleteUser":
                    JsonObject owner = StubServer.account(form.get("token"));
                    if (owner == null || users.remove(owner.get("id").getAsLong()) == null) {
                        return answer(404, "Not found user");
                    }
                    return answer(200, null);
                default:
                    return answer(404, "Not found: " + path);
            }
        } catch (IOException | RuntimeException e) {
            return answer(400, String.valueOf(e));
        }
    }

    /** {"errors": []}, or {"errors": [error]}. */
    private static MockResponse answer(int code, String error) {
        return StubServer.json(code, errors(error));
    }

    private static JsonObject errors(String error) {
        JsonObject json = new JsonObject();
        json.add("errors", new JsonArray());
        if (error != null) {
            json.getAsJsonArray("errors").add(error);
        }
        return json;
    }

    private MockResponse updateOrCreateUser(JsonObject profile) {
        long fbId = number(profile, "fbId");
        if (fbId <= 0) {
            return answer(400, "fbId is required");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JsonObject user = users.get(fbId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", String.valueOf(nextId++));
            user.addProperty("created_at", now);
            users.put(fbId, user);
        }
        user.addProperty("facebook_id", fbId);
        user.addProperty("city_id", String.valueOf(number(profile, "cityId")));
        user.addProperty("avatar_url", text(profile, "avatarUrl"));
        user.addProperty("cover_url", text(profile, "coverUrl"));
        user.addProperty("name", text(profile, "name"));
        user.addProperty("last_calculating", now);
        user.addProperty("updated_at", now);
        user.addProperty("photo_like_count", number(profile, "photoLikes"));
        user.addProperty("video_like_count", number(profile, "videoLikes"));
        user.addProperty("wall_like_count", number(profile, "wallLikes"));
        user.addProperty("photoCount", number(profile, "photoCount"));
        user.addProperty("videoCount", number(profile, "videoCount"));
        user.addProperty("wallCount", number(profile, "postCount"));
        user.addProperty("total_like_count",
                number(profile, "photoLikes") + number(profile, "videoLikes") + number(profile, "wallLikes"));
        return answer(200, null);
    }

    /** All users, most total likes first (equal totals by Facebook id). */
    private List<JsonObject> ranked() {
        List<JsonObject> ranked = new ArrayList<>(users.values());
        ranked.sort(Comparator.comparingLong((JsonObject u) -> -u.get("total_like_count").getAsLong())
                .thenComparingLong(u -> u.get("facebook_id").getAsLong()));
        return ranked;
    }

    /** kind is all, friends or city; the token's owner comes from the accounts data. */
    private MockResponse getUsers(String kind, Map<String, String> form) {
        JsonObject owner = StubServer.account(form.get("token"));
        Long ownerId = owner == null ? null : owner.get("id").getAsLong();
        List<JsonObject> ranked = ranked();
        Set<String> allowed = null;
        if (kind.equals("friends")) {
            allowed = new HashSet<>();
            if (owner != null) {
                allowed.add(owner.get("id").getAsString());
                for (JsonElement friend : owner.getAsJsonArray("friends")) {
                    allowed.add(friend.getAsString());
                }
            }
        }
        String city = null;
        if (kind.equals("city")) {
            if (owner == null || !owner.has("location")) {
                JsonObject error = errors("Not found user location");
                error.add("data", new JsonArray());
                error.addProperty("total_count", 0);
                return StubServer.json(200, error);
            }
            city = owner.getAsJsonObject("location").get("id").getAsString();
        }
        String query = form.getOrDefault("searchQuery", "").toLowerCase(Locale.ROOT);
        Set<Long> ownerBlocked = ownerId == null ? new HashSet<>() : blocked.getOrDefault(ownerId.toString(), new HashSet<>());
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject user : ranked) {
            if ((allowed == null || allowed.contains(user.get("facebook_id").getAsString()))
                    && (city == null || city.equals(user.get("city_id").getAsString()))
                    && user.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                JsonObject row = user.deepCopy();
                row.addProperty("top", ranked.indexOf(user) + 1);
                row.addProperty("blocked", ownerBlocked.contains(user.get("facebook_id").getAsLong()) ? 1 : 0);
                matching.add(row);
            }
        }
        int offset = Integer.parseInt(form.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(form.getOrDefault("limit", "50"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(offset + limit, matching.size()); i++) {
            page.add(matching.get(i));
        }
        JsonObject response = errors(null);
        response.add("data", page);
        response.addProperty("total_count", matching.size());
        if (ownerId != null && users.containsKey(ownerId)) {
            response.addProperty("top", ranked.indexOf(users.get(ownerId)) + 1);
        }
        return StubServer.json(200, response);
    }

    private MockResponse getProfile(long fbId) {
        JsonObject user = users.get(fbId);
        if (user == null) {
            return answer(404, "Not found user");
        }
        int position = ranked().indexOf(user) + 1;
        JsonObject data = user.deepCopy();
        data.addProperty("top", position);
        JsonObject response = errors(null);
        response.addProperty("position", position);
        response.add("data", data);
        return StubServer.json(200, response);
    }

    private static long number(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsLong() : 0;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }
}
