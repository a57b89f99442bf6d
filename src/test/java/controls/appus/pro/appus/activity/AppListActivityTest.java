/*
 * Starts the app-list screen under Robolectric with no StubHost rule, so no stub server is
 * running. It checks the layout: the toolbar with its title and action bar, and the list fragment
 * resumed in the content container holding the RecyclerView. It then lets the apps fetch fail and
 * checks that the list stays empty and the fragment is still resumed.
 */
package controls.appus.pro.appus.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.fragment.AppListFragment;
import pro.bahia.likubahia.host.StubHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void showsAppListUnderToolbarAndStaysEmptyWithAppsApiDown() {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        // Runs the main-thread work already posted, such as fragment transactions, so that the
        // views looked up below exist.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.controls_toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("Northwind Apps", toolbar.getTitle().toString());
        assertNotNull(activity.getSupportActionBar());

        AppListFragment fragment = (AppListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.controls_content_main);
        assertTrue(fragment.isResumed());
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rv_apps);
        // The activity finds the same RecyclerView, so the fragment's view sits inside the
        // activity's own hierarchy.
        assertSame(list, activity.findViewById(R.id.rv_apps));
        assertNotNull(list.getAdapter());
        // Nothing listens on the apps API's port: the fetch fails and the list stays empty.
        StubHost.run(1000);
        assertEquals(0, list.getAdapter().getItemCount());
        // A resumed fragment after the failed fetch shows the error did not tear the screen down.
        assertTrue(fragment.isResumed());
    }
}
