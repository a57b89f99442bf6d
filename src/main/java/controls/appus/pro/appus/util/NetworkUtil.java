/*
 * Fetches app data from the server and turns it into models. getJSON sends a POST, with a
 * form-encoded ids field when params is non-empty, and returns the response body as text, or null
 * on an I/O error or a status other than 200 or 201. getParseJson reads that text into an
 * AppListModel of AppModel entries, each with its ScreenshotModel list, and treats null input as
 * an empty result, so the two can be chained directly. getJSON blocks on network I/O.
 */
package controls.appus.pro.appus.util;

import android.text.TextUtils;

import controls.appus.pro.appus.model.AppListModel;
import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.model.ScreenshotModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

    public static final String BASE_URL = "https://northwind.example/api/";
    public static final String GET_PROJECTS_PATH = "get_android_projects";
    /**
     * Ten seconds in milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 10000;

    /**
     * Form field name that carries the params value in the request body.
     */
    private static final String KEY_PARAM_IDS = "ids";
    /**
     * Field names expected in the response JSON; they are matched case-sensitively, and getString
     * or getJSONArray throws when one is missing.
     */
    private static final String KEY_APPS = "apps";
    private static final String KEY_NAME = "Name";
    private static final String KEY_ICON = "Icon";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_SHORT_DESCRIPTION = "ShortDescription";
    private static final String KEY_LINK = "Link";
    private static final String KEY_SCREENSHOTS = "Screenshots";
    private static final String KEY_SCREENSHOT = "Screenshot";
    private static final String KEY_IMAGE_TITLE = "ImageTitle";
    private static final String KEY_IMAGE_DESCRIPTION = "ImageDescription";

    /**
     * On success the body is returned with every line, including the last, ending in "\n"; the
     * connection is disconnected in finally on every path.
     */
    public static String getJSON(String url, String params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("charset", "utf-8");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            // The body has to be written before getResponseCode, because asking for the code sends
            // the request; with empty or null params no body is sent.
            if (!TextUtils.isEmpty(params)) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();
            }
            connection.connect();
            int status = connection.getResponseCode();

            // Any status other than 200 or 201 skips reading the body and falls through to return
            // null.
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    return sb.toString();
            }

        } catch (IOException ex) {
            // Timeouts and connection failures are IOExceptions, so they also end here and make
            // the method return null.
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getJSON(String url) {
        return getJSON(url, null);
    }

    /**
     * Builds the form body "ids=<value>", URL-encoding both parts as UTF-8; for example, params
     * "1,2" becomes "ids=1%2C2".
     */
    private static String getQuery (String params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        result.append(URLEncoder.encode(KEY_PARAM_IDS, "UTF-8"));
        result.append("=");
        result.append(URLEncoder.encode(params, "UTF-8"));

        return result.toString();
    }

    /**
     * Expects {"apps":[...]}, where each app has Name, Icon, Description, ShortDescription, Link
     * and a Screenshots array whose objects have Screenshot, ImageTitle and ImageDescription. If
     * any key is missing or has the wrong type, the JSONException is printed and the returned
     * model keeps its empty list, so a single bad entry discards every app.
     */
    public static AppListModel getParseJson(String strJson) {
        AppListModel appListModel = new AppListModel();
        if (strJson != null) {
            try {
                JSONObject dataJsonObj = new JSONObject(strJson);
                ArrayList<AppModel> appModels = new ArrayList<>();
                JSONArray apps = dataJsonObj.getJSONArray(KEY_APPS);
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    String name = app.getString(KEY_NAME);
                    String icon = app.getString(KEY_ICON);
                    String description = app.getString(KEY_DESCRIPTION);
                    String shortDescription = app.getString(KEY_SHORT_DESCRIPTION);
                    String link = app.getString(KEY_LINK);

                    List<ScreenshotModel> screenshotModels = new ArrayList<>();
                    JSONArray screenShots = app.getJSONArray(KEY_SCREENSHOTS);
                    for (int j = 0; j < screenShots.length(); j++) {
                        JSONObject screen = screenShots.getJSONObject(j);
                        String screenShot = screen.getString(KEY_SCREENSHOT);
                        String imageTitle = screen.getString(KEY_IMAGE_TITLE);
                        String imageDescription = screen.getString(KEY_IMAGE_DESCRIPTION);
                        ScreenshotModel screenshotModel = new ScreenshotModel(screenShot, imageTitle, imageDescription);
                        screenshotModels.add(screenshotModel);
                    }

                    // Arguments go in the order name, description, short description, icon, link,
                    // screenshots, which differs from the order the values are read above, so keep
                    // both in step when editing.
                    AppModel appModel = new AppModel(name, description, shortDescription, icon, link, screenshotModels);
                    appModels.add(appModel);
                }
                // Runs only after every entry has parsed, so a partly filled list is never
                // returned.
                appListModel.setAppModels(appModels);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appListModel;
    }
}
