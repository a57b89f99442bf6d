/*
 * Walks a signed-in account from LoginActivity through ProgressActivity, which counts photo, post
 * and video likes, stores the profile in the backend and then starts MainActivity. The helpers
 * progress and count reach the ProgressActivity: progress returns it as soon as it starts, while
 * count also waits until it has started its next activity. Other tests cover a backend that
 * refuses the profile or cannot be reached, a screen closed mid-count, a cancelled Facebook login,
 * and the rating header shown after two accounts are counted.
 */
package pro.bahia.likubahia.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.host.StubHost;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.utils.CurrentUserHelper;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user's likes: counted from the Graph stand-in, stored in the backend, shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressActivityTest {

    @Rule
    public StubHost host = new StubHost();

    /** LoginActivity with the account's token signed in: the ProgressActivity it goes on to. */
    private static ProgressActivity progress(String token, String id) throws Exception {
        // Signing in must come first, because LoginActivity goes on to ProgressActivity only with
        // a token already present.
        StubHost.signIn(token, id);
        ProgressActivity progress = StubHost.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertNotNull(progress);
        return progress;
    }

    /** Counts the account through LoginActivity and ProgressActivity, up to MainActivity's start. */
    private static ProgressActivity count(String token, String id) throws Exception {
        ProgressActivity progress = progress(token, id);
        // Uses peek rather than get so the started intent stays queued for the caller to follow or
        // discard.
        StubHost.until(100, () -> shadowOf(progress).peekNextStartedActivity() != null);
        return progress;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countsStoresAndGoesOnToMain() throws Exception {
        ProgressActivity progress = progress("EAAStubAva0001", "100001");
        // Once the profile is stored the photos count up, one step a frame: stop part way.
        StubHost.until(1, () -> text(progress, R.id.tv_progress_count).equals("2/5"));
        assertEquals("3 likes", text(progress, R.id.tv_progress_likes));
        StubHost.screenshot(progress, "progress-mid-count");

        StubHost.until(100, () -> text(progress, R.id.tv_progress_count).equals("5/5"));
        // All 5 photos give 8 likes, the photo total that the stored model reports below.
        assertEquals("8 likes", text(progress, R.id.tv_progress_likes));
        StubHost.until(100, () -> text(progress, R.id.tv_progress_count).equals("3/3"));
        assertEquals(progress.getString(R.string.posts) + " 3 likes",
                text(progress, R.id.tv_progress_caption) + " " + text(progress, R.id.tv_progress_likes));
        StubHost.until(100, () -> shadowOf(progress).peekNextStartedActivity() != null);
        // Once MainActivity has started, the screen still shows the last stage, which is videos at
        // 2/2 with 3 likes.
        assertEquals(progress.getString(R.string.videos) + " 2/2 3 likes", text(progress, R.id.tv_progress_caption)
                + " " + text(progress, R.id.tv_progress_count) + " " + text(progress, R.id.tv_progress_likes));
        Intent main = shadowOf(progress).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("launch_mode", -1));

        UpdateProfileModel user = CurrentUserHelper.getUserHelper().getUserModel();
        assertEquals("Ava Marsh", user.getName());
        // Fields are photos 5, posts 3, videos 2, then photo, wall and video likes 8, 3 and 3; the
        // total of 14 is their sum.
        assertEquals("5 3 2 8 3 3 14", user.getPhotoCount() + " " + user.getPostCount() + " " + user.getVideoCount()
                + " " + user.getPhotoLikes() + " " + user.getWallLikes() + " " + user.getVideoLikes() + " " + user.getTotalLikes());
        // The four fans' likes 5 + 4 + 3 + 2 also add up to 14.
        assertEquals("[Ben Okafor 5, Cleo Varga 4, Dmitri Sato 3, Eve Rios 2]", user.getUserLikedModels().stream()
                .map(fan -> fan.getUserName() + " " + fan.getLikesCount()).collect(Collectors.toList()).toString());
    }

    @Test
    public void stopsWhenTheBackendRefusesOrCannotBeReached() throws Exception {
        // An unknown token: the harvest finds no profile and posts fbId 0, which the backend refuses.
        assertLoggedAndStopped(progress("EAAStubUnknown", "1"), "updateProfile FAILURE");
        // The second case uses a valid token, so the failure can only come from the stopped
        // server, which gives the onFailure log instead of FAILURE.
        StubServer.stop();
        assertLoggedAndStopped(progress("EAAStubAva0001", "100001"), "updateProfile onFailure");
    }

    private static void assertLoggedAndStopped(ProgressActivity progress, String log) {
        // Waits for the log line of the failure path named by the caller, so each case proves
        // which branch it took.
        StubHost.until(100, () -> ShadowLog.getLogsForTag("LikulatorFB").stream().anyMatch(item -> item.msg.startsWith(log)));
        // Runs on well past the failure so that any delayed start of MainActivity would have
        // happened before the null check.
        StubHost.run(5000);
        // The count text stays empty, which shows that counting never began when the profile
        // update failed.
        assertEquals("", text(progress, R.id.tv_progress_count));
        assertNull(shadowOf(progress).getNextStartedActivity());
        // Back is disabled: the screen closes with a message.
        assertTrue(progress.isFinishing());
        assertEquals(progress.getString(R.string.update_profile_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCountClosedMidwayStartsNothing() {
        StubHost.signIn("EAAStubAva0001", "100001");
        ActivityController<ProgressActivity> controller = Robolectric.buildActivity(ProgressActivity.class).setup();
        // Waits until counting has visibly started, so the destroy below interrupts a count in
        // progress.
        StubHost.until(1, () -> !text(controller.get(), R.id.tv_progress_count).isEmpty());
        controller.pause().stop().destroy();
        // Runs longer than the failure cases to give any leftover callback the chance to start
        // MainActivity.
        StubHost.run(6000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void firstLoginShowsTermsThenFacebookLoginWhichCancels() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // The terms dialog must be accepted before the Facebook login activity is started for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.terms_dialog_btn_ok).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());

        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.action_canceled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainShowsTheCountedUserInTheRatingHeader() throws Exception {
        // Cleo counted first, then Ava (14 likes against Cleo's 10) tops the world.
        shadowOf(count("EAAStubCleo0003", "100003")).getNextStartedActivity();
        MainActivity main = StubHost.follow(count("EAAStubAva0001", "100001"));
        ImageView avatar = (ImageView) main.findViewById(R.id.iv_avatar);
        // Facebook's picture address cannot be reached here: Picasso shows the placeholder.
        StubHost.until(100, () -> !text(main, R.id.tv_user_number).isEmpty() && avatar.getDrawable() != null);
        // The avatar's drawable must come from the placeholder resource, because the real picture
        // cannot load.
        assertEquals(R.drawable.user_placeholder_circle, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals("Ava Marsh", text(main, R.id.tv_user_name));
        assertEquals("14", text(main, R.id.tv_like_count));
        assertEquals(main.getString(R.string.top) + " 1", text(main, R.id.tv_user_number));
        StubHost.screenshot(main, "rating-after-count");
    }
}
