/*
 * Stands in for the vendor's apps API (get_android_projects) that the more-apps screens read,
 * with the apps of stub-data.json and their icons and screenshots served here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * {"apps": [...]} with the keys NetworkUtil parses; only the apps named in the form field "ids"
 * (comma-separated) when it is given.
 */
class AppsApi extends Dispatcher {

    private static final String BASE = "http://localhost:" + StubServer.APPS_PORT + "/";

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        try {
            String path = request.getRequestUrl().encodedPath();
            MockResponse image = StubServer.image(path);
            if (image != null) {
                return image;
            }
            if (!path.endsWith("/get_android_projects")) {
                return new MockResponse().setResponseCode(404);
            }
            String ids = StubServer.form(StubServer.body(request)).get("ids");
            List<String> wanted = ids == null ? null : Arrays.asList(ids.replace(" ", "").split(","));
            JsonArray apps = new JsonArray();
            for (JsonElement element : StubServer.DATA.getAsJsonArray("apps")) {
                JsonObject data = element.getAsJsonObject();
                if (wanted != null && !wanted.contains(data.get("id").getAsString())) {
                    continue;
                }
                JsonObject app = new JsonObject();
                for (String key : new String[]{"Name", "Description", "ShortDescription", "Link"}) {
                    app.add(key, data.get(key));
                }
                app.addProperty("Icon", StubServer.imageUrl(BASE, 96, 96, data.get("color").getAsString()));
                JsonArray screenshots = new JsonArray();
                for (JsonElement s : data.getAsJsonArray("Screenshots")) {
                    JsonObject shot = new JsonObject();
                    shot.addProperty("Screenshot", StubServer.imageUrl(BASE, 180, 320, s.getAsJsonObject().get("color").getAsString()));
                    shot.add("ImageTitle", s.getAsJsonObject().get("ImageTitle"));
                    shot.add("ImageDescription", s.getAsJsonObject().get("ImageDescription"));
                    screenshots.add(shot);
                }
                app.add("Screenshots", screenshots);
                apps.add(app);
            }
            JsonObject answer = new JsonObject();
            answer.add("apps", apps);
            return StubServer.json(200, answer);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
    }
}
