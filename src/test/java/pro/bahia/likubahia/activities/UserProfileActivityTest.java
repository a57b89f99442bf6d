/*
 * Opens UserProfileActivity for a user found by name search, after counting Eve and then Ava so
 * that Ava is the one signed in. It checks the loaded statistics, toggles blocking through the
 * toolbar menu and reads the blocked flag back from the backend. With no access token, the block
 * action shows the login prompt instead.
 */
package pro.bahia.likubahia.activities;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.facebook.AccessToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.host.StubHost;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.rest.RESTClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pro.bahia.likubahia.fragments.AllProfileFragmentTest.STATS;
import static pro.bahia.likubahia.fragments.AllProfileFragmentTest.count;
import static pro.bahia.likubahia.fragments.AllProfileFragmentTest.texts;
import static pro.bahia.likubahia.fragments.AllProfileFragmentTest.until;

/**
 * A user's profile loaded by getProfile, with block and unblock.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Rule
    public StubHost host = new StubHost();

    @Test
    public void loadsAndBlocks() throws Exception {
        count("EAAStubEve0005", "100005");
        count("EAAStubAva0001", "100001");
        // Searches for users matching "Eve" with Ava's token, from offset 0 and with at most 50
        // results, and takes the first match as the model for the launch intent.
        UserModel eve = RESTClient.getInstance().getUserService().getAllUsers("EAAStubAva0001", 0, 50, "Eve")
                .execute().body().getData().get(0);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), eve)).setup().get();
        // The name is filled only after getProfile answers, so an empty name means the load is
        // still pending.
        until(() -> texts(activity, R.id.tv_name).length() > 0);
        // In STATS order this reads as name Eve Rios, rating 2, total 5, photos 2 with 4 likes, no
        // posts, and 1 video with 1 like; 4 + 0 + 1 = 5.
        assertEquals("Eve Rios 2 5 2 4 0 0 1 1", texts(activity, STATS));

        MenuItem block = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_block);
        assertEquals(activity.getString(R.string.block), block.getTitle());
        activity.onOptionsItemSelected(block);
        // The title turns to unblock only after the backend call returns, so the test waits
        // instead of checking straight away.
        until(() -> block.getTitle().equals(activity.getString(R.string.unblock)));
        assertTrue(activity.findViewById(R.id.tv_blocked).isShown());
        // Reads the flag back from the backend to show that the block was stored there and is not
        // only shown on screen.
        assertTrue(RESTClient.getInstance().getUserService().getAllUsers("EAAStubAva0001", 0, 50, "Eve")
                .execute().body().getData().get(0).isBlocked());

        activity.onOptionsItemSelected(block);
        until(() -> block.getTitle().equals(activity.getString(R.string.block)));
        assertFalse(activity.findViewById(R.id.tv_blocked).isShown());

        // Clearing the token makes the next block tap show the login dialog instead of calling the
        // backend.
        AccessToken.setCurrentAccessToken(null);
        activity.onOptionsItemSelected(block);
        assertEquals(activity.getString(R.string.please_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
