/*
 * Checks the user service against the stub backend, which StubHost empties for each test. Two
 * profiles are stored, then the ranked list is read back, flattened to one entry per user and
 * compared.
 */
package pro.bahia.likubahia.rest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pro.bahia.likubahia.host.StubHost;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.models.UserResponse;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RESTClientTest {

    @Rule
    public StubHost host = new StubHost();

    @Test
    public void storedProfilesComeBackRanked() throws Exception {
        UserService service = RESTClient.getInstance().getUserService();
        // Ben goes in first with 3 + 1 + 0 = 4 likes and Ava second with 8 + 3 + 3 = 14, so her
        // first place below comes from the count, not from the insertion order.
        assertEquals(200, service.updateOrCreateUser(profile(100002, "Ben Okafor", 3, 1, 0)).execute().code());
        assertEquals(200, service.updateOrCreateUser(profile(100001, "Ava Marsh", 8, 3, 3)).execute().code());

        // The backend is empty before the test, so the total of 2 counts just these two profiles.
        UserResponse all = service.getAllUsers("EAAStubAva0001", 0, 50, "").execute().body();
        assertEquals(2, all.getTotalCount());
        assertEquals(1, (int) all.getTop());
        StringBuilder rows = new StringBuilder();
        for (UserModel user : all.getData()) {
            rows.append(user.getTop()).append(' ').append(user.getName()).append(' ')
                    .append(user.getTotalLikeCount()).append(' ').append(user.getCityId()).append(';');
        }
        assertEquals("1 Ava Marsh 14 110001;2 Ben Okafor 4 110001;", rows.toString());
    }

    private static UpdateProfileModel profile(long fbId, String name, int photo, int wall, int video) {
        UpdateProfileModel model = new UpdateProfileModel();
        model.setFbId(fbId);
        model.setCityId(110001);
        model.setName(name);
        model.setPhotoLikes(photo);
        model.setWallLikes(wall);
        model.setVideoLikes(video);
        return model;
    }
}
