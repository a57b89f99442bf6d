/*
 * Covers ProfileActivity opened from MainActivity's rating list, both for another user (Cleo) and
 * for the signed-in user (Ava). It also provides the shared helpers used by the activity tests.
 * count signs an account in and runs ProgressActivity to its end, which stores the account in
 * CurrentUserHelper and the backend. mainAsAva counts any other accounts and then Ava, and opens
 * MainActivity once Ava ranks first. find searches the whole view tree for a shown view, texts
 * joins view texts for one-line assertions, and postponed reads the activity's transition state by
 * reflection.
 */
package pro.bahia.likubahia.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.activities.LoginActivity;
import pro.bahia.likubahia.activities.MainActivity;
import pro.bahia.likubahia.activities.ProfileActivity;
import pro.bahia.likubahia.activities.ProgressActivity;
import pro.bahia.likubahia.host.StubHost;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.rest.RESTClient;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.CurrentUserHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles opened from the rating screen: another user's and one's own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllProfileFragmentTest {

    @Rule
    public StubHost host = new StubHost();

    /** Counts the account through ProgressActivity (into CurrentUserHelper and the backend); it stays signed in. */
    public static void count(String token, String id) {
        StubHost.signIn(token, id);
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        // ProgressActivity finishes once it has started MainActivity, so finishing marks the count
        // as stored.
        until(progress::isFinishing);
        // Drops that MainActivity intent so later getNextStartedActivity checks see only intents
        // from the test itself.
        shadowOf(progress).clearNextStartedActivities();
    }

    /** Runs the main looper until done holds (answers and image retries come in real time). */
    public static void until(BooleanSupplier done) {
        StubHost.until(100, done);
    }

    /** Ava, counted after the given accounts (token, id, ...), on the loaded rating screen. */
    public static MainActivity mainAsAva(String... others) throws Exception {
        // others holds token and id pairs, so it must have an even length: for example,
        // ("EAAStubCleo0003", "100003") counts one account.
        for (int i = 0; i < others.length; i += 2) {
            count(others[i], others[i + 1]);
        }
        // Ava is counted last, so she is the one left signed in.
        count("EAAStubAva0001", "100001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), Constants.START_MODE_LOGIN)).setup().get();
        // Waits for a shown row reading Top 1, which means the rating list has loaded.
        until(() -> find(main, R.id.tv_number, main.getString(R.string.top) + " 1") != null);
        return main;
    }

    /** The first shown view with this id (and this text, unless null). */
    public static View find(Object in, int id, String text) {
        // Searching from the decor view covers the whole window, including fragments and the
        // drawer.
        View view = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        // isShown requires the view and all its ancestors to be visible, so hidden copies of an id
        // are skipped.
        if (view.getId() == id && view.isShown() && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        // Depth-first search in child order, so the first match in layout order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of these views, joined by spaces. */
    public static String texts(Activity activity, int... ids) {
        String texts = "";
        for (int id : ids) {
            texts += ((TextView) activity.findViewById(id)).getText() + " ";
        }
        // Each text is followed by a space, and trim drops the last one; texts with spaces inside,
        // such as names, also split into separate words.
        return texts.trim();
    }

    /** The profile that main started, once its avatar and cover have come. */
    private static ProfileActivity profile(MainActivity main) throws Exception {
        ProfileActivity profile = StubHost.follow(main);
        // The test waits for both images because postponed is only checked after they have
        // settled.
        until(() -> ((ImageView) profile.findViewById(R.id.iv_avatar)).getDrawable() != null
                && ((ImageView) profile.findViewById(R.id.iv_cover)).getDrawable() != null);
        return profile;
    }

    /** Whether the activity still holds its enter transition back. */
    private static boolean postponed(Activity activity) {
        // Reads framework fields by name, so it depends on the Activity internals that Robolectric
        // provides.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mActivityTransitionState"), "mIsEnterPostponed");
    }

    public static final int[] STATS = {R.id.tv_name, R.id.tv_rating, R.id.tv_total_likes, R.id.tv_photos,
            R.id.tv_photo_likes, R.id.tv_posts, R.id.tv_post_likes, R.id.tv_videos, R.id.tv_video_likes};

    @Test
    public void anotherUsersProfile() throws Exception {
        MainActivity main = mainAsAva("EAAStubCleo0003", "100003");
        ((View) find(main, R.id.tv_user_name, "Cleo Varga").getParent()).performClick();
        ProfileActivity profile = profile(main);
        // Reads as Cleo Varga, Top 2, total 10, 1 photo with 4 likes, 2 posts with 3 likes, and 1
        // video with 3 likes; 4 + 3 + 3 = 10.
        assertEquals("Cleo Varga Top 2 10 1 4 2 3 1 3", texts(profile, STATS));
        StubHost.run(100);
        // Once both images have come, the activity must no longer hold back its enter transition.
        assertFalse(postponed(profile));

        profile.findViewById(R.id.btn_under_rating).performClick();
        assertEquals("https://www.facebook.com/100003", shadowOf(profile).getNextStartedActivity().getDataString());

        // Block: blurred with its label, the menu offers unblock, the backend and the open lists know.
        Menu menu = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu();
        assertEquals(profile.getString(R.string.block), menu.findItem(R.id.menu_item_block).getTitle());
        menu.performIdentifierAction(R.id.menu_item_block, 0);
        until(() -> menu.findItem(R.id.menu_item_block).getTitle().equals(profile.getString(R.string.unblock)));
        assertTrue(profile.findViewById(R.id.tv_blocked).isShown() && profile.findViewById(R.id.iv_blurred_image).isShown());
        assertTrue(RESTClient.getInstance().getUserService().getAllUsers("EAAStubAva0001", 0, 50, "Cleo")
                .execute().body().getData().get(0).isBlocked());
        // MainActivity is still open underneath, and its list now shows Cleo's row labelled
        // blocked.
        assertNotNull(find(main, R.id.tv_user_name, main.getString(R.string.blocked)));
        StubHost.screenshot(profile, "profile-blocked");

        menu.performIdentifierAction(R.id.menu_item_block, 0);
        until(() -> menu.findItem(R.id.menu_item_block).getTitle().equals(profile.getString(R.string.block)));
        assertFalse(profile.findViewById(R.id.tv_blocked).isShown() || profile.findViewById(R.id.iv_blurred_image).isShown());

        // Without a token the login dialog comes instead.
        AccessToken.setCurrentAccessToken(null);
        menu.performIdentifierAction(R.id.menu_item_block, 0);
        assertEquals(profile.getString(R.string.please_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void ownProfile() throws Exception {
        MainActivity main = mainAsAva();
        main.findViewById(R.id.iv_avatar).performClick();
        ProfileActivity profile = profile(main);
        // Ava's totals follow the same sum, 8 + 3 + 3 = 14, and she ranks first.
        assertEquals("Ava Marsh Top 1 14 5 8 3 3 2 3", texts(profile, STATS));

        // Share: the infographic goes to Facebook's share dialog.
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_sharing, 0);
        StubHost.run(100);
        assertEquals(Constants.SHARING_DIALOG_REQUEST_CODE, shadowOf(profile).getNextStartedActivityForResult().requestCode);

        // The drawer's own profile counts again.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_profile, 0);
        StubHost.run(500);
        // On the own-profile view, the button under the rating reads calculate and restarts
        // counting, which finishes MainActivity.
        find(main, R.id.btn_under_rating, main.getString(R.string.calculate)).performClick();
        assertEquals(ProgressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Delete: cancel keeps all; OK removes the user, logs out and goes to the login screen.
        profile.findViewById(R.id.btn_delete_my_profile).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StubHost.run(1000);
        // After cancel, the backend still returns the profile with 200.
        assertEquals(200, RESTClient.getInstance().getUserService().getProfile(100001).execute().code());
        assertFalse(profile.isFinishing());
        profile.findViewById(R.id.btn_delete_my_profile).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(profile::isFinishing);
        // After OK, the backend returns 404 for id 100001, the token is cleared and LoginActivity
        // starts.
        assertEquals(404, RESTClient.getInstance().getUserService().getProfile(100001).execute().code());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownProfileWithoutCoverComesInWhenTheAvatarFails() throws Exception {
        MainActivity main = mainAsAva();
        UpdateProfileModel ava = CurrentUserHelper.getUserHelper().getUserModel();
        // Removing the cover leaves the avatar as the only image the profile waits for.
        ava.setCoverUrl(null);
        CurrentUserHelper.getUserHelper().setUserModel(ava);
        main.findViewById(R.id.iv_avatar).performClick();
        ProfileActivity profile = StubHost.follow(main);
        // Facebook's avatar address cannot be reached here: the placeholder comes instead.
        until(() -> ((ImageView) profile.findViewById(R.id.iv_avatar)).getDrawable() != null);
        StubHost.run(100);
        // Even though the avatar fails and falls back to the placeholder and there is no cover,
        // the transition must not stay postponed.
        assertFalse(postponed(profile));
    }
}
