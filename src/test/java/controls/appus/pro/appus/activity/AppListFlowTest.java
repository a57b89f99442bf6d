/*
 * Walks the apps screens end to end against the stub apps API served by the StubHost rule. It goes
 * from the list to one app's details, the description dialog, the install link and the screenshot
 * pager, then backs out screen by screen until the activity finishes. After each user step,
 * StubHost.run is given time before the views are read, and screenshots are saved at the main
 * states. Two shorter tests cover a list narrowed by ids passed in the launch intent, and a fetch
 * that restarts after the activity is recreated mid-load.
 */
package controls.appus.pro.appus.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.fragment.AppDetailsFragment;
import controls.appus.pro.appus.fragment.AppListFragment;
import controls.appus.pro.appus.fragment.ReadMoreDialogFragment;
import pro.bahia.likubahia.host.StubHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The apps of the stub apps API: the list, one app's details, its description and its screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListFlowTest {

    /**
     * Brings the stub server up around each test; without it the apps fetch fails, as
     * AppListActivityTest relies on.
     */
    @Rule
    public StubHost host = new StubHost();

    @Test
    public void listDetailsDescriptionInstallAndScreenshotsThenBackStepByStep() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class,
                AppListActivity.getLaunchIntent(app)).setup().get();
        StubHost.run(5000);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_apps);
        // The full list holds the stub's three apps in the server's order, and assertRows checks
        // each row's views.
        assertRows(list, "Tide Tables", "Pocket Herbarium", "Quiet Metronome");
        StubHost.screenshot(activity, "apps-list");

        // Row 1 is the second app. Its details replace the list, and its name becomes the action
        // bar title as well as the heading.
        list.getChildAt(1).performClick();
        StubHost.run(5000);
        assertEquals("Pocket Herbarium", activity.getSupportActionBar().getTitle());
        assertEquals("Pocket Herbarium", text(activity, R.id.tv_app_title));
        assertEquals("Northwind Apps", text(activity, R.id.tv_app_publisher));
        assertEquals("Name the plants on your walk.", text(activity, R.id.tv_app_short_description));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_app_image)).getDrawable());
        RecyclerView shots = (RecyclerView) activity.findViewById(R.id.rv_screenshots);
        // The details hold three screenshots, and the first one laid out must already carry an
        // image drawable.
        assertEquals(3, shots.getAdapter().getItemCount());
        assertNotNull(((ImageView) shots.getChildAt(0)).getDrawable());
        StubHost.screenshot(activity, "apps-details");

        activity.findViewById(R.id.tv_read_more).performClick();
        StubHost.run(100);
        // The dialog is found by the tag the details screen shows it under, so this string must
        // match that tag.
        DialogFragment more = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("read_more_dialog");
        assertEquals("Pocket Herbarium keeps a notebook of the plants you met, with the place and the date.",
                ((TextView) more.getDialog().findViewById(R.id.tv_description)).getText().toString());
        more.getDialog().findViewById(R.id.iv_exit).performClick();
        StubHost.run(100);
        // Tapping the exit image dismisses the dialog, and the fragment manager then holds nothing
        // under its tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("read_more_dialog"));
        // Without an app the dialog closes itself.
        ReadMoreDialogFragment.newInstance(null).show(activity.getSupportFragmentManager(), "no_app");
        StubHost.run(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("no_app"));

        activity.findViewById(R.id.btn_app_install).performClick();
        // The install button starts a view intent for the store page built from the app's package.
        // The shadow records it as the next started activity.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.herbarium", install.getDataString());

        // Tapping the second screenshot opens the pager at index 1 and hides the toolbar while the
        // pages show.
        shots.getChildAt(1).performClick();
        StubHost.run(5000);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.controls_toolbar).getVisibility());
        StubHost.screenshot(activity, "apps-pager");

        // The first back press leaves the pager and returns to the details fragment.
        activity.onBackPressed();
        StubHost.run(100);
        assertTrue(content(activity) instanceof AppDetailsFragment);
        // The pages left with the pager.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // The toolbar hidden for the pager is shown again on return.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls_toolbar).getVisibility());
        // The second back press returns to the list and restores its title. The third finishes the
        // activity, because nothing is left to pop.
        activity.onBackPressed();
        StubHost.run(100);
        assertTrue(content(activity) instanceof AppListFragment);
        assertEquals("Northwind Apps", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void givenIdsListsThoseOnly() {
        // The launch intent carries the ids "1,3", and only the first and third of the stub's apps
        // are listed, in that order.
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class,
                AppListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1,3")).setup().get();
        StubHost.run(5000);
        assertRows((RecyclerView) activity.findViewById(R.id.rv_apps), "Tide Tables", "Quiet Metronome");
    }

    @Test
    public void aListTurnedWhileLoadingLoadsAgain() {
        List<Runnable> fetches = new ArrayList<>();
        // Every AsyncTask submitted from here on is held in fetches instead of run, so the first
        // fetch is still pending when the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class).setup();
        // Recreating destroys the activity whose fetch is held and builds a new one, which queues
        // a fetch of its own.
        controller.recreate();
        // Runs every held task, both the one from the destroyed activity and the new one.
        // Iterating a copy keeps a task that submits more work from changing the list being
        // walked.
        new ArrayList<>(fetches).forEach(Runnable::run);
        StubHost.run(5000);
        // The recreated activity must end with all three rows, whichever held task delivered to
        // it.
        assertRows((RecyclerView) controller.get().findViewById(R.id.rv_apps), "Tide Tables", "Pocket Herbarium", "Quiet Metronome");
    }

    /** Each row shows its app's title, the publisher and the icon loaded from the server. */
    private static void assertRows(RecyclerView list, String... titles) {
        // The child count must equal the number of titles, so the list has laid out every expected
        // row and no extra one.
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_app_title)).getText().toString());
            assertEquals("Northwind Labs", ((TextView) row.findViewById(R.id.tv_app_publisher)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.iv_app_image)).getDrawable());
        }
    }

    private static String text(AppListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object content(AppListActivity activity) {
        // Returns the fragment now in the content container, which the back-navigation checks use
        // to tell which screen was reached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.controls_content_main);
    }
}
