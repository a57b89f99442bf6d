/*
 * Checks NetworkUtil.getParseJson on hand-written JSON: an "apps" array whose objects use
 * capitalised keys and nest a "Screenshots" array. The first test reads every field of two apps,
 * one with two screenshots and one with none. The second test drops ShortDescription from the
 * second app only and expects no apps at all. One incomplete entry therefore empties the whole
 * result instead of being skipped.
 */
package controls.appus.pro.appus.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.model.ScreenshotModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    /**
     * One complete app with two screenshots, shared by both tests so that only the second app
     * differs between them.
     */
    private static final String APP_A = "{\"Name\":\"Alpha\",\"Icon\":\"http://h/a.png\",\"Description\":\"Long A\","
            + "\"ShortDescription\":\"Short A\",\"Link\":\"http://h/a\",\"Screenshots\":["
            + "{\"Screenshot\":\"http://h/a1.png\",\"ImageTitle\":\"One\",\"ImageDescription\":\"First\"},"
            + "{\"Screenshot\":\"http://h/a2.png\",\"ImageTitle\":\"Two\",\"ImageDescription\":\"Second\"}]}";

    @Test
    public void parsesAppsWithTheirScreenshots() {
        String json = "{\"apps\":[" + APP_A + ",{\"Name\":\"Beta\",\"Icon\":\"http://h/b.png\",\"Description\":\"Long B\","
                + "\"ShortDescription\":\"Short B\",\"Link\":\"http://h/b\",\"Screenshots\":[]}]}";

        // getParseJson returns a wrapper whose getAppModels holds the parsed apps in array order.
        List<AppModel> apps = NetworkUtil.getParseJson(json).getAppModels();

        assertEquals(2, apps.size());
        AppModel alpha = apps.get(0);
        assertEquals("Alpha", alpha.getName());
        assertEquals("http://h/a.png", alpha.getIcon());
        assertEquals("Long A", alpha.getDescription());
        assertEquals("Short A", alpha.getShortDescription());
        assertEquals("http://h/a", alpha.getLink());
        assertEquals(2, alpha.getScreenshots().size());
        // Reading index 1 checks that screenshots keep their JSON order.
        ScreenshotModel second = alpha.getScreenshots().get(1);
        assertEquals("http://h/a2.png", second.getScreenshot());
        assertEquals("Two", second.getImageTitle());
        assertEquals("Second", second.getImageDescription());
        assertEquals("Beta", apps.get(1).getName());
        // An empty "Screenshots" array becomes an empty list, not null.
        assertTrue(apps.get(1).getScreenshots().isEmpty());
    }

    @Test
    public void missingKeyGivesEmptyList() {
        // The same as the first test's JSON, except that the second app has no ShortDescription
        // key.
        String json = "{\"apps\":[" + APP_A + ",{\"Name\":\"Beta\",\"Icon\":\"http://h/b.png\",\"Description\":\"Long B\","
                + "\"Link\":\"http://h/b\",\"Screenshots\":[]}]}";

        assertTrue(NetworkUtil.getParseJson(json).getAppModels().isEmpty());
    }
}
