/*
 * Tests the main screen end to end against the stub backend served by the StubHost rule, at the
 * 800dp screen height the class config sets. Each test seeds users with count, which posts them
 * through the app's own RESTClient and signs the first listed account in. It then opens
 * MainActivity with open and reads the views once StubHost.run has given the lists time to load.
 * The row, rows, tab and text helpers turn the three rating tabs, the header and the search list
 * into short strings. tearDown resets the current user and the ad fill, both static state that
 * would otherwise carry into the next test.
 */
package pro.bahia.likubahia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.adapters.MainActionBarAdapter;
import pro.bahia.likubahia.adapters.viewholder.UserViewHolder;
import pro.bahia.likubahia.host.StubHost;
import pro.bahia.likubahia.models.EventBusModels.SearchModel;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.rest.RESTClient;
import pro.bahia.likubahia.utils.AdvertisingUtil;
import pro.bahia.likubahia.utils.CurrentUserHelper;
import pro.bahia.likubahia.utils.Storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen against the stub server: rating tabs and header, tab rules, calculate and share,
 * search, the prompts on opening, the navigation drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class MainActivityTest {

    @Rule
    public StubHost host = new StubHost();

    /** The stub accounts as counting sends them: id, name, city, photo/post/video likes, their counts, colour. */
    private static final String[] ACCOUNTS = {"100001,Ava Marsh,110001,8,3,3,5,3,2,C62828",
            "100002,Ben Okafor,110001,3,1,0,2,1,0,1565C0", "100003,Cleo Varga,110002,4,3,3,1,2,1,2E7D32",
            "100004,Dmitri Sato,-1,0,1,0,0,1,0,6A1B9A", "100005,Eve Rios,110001,4,0,1,2,0,1,EF6C00"};

    /**
     * The screen opened by open, or built directly in the share test. select, tab, assertAlert and
     * shot all read it, so it must be set before they are called.
     */
    private MainActivity main;

    /** Puts a user into the backend through the app's REST client, with the fields that counting fills in. */
    private static UpdateProfileModel post(String account) throws Exception {
        // Fields by position: 0 is the id, 1 the name, 2 the city id, 3 to 5 the photo, wall and
        // video likes, 6 to 8 the photo, post and video counts, and 9 the avatar file name under
        // the backend's img/96x96/ path.
        String[] a = account.split(",");
        UpdateProfileModel m = new UpdateProfileModel();
        m.setFbId(Long.parseLong(a[0]));
        m.setName(a[1]);
        m.setCityId(Long.parseLong(a[2]));
        m.setPhotoLikes(Integer.parseInt(a[3]));
        m.setWallLikes(Integer.parseInt(a[4]));
        m.setVideoLikes(Integer.parseInt(a[5]));
        m.setPhotoCount(Integer.parseInt(a[6]));
        m.setPostCount(Integer.parseInt(a[7]));
        m.setVideoCount(Integer.parseInt(a[8]));
        m.setAvatarUrl(RuntimeEnvironment.getApplication().getString(R.string.backend_url) + "img/96x96/" + a[9] + ".png");
        // The call runs synchronously and must answer 200, so a failed seed stops the test here
        // instead of surfacing later as a wrong row.
        assertEquals(200, RESTClient.getInstance().getUserService().updateOrCreateUser(m).execute().code());
        return m;
    }

    /** Counts n fillers without likes and these stub accounts (0 Ava .. 4 Eve); the first account signs in. */
    private static void count(int fillers, int... accounts) throws Exception {
        // Fillers get ids from 900001 upward, the city value -1 and no likes, so in the world
        // order they rank after every stub account with likes, in id order.
        for (int i = 1; i <= fillers; i++) {
            post((900000 + i) + ",Filler " + i + ",-1,0,0,0,0,0,0,9E9E9E");
        }
        for (int i : accounts) {
            UpdateProfileModel m = post(ACCOUNTS[i]);
            // Only the first listed account becomes the current user and gets a stub sign-in; the
            // others are just posted. For example, count(55, 4, 0, 1, 2, 3) signs in account 4.
            if (i == accounts[0]) {
                CurrentUserHelper.getUserHelper().setUserModel(m);
                signIn(i);
            }
        }
    }

    private static void signIn(int account) {
        // Splitting on commas and spaces makes a[1] the first name. Account 2 therefore signs in
        // with the token "EAAStub" + its first name + "0003" and its own id.
        String[] a = ACCOUNTS[account].split("[, ]");
        StubHost.signIn("EAAStub" + a[1] + "000" + (account + 1), a[0]);
    }

    /** Opens the main screen and lets the lists load. */
    private MainActivity open(int launchMode, boolean firstStart) {
        // Stored before the activity is built, because the prompts test shows this flag decides
        // which dialog opens with the screen.
        Storage.setMainFirstStart(firstStart);
        main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), launchMode)).setup().get();
        // Gives 1500 of stub time for the tabs' first pages and the avatars to load before callers
        // read rows.
        StubHost.run(1500);
        return main;
    }

    /** Taps the tab; returns the tab shown once the tab rules have answered. */
    private int select(int tab) {
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(tab).select();
        StubHost.run(500);
        // Returns the pager's current item, not the tapped index, so a refused tab shows up as the
        // index the pager kept.
        return ((ViewPager) main.findViewById(R.id.vp_main_pager)).getCurrentItem();
    }

    private View tab(int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_pager);
        // getView is called on the registered fragment, so the tab's fragment must already have
        // been created by the pager.
        return ((MainActionBarAdapter) pager.getAdapter()).getRegisteredFragment(position).getView();
    }

    /** "rank name likes" of a row, "-" for a placeholder, null when not laid out. */
    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        View v = holder.itemView;
        // A visible foreground name view marks a placeholder row whose user has not loaded yet.
        if (v.findViewById(R.id.tv_user_name_foreground).getVisibility() == View.VISIBLE) {
            return "-";
        }
        // A loaded row must also have its avatar drawable set by the time it is read.
        assertNotNull(((ImageView) v.findViewById(R.id.iv_user_photo)).getDrawable());
        return text(v, R.id.tv_number) + " " + text(v, R.id.tv_user_name) + " " + text(v, R.id.tv_like_count);
    }

    private static String rows(View list, int count) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Reads positions from 0 upward, so rows past the end of the list show as trailing
            // nulls.
            rows.add(row((RecyclerView) list.findViewById(R.id.recycler), i));
        }
        return rows.toString();
    }

    /** Scrolls to the row and lays the list out at once, before an answer can land. */
    private static void scroll(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measuring exactly at the current size and laying out at the same bounds makes the
        // pending scroll bind rows now, instead of waiting for a frame that is never drawn here.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void assertAlert(int message) {
        // Compares with the latest alert only, so this holds only right after the action that
        // raised the alert.
        assertEquals(main.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @After
    public void tearDown() {
        // The current user and the ad fill are static, so they are reset after each test
        // regardless of its outcome.
        CurrentUserHelper.getUserHelper().resetCurrentUser();
        MobileAds.setFill(false);
    }

    @Test
    public void tabsLoadPagesRefreshAndFeedTheHeader() throws Exception {
        // Seeds 55 fillers and all five accounts, with account 4 signed in, which is more users
        // than the first page of 50.
        count(55, 4, 0, 1, 2, 3);
        // Account 4 blocks account 2 on the server before the screen opens.
        RESTClient.getInstance().getUserService().blockUser("100005", 100003L, 1).execute();
        open(0, false);
        // A row's likes are the sum of its photo, wall and video likes. Account 0 has 8 + 3 + 3 =
        // 14, and the blocked account keeps its place and its 4 + 3 + 3 = 10 under a hidden name.
        assertEquals("[Top 1 Ava Marsh 14, Top 2 Blocked user 10, Top 3 Eve Rios 5, Top 4 Ben Okafor 4, Top 5 Dmitri Sato 1]",
                rows(tab(1), 5));
        // Tab 0 has only two rows, the signed-in account and one other, and its ranks have no
        // "Top" prefix.
        assertEquals("[1 Eve Rios 5, 2 Ben Okafor 4, null]", rows(tab(0), 3));
        // Tab 2 holds the three accounts with city 110001, the signed-in account's city, ranked
        // 14, 5, 4.
        assertEquals("[1 Ava Marsh 14, 2 Eve Rios 5, 3 Ben Okafor 4, null]", rows(tab(2), 4));
        StubHost.screenshot(main, "world-tab");

        // The header: own data and the rating of the tab shown.
        View header = main.findViewById(R.id.abl);
        // The header shows the signed-in account: 5 likes and third place in the world tab shown
        // first.
        assertEquals("Eve Rios 5 Top 3", text(header, R.id.tv_user_name) + " " + text(header, R.id.tv_like_count)
                + " " + text(header, R.id.tv_user_number));
        assertNotNull(((ImageView) main.findViewById(R.id.iv_avatar)).getDrawable());
        // Switching tabs changes only the header's rank: 1 in tab 0 and 2 in tab 2, matching the
        // rows above.
        assertEquals(0, select(0));
        assertEquals("1", text(header, R.id.tv_user_number));
        assertEquals(2, select(2));
        assertEquals("2", text(header, R.id.tv_user_number));
        // A search counts the position among its matches only.
        EventBus.getDefault().post(new SearchModel("Eve"));
        StubHost.run(1000);
        // Filtering by the signed-in account's name leaves one match, so its rank within the
        // matches is 1.
        assertEquals("1", text(header, R.id.tv_user_number));
        // An empty query clears the filter before the return to the world tab, whose rank keeps
        // the "Top" prefix.
        EventBus.getDefault().post(new SearchModel(""));
        StubHost.run(1000);
        assertEquals(1, select(1));
        assertEquals("Top 3", text(header, R.id.tv_user_number));
        main.findViewById(R.id.ll_likes_count).performClick();
        // Tapping the like count opens an alert, identified here by its my_fans title.
        assertEquals(main.getString(R.string.my_fans), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // A pull ends in the list's refresh listener (no frames are drawn here to end the spinner).
        post("100002,Ben Okafor,110001,20,1,0,2,1,0,1565C0");
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field, so this step depends on that field's name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab(1).findViewById(R.id.srl))).onRefresh();
        StubHost.run(1000);
        assertEquals("[Top 1 Ben Okafor 21, Top 2 Ava Marsh 14]", rows(tab(1), 2));

        // Past the first page of 50, rows are placeholders until scrolling there has loaded them.
        RecyclerView world = (RecyclerView) tab(1).findViewById(R.id.recycler);
        // Position 52 is past the first page. The 5 accounts with likes take ranks 1 to 5, so Top
        // 53 is filler number 53 - 5 = 48.
        scroll(world, 52);
        // The scroll and layout ran before StubHost.run, so the row is still a placeholder at this
        // point.
        assertEquals("-", row(world, 52));
        StubHost.run(1500);
        assertEquals("Top 53 Filler 48 0", row(world, 52));

        main.findViewById(R.id.iv_avatar).performClick();
        // Tapping the own avatar opens ProfileActivity with no "user" extra, unlike a tap on
        // someone else's row.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertFalse(profile.hasExtra("user"));
    }

    @Test
    public void tabRulesSendBackWithTheMatchingDialogAndCountAcceptedChanges() throws Exception {
        // Launch mode 1 is guest mode, as the login test shows. Tab 0 is refused with the
        // please_login alert, and the pager stays on 1.
        open(1, false);
        assertEquals(1, select(0));
        assertAlert(R.string.please_login);

        // Neither Ben nor anybody of his friends or city has been counted.
        count(0, 2, 3);
        signIn(1);
        open(0, false);
        // Tab 0 and tab 2 are each refused with their own message: no friends counted and no city
        // users counted.
        assertEquals(1, select(0));
        assertAlert(R.string.no_friends_users_message);
        assertEquals(1, select(2));
        assertAlert(R.string.no_city_users_message);

        // Dmitri has friends but no location.
        count(0, 3, 0, 4);
        open(0, false);
        // Tab 0 now has users and is accepted. Tab 2 is refused with fb_no_city, because the
        // signed-in account has no city.
        assertEquals(0, select(0));
        assertEquals(1, select(2));
        assertAlert(R.string.fb_no_city);

        // Accepted changes count; at the fifth an interstitial is due, but none has loaded (no fill).
        signIn(0);
        open(0, false);
        // The counter is reset after opening, so only the tab changes below are counted.
        AdvertisingUtil.getInstance().resetCounter();
        // Four accepted changes, to 0, 1, 2 and 1, leave the count under the point where an
        // interstitial is due; the select(2) below is the fifth.
        for (int tab : new int[]{0, 1, 2, 1}) {
            assertEquals(tab, select(tab));
        }
        assertFalse(AdvertisingUtil.getInstance().isNeedToShow());
        select(2);
        assertTrue(AdvertisingUtil.getInstance().isNeedToShow());
        // With fill, the next screen's interstitial loads and shows, and the count starts anew.
        MobileAds.setFill(true);
        // A fresh screen opened with fill loads and shows the due interstitial, which clears
        // isNeedToShow.
        open(0, false);
        assertFalse(AdvertisingUtil.getInstance().isNeedToShow());
    }

    @Test
    public void calculateCountsAgainAndShareEndsWithTheShareDialogsResult() throws Exception {
        // Seeds accounts 0 and 1 with account 0 signed in.
        count(0, 0, 1);
        // A tap before the avatar has loaded shares nothing and holds no later tap back.
        Storage.setMainFirstStart(false);
        // Built directly instead of through open, so the tap below lands before StubHost.run has
        // loaded the avatar.
        main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        main.findViewById(R.id.ib_share).performClick();
        StubHost.run(1500);
        ShadowActivity shadow = shadowOf(main);
        // Reading the next started activity removes it from the shadow's queue, so each later
        // check sees only activities started after it.
        assertNull(shadow.getNextStartedActivityForResult());
        main.findViewById(R.id.ib_share).performClick();
        StubHost.run(200);
        // The tap after loading starts the share screen for a result, identified by its request
        // code and component class.
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(64207, share.requestCode);
        assertEquals("com.facebook.FacebookActivity", share.intent.getComponent().getClassName());
        // Still sharing: another tap starts nothing until the share dialog answers.
        main.findViewById(R.id.ib_share).performClick();
        StubHost.run(200);
        assertNull(shadow.getNextStartedActivityForResult());
        // Delivering result code 0 (canceled) with no data ends the sharing state, so the next tap
        // starts a new share with the same request code.
        shadow.receiveResult(share.intent, 0, null);
        main.findViewById(R.id.ib_share).performClick();
        StubHost.run(200);
        assertEquals(64207, shadow.getNextStartedActivityForResult().requestCode);

        main.findViewById(R.id.btn_calculate).performClick();
        // Calculate hands over to ProgressActivity and finishes the main screen instead of keeping
        // it under the new one.
        assertEquals(ProgressActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchShowsMatchesPagedOpensProfilesAndSaysWhenNoneMatch() throws Exception {
        // 55 fillers and all five accounts, with account 0 signed in.
        count(55, 0, 1, 2, 3, 4);
        open(0, false).findViewById(R.id.menu_search).performClick();
        // The search menu item starts SearchActivity, which StubHost.follow returns as the next
        // screen.
        SearchActivity search = StubHost.follow(main);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler);
        TextView empty = (TextView) search.findViewById(R.id.tv_empty);
        SearchView query = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        query.setQuery("ar", false);
        StubHost.run(1000);
        // "ar" matches two account names. Their ranks are their world ranks with the "Top" prefix,
        // and the null shows that no third row exists.
        assertEquals("[Top 1 Ava Marsh 14, Top 2 Cleo Varga 10, null]", rows(list, 3));
        StubHost.screenshot(search, "search-results");
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // A tap on another user's row opens the profile with that user passed as a parcelable
        // "user" extra.
        assertEquals("Cleo Varga", ((UserModel) profile.getParcelableExtra("user")).getName());

        // 55 matches: rows past the first 50 load when scrolled to; their placeholders open nothing.
        query.setQuery(" filler ", false);
        // " filler " matches "Filler 1", so the query is trimmed and matched without regard to
        // case. The first match is world rank 6, after the five accounts.
        StubHost.run(1000);
        assertEquals("Top 6 Filler 1 0", row(list, 0));
        // Position 52 of the matches is filler 53, so its world rank is 5 + 53 = 58.
        scroll(list, 52);
        assertEquals("-", row(list, 52));
        list.findViewHolderForAdapterPosition(52).itemView.performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        StubHost.run(1000);
        assertEquals("Top 58 Filler 53 0", row(list, 52));
        assertEquals(View.GONE, empty.getVisibility());

        // A query with no matches hides the list's content and shows the empty text, which quotes
        // the query.
        query.setQuery("zoe", false);
        StubHost.run(1000);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No results for \"zoe\"", empty.getText().toString());
    }

    @Test
    public void searchLeftBeforeItsAnswerTakesNone() {
        // The activity is only created and started, then stopped and destroyed before
        // StubHost.run. Any search answer therefore arrives for a destroyed activity, and the test
        // passes if nothing throws.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).create().start();
        search.stop().destroy();
        StubHost.run(1000);
        assertTrue(search.get().isDestroyed());
    }

    @Test
    public void aRowBoundAgainWithoutAvatarKeepsThePlaceholder() {
        // Inflates two item_user rows into a plain activity: row is the one under test, and
        // witness shows when an avatar load would finish.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        View row = activity.getLayoutInflater().inflate(R.layout.item_user, rows, false);
        View witness = activity.getLayoutInflater().inflate(R.layout.item_user, rows, false);
        rows.addView(row);
        rows.addView(witness);
        activity.setContentView(rows);
        StubHost.run(100);
        // Shown rows, as the list's animator leaves them.
        UserModel withAvatar = new UserModel("1");
        withAvatar.setAnimated(true);
        withAvatar.setAvatarUrl(activity.getString(R.string.backend_url) + "img/96x96/C62828.png");
        UserModel without = new UserModel("2");
        without.setAnimated(true);
        // The same holder binds the model with an avatar and then, before that load can finish, a
        // model with no avatar URL.
        UserViewHolder holder = new UserViewHolder(row, 0, null);
        holder.onBind(withAvatar, 0);
        holder.onBind(without, 0);
        // The same load into a row of the same size comes with the first row's, had it gone on.
        new UserViewHolder(witness, 0, null).onBind(withAvatar, 1);
        ImageView seen = (ImageView) witness.findViewById(R.id.iv_user_photo);
        // until waits, bounded by 100, for the witness image to get a drawable.
        StubHost.until(100, () -> seen.getDrawable() != null);
        ImageView photo = (ImageView) row.findViewById(R.id.iv_user_photo);
        // The row still holds the placeholder resource, so the first bind's avatar load never
        // replaced the second bind's image.
        assertEquals(R.drawable.user_placeholder_circle, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    /** Opens the main screen with this more-apps count; returns its prompt. */
    private Dialog prompt(boolean firstStart, int moreApps) {
        // Stored before opening, because the counter decides which prompt opens with the screen:
        // counter 10 brings the more-apps prompt and counter 9 the like prompt.
        Storage.setMoreAppsCounter(moreApps);
        open(0, firstStart);
        return ShadowDialog.getLatestDialog();
    }

    private static String texts(Dialog d) {
        View v = d.getWindow().getDecorView();
        // Joins message, left button and right button with " / ", the form the prompt assertions
        // compare.
        return text(v, R.id.tv_dialog_message) + " / " + text(v, R.id.tv_left_button) + " / " + text(v, R.id.tv_right_button);
    }

    @Test
    public void promptsOnOpening() throws Exception {
        // All five accounts are seeded, with account 0 signed in, so the screen opens fully before
        // the prompts.
        count(0, 0, 1, 2, 3, 4);
        // A first start with counter 0 shows the more-apps prompt. Yes opens the apps list and
        // closes the dialog.
        Dialog moreApps = prompt(true, 0);
        assertEquals("Do you want to see more of our apps? / No / Yes", texts(moreApps));
        moreApps.findViewById(R.id.tv_right_button).performClick();
        assertEquals("controls.appus.pro.appus.activity.AppListActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(moreApps.isShowing());

        // Counter 10 on a later start shows the same prompt and resets the counter to 0.
        Dialog again = prompt(false, 10);
        assertEquals(texts(moreApps), texts(again));
        assertEquals(0, Storage.getMoreAppsCounter());
        again.findViewById(R.id.tv_left_button).performClick();
        assertFalse(again.isShowing());

        // Counter 9 shows the like prompt instead, and No turns the same dialog into the feedback
        // question.
        Dialog like = prompt(false, 9);
        assertEquals("Do you like Likulator? / No / Yes", texts(like));
        like.findViewById(R.id.tv_left_button).performClick();
        assertEquals("Please tell us what we can do better. / No, thanks / Send feedback", texts(like));

        // Opened again at 9 for the Yes path. Yes turns the dialog into the rating question, and
        // Rate opens the store page of this app's package.
        like = prompt(false, 9);
        shot(like, "prompt");
        like.findViewById(R.id.tv_right_button).performClick();
        assertEquals("Please rate Likulator on Google Play. / No, thanks / Rate", texts(like));
        like.findViewById(R.id.tv_right_button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=pro.bahia.likubahia", store.getDataString());
    }

    /** The screen, dimmed, with the prompt on its middle, as target/screens/NAME.png. */
    private void shot(Dialog dialog, String name) throws Exception {
        File file = StubHost.screenshot(main, name);
        Bitmap bitmap;
        // A decoded bitmap is immutable by default, so the code draws on a mutable ARGB_8888 copy.
        try (FileInputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        // Darkens the whole screenshot before the prompt is drawn over it.
        canvas.drawColor(0x99000000);
        View prompt = dialog.getWindow().getDecorView();
        // Centres the prompt. For example, a 480 px wide screen and a 400 px wide prompt shift it
        // (480 - 400) / 2 = 40 px to the right.
        canvas.translate((bitmap.getWidth() - prompt.getWidth()) / 2f, (bitmap.getHeight() - prompt.getHeight()) / 2f);
        prompt.draw(canvas);
        // Overwrites the screenshot file with the composed image.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void drawerSwitchesScreensAndTitle() throws Exception {
        count(0, 0, 1);
        open(0, false);
        // Each entry holds the menu item, the expected fragment class name and the expected
        // toolbar title; the profile entry expects an empty title.
        Object[][] screens = {{R.id.nav_my_profile, "AllProfileFragment", ""}, {R.id.nav_buy_pro, "BuyProFragment", "Buy PRO"},
                {R.id.nav_settings, "SettingsFragment", "Settings"}, {R.id.nav_rating, "UsersFragment", "Likulator"}};
        for (Object[] screen : screens) {
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
            // The drawer is opened and given time before each choice, the way a user would reach
            // the menu.
            StubHost.run(500);
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction((Integer) screen[0], 0);
            StubHost.run(500);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
            assertEquals(screen[1], shown.getClass().getSimpleName());
            // The fragment must be the one in fl_content and must also be shown, not just added.
            assertFalse(shown.isHidden());
            // String.valueOf turns a null title into "null", so the profile entry requires an
            // empty title and not a missing one.
            assertEquals(screen[2], String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getTitle()));
        }
    }
}
