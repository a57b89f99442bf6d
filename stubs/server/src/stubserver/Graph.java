/*
 * Stands in for Facebook's Graph API: what the token's owner has in stub-data.json, in the shapes
 * the Facebook SDK and FBApiHelper read, including the SDK's batch request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Paths may carry a version prefix (/v3.2) and doubled slashes (the SDK writes "v3.2//me/...").
 * An answer holding "error" goes out as HTTP 400. Lists come in pages of "limit" items (25 when
 * not given) from the cursor "after", with paging.next while more remain.
 */
class Graph extends Dispatcher {

    private static final String BASE = "https://graph.localhost:" + StubServer.GRAPH_PORT + "/";
    private static final Pattern PHOTOS = Pattern.compile("/(\\w+)/photos");
    private static final Pattern LIMIT = Pattern.compile("likes\\.limit\\((\\d+)\\)");

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        try {
            HttpUrl url = request.getRequestUrl();
            MockResponse image = StubServer.image(url.encodedPath());
            if (image != null) {
                return image;
            }
            Map<String, String> form = StubServer.form(StubServer.body(request));
            // Outside a batch, every POST gets the unsupported-post error here, whereas Graph
            // accepts POSTs on edges that support them.
            if (!form.containsKey("batch")) {
                JsonObject answer = request.getMethod().equals("GET") ? get(url, null)
                        : error("Unsupported post request.", "GraphMethodException", 100);
                return StubServer.json(answer.has("error") ? 400 : 200, answer);
            }
            // One answer per batched request, each body a JSON string.
            JsonArray answers = new JsonArray();
            for (JsonElement entry : new JsonParser().parse(form.get("batch")).getAsJsonArray()) {
                JsonObject item = entry.getAsJsonObject();
                JsonObject answer = item.get("method").getAsString().equals("GET")
                        ? get(HttpUrl.get(BASE + item.get("relative_url").getAsString()), form.get("access_token"))
                        : error("Unsupported post request.", "GraphMethodException", 100);
                // Graph's batch entries also carry a headers array; these hold only code and body.
                JsonObject result = new JsonObject();
                result.addProperty("code", answer.has("error") ? 400 : 200);
                result.addProperty("body", answer.toString());
                answers.add(result);
            }
            return StubServer.json(200, answers);
        } catch (IOException | RuntimeException e) {
            return StubServer.json(400, error(String.valueOf(e), "GraphMethodException", 100));
        }
    }

    private static JsonObject error(String message, String type, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        error.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private JsonObject get(HttpUrl url, String batchToken) {
        String token = url.queryParameter("access_token") != null ? url.queryParameter("access_token") : batchToken;
        if (token == null) {
            return error("An active access token must be used to query information about the current user.", "OAuthException", 2500);
        }
        JsonObject account = StubServer.account(token);
        if (account == null) {
            return error("Invalid OAuth access token.", "OAuthException", 190);
        }
        String path = url.encodedPath().replaceAll("/+", "/").replaceFirst("^/v\\d+\\.\\d+", "").replaceFirst("(.)/$", "$1");
        String fields = url.queryParameter("fields") == null ? "" : url.queryParameter("fields");
        switch (path) {
            case "/me":
                return me(account, fields);
            case "/me/albums":
                JsonArray albums = new JsonArray();
                for (JsonElement a : account.getAsJsonArray("albums")) {
                    // Albums always get id, name and count whatever fields were asked for, whereas
                    // Graph returns count only when it is requested.
                    JsonObject album = new JsonObject();
                    album.add("id", a.getAsJsonObject().get("id"));
                    album.add("name", a.getAsJsonObject().get("name"));
                    album.addProperty("count", a.getAsJsonObject().getAsJsonArray("photos").size());
                    albums.add(album);
                }
                return page(albums, url, token);
            case "/me/feed":
                return page(items(account.getAsJsonArray("feed"), fields, account), url, token);
            case "/me/videos/uploaded":
                return page(items(account.getAsJsonArray("videos"), fields, account), url, token);
            default:
                Matcher photos = PHOTOS.matcher(path);
                for (JsonElement album : account.getAsJsonArray("albums")) {
                    if (photos.matches() && album.getAsJsonObject().get("id").getAsString().equals(photos.group(1))) {
                        return page(items(album.getAsJsonObject().getAsJsonArray("photos"), fields, account), url, token);
                    }
                }
                return error("Unsupported get request. Object with ID '" + path.split("/")[1]
                        + "' does not exist, cannot be loaded due to missing permissions, or does not support this operation",
                        "GraphMethodException", 100);
        }
    }

    /** The profile fields asked for (id and name when none are named). */
    private static JsonObject me(JsonObject account, String fields) {
        List<String> asked = Arrays.asList(fields.replace(" ", "").split(","));
        String id = account.get("id").getAsString();
        String color = account.get("color").getAsString();
        JsonObject me = new JsonObject();
        me.addProperty("id", id);
        if (fields.isEmpty() || asked.contains("name")) {
            me.addProperty("name", StubServer.fullName(id));
        }
        for (String field : new String[]{"first_name", "last_name", "location"}) {
            if (asked.contains(field) && account.has(field)) {
                me.add(field, account.get(field));
            }
        }
        if (asked.contains("cover")) {
            JsonObject cover = new JsonObject();
            // The cover id is made up from the account id and offset_y is always 0; on Graph they
            // belong to the real cover photo.
            cover.addProperty("id", id + "0");
            cover.addProperty("offset_y", 0);
            cover.addProperty("source", StubServer.imageUrl(BASE, 320, 120, color));
            me.add("cover", cover);
        }
        if (asked.contains("picture")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("height", 100);
            picture.addProperty("width", 100);
            picture.addProperty("is_silhouette", false);
            picture.addProperty("url", StubServer.imageUrl(BASE, 100, 100, color));
            JsonObject wrapper = new JsonObject();
            wrapper.add("data", picture);
            me.add("picture", wrapper);
        }
        return me;
    }

    /** Photos, posts or videos: id, plus likes (limit, summary) when the fields ask for them. */
    private static JsonArray items(JsonArray source, String fields, JsonObject account) {
        Matcher limit = LIMIT.matcher(fields);
        int max = limit.find() ? Integer.parseInt(limit.group(1)) : 25;
        JsonArray items = new JsonArray();
        for (JsonElement element : source) {
            // Only id and likes are built here; any other requested field is dropped, where Graph
            // would return it.
            JsonObject item = new JsonObject();
            item.add("id", element.getAsJsonObject().get("id"));
            if (fields.contains("likes")) {
                JsonArray likers = element.getAsJsonObject().getAsJsonArray("likes");
                JsonArray data = new JsonArray();
                for (int i = 0; i < Math.min(max, likers.size()); i++) {
                    JsonObject liker = new JsonObject();
                    liker.add("id", likers.get(i));
                    liker.addProperty("name", StubServer.fullName(likers.get(i).getAsString()));
                    data.add(liker);
                }
                JsonObject likes = list(data);
                if (fields.contains("summary(true)")) {
                    JsonObject summary = new JsonObject();
                    summary.addProperty("total_count", likers.size());
                    // can_like is always true here, whereas Graph decides it for each viewer.
                    summary.addProperty("can_like", true);
                    summary.addProperty("has_liked", likers.contains(account.get("id")));
                    likes.add("summary", summary);
                }
                item.add("likes", likes);
            }
            items.add(item);
        }
        return items;
    }

    /** The page of the list that the url's limit and after cursor (an index here) ask for. */
    private static JsonObject page(JsonArray all, HttpUrl url, String token) {
        int limit = url.queryParameter("limit") == null ? 25 : Integer.parseInt(url.queryParameter("limit"));
        int from = url.queryParameter("after") == null ? 0 : Integer.parseInt(url.queryParameter("after"));
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(from + limit, all.size()); i++) {
            data.add(all.get(i));
        }
        JsonObject page = list(data);
        // Graph also sends paging with cursors on the last page, and a previous link after the
        // first; here paging appears only while more items remain.
        if (from + limit < all.size()) {
            JsonObject cursors = new JsonObject();
            cursors.addProperty("before", String.valueOf(from));
            cursors.addProperty("after", String.valueOf(from + limit));
            JsonObject paging = new JsonObject();
            paging.add("cursors", cursors);
            paging.addProperty("next", HttpUrl.get(BASE).resolve(url.encodedPath()).newBuilder().encodedQuery(url.encodedQuery())
                    .setQueryParameter("access_token", token).setQueryParameter("after", String.valueOf(from + limit)).build().toString());
            page.add("paging", paging);
        }
        return page;
    }

    private static JsonObject list(JsonArray data) {
        JsonObject list = new JsonObject();
        list.add("data", data);
        return list;
    }
}
