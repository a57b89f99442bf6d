/*
 * Runs the Facebook likes harvest against the stub Graph API as three stub accounts. The test is
 * its own listener: harvest signs an account in, starts FBApiHelper, and steps the main looper
 * until onLikesCountedListener fills counted. It then flattens the model and its fans into one
 * string to compare. JUnit makes a new instance per test, so counted and failed start as null and
 * false each time.
 */
package pro.bahia.likubahia.utils.fbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pro.bahia.likubahia.host.StubHost;
import pro.bahia.likubahia.interfaces.OnLikesCountedListener;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.models.UserLikedModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FBApiHelperTest implements OnLikesCountedListener {

    @Rule
    public StubHost host = new StubHost();

    private UpdateProfileModel counted;
    private boolean failed;

    @Override
    public void onLikesCountedListener(UpdateProfileModel updateProfileModel) {
        counted = updateProfileModel;
    }

    @Override
    public void onLikesCountError() {
        failed = true;
    }

    /** Harvests as the given account and returns the model plus its fans, "id name likes" each. */
    private String harvest(String token, String userId) {
        StubHost.signIn(token, userId);
        new FBApiHelper(this).startLikesHarvesting();
        // At most 100 steps of 100 ms fake time. If no model arrives, counted stays null and the
        // string below throws a NullPointerException.
        for (int i = 0; i < 100 && counted == null; i++) {
            StubHost.run(100);
        }
        // Checked before counted is read, so an error callback fails here rather than as a null
        // model.
        assertFalse(failed);
        StringBuilder result = new StringBuilder(counted.toString());
        for (UserLikedModel fan : counted.getUserLikedModels()) {
            result.append("; ").append(fan.getUserId()).append(' ').append(fan.getUserName())
                    .append(' ').append(fan.getLikesCount());
        }
        return result.toString();
    }

    @Test
    public void countsTheLikesAndFansOfAnAccountWithTwoAlbums() {
        // The fans' likes, 5 + 4 + 3 + 2 = 14, match 8 photo + 3 video + 3 wall likes.
        assertEquals("fbId: 100001 cityId:110001 avatarUrl:https://graph.facebook.com/100001/picture?type=large"
                        + " coverUrl:https://graph.localhost:8443/img/320x120/C62828.png name:Ava Marsh rating:0"
                        + " photoLikes:8 videoLikes:3 wallLikes:3 photoCount:5 videoCount:2 postCount:3"
                        + "; 100002 Ben Okafor 5; 100003 Cleo Varga 4; 100004 Dmitri Sato 3; 100005 Eve Rios 2",
                harvest("EAAStubAva0001", "100001"));
    }

    @Test
    public void readsListsAnsweredInSeveralPages() {
        String all = harvest("EAAStubFay0006", "100006");
        // Cuts from photoLikes to the first fan, leaving only the counts; 26 of each needs every
        // page of the lists.
        assertEquals("photoLikes:26 videoLikes:26 wallLikes:0 photoCount:26 videoCount:1 postCount:26",
                all.substring(all.indexOf("photoLikes"), all.indexOf(";")));
    }

    @Test
    public void anUnknownTokenCountsNothing() {
        assertEquals("fbId: 0 cityId:0 avatarUrl:null coverUrl:null name:null rating:0"
                        + " photoLikes:0 videoLikes:0 wallLikes:0 photoCount:0 videoCount:0 postCount:0",
                harvest("EAAStubNobody0000", "100009"));
    }
}
