/*
 * Drives the settings screen end to end under Robolectric. The test makes the Facebook app look
 * installed, opens the screen from the drawer of a guest-mode MainActivity, then clicks each row
 * in order and keeps the intent that row started. The StubHost rule starts and stops the stub
 * server around the test, and its run steps let queued main-thread work land between actions.
 * Versions is the content provider that installFacebookApp registers for the SDK to query. The
 * @After method unregisters it and makes the SDK look again, so a later test does not inherit a
 * Facebook app.
 */
package pro.bahia.likubahia.fragments;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import controls.appus.pro.appus.activity.AppListActivity;
import pro.bahia.likubahia.R;
import pro.bahia.likubahia.activities.MainActivity;
import pro.bahia.likubahia.activities.TermOfServiceActivity;
import pro.bahia.likubahia.host.StubHost;
import pro.bahia.likubahia.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen from the drawer: its rows and where each one leads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static final String FACEBOOK = "com.facebook.katana";
    /**
     * Kept without a scheme: the rate row must open it over https, and the shared link must carry
     * it over http, as the checks below show.
     */
    private static final String STORE_PAGE = "play.google.com/store/apps/details?id=pro.bahia.likubahia";

    @Rule
    public StubHost host = new StubHost();

    @Test
    public void rowsOpenTermsFeedbackMoreAppsStoreAndShare() {
        installFacebookApp();
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getLaunchIntent(app, Constants.START_MODE_GUEST)).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Half a second of fake time lets the drawer action's work run before the title is read.
        StubHost.run(500);
        assertEquals("Settings", activity.getSupportActionBar().getTitle());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_settings);
        int[] titles = {R.string.terms_and_conditions_title, R.string.write_feedback,
                R.string.check_out_more_of_our_apps, R.string.rate_this_app, R.string.share_likulator_with_friends};
        // A RecyclerView lays out only the rows that fit, so this also checks that all five are on
        // screen at once.
        assertEquals(titles.length, list.getChildCount());
        Intent[] opened = new Intent[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView row = (TextView) list.getChildAt(i);
            assertEquals(app.getString(titles[i]), row.getText().toString());
            // Index 0 is the left drawable, so each row must have its icon there.
            assertNotNull(row.getCompoundDrawables()[0]);
            row.performClick();
            StubHost.run(100);
            // Each click's intent is taken right after that click, so opened[i] belongs to
            // titles[i]; a row that starts nothing leaves null, and the checks below then fail.
            opened[i] = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(TermOfServiceActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, opened[1].getAction());
        // The feedback row wraps its mail intent in a chooser, so the mail itself sits in the
        // chooser's EXTRA_INTENT.
        Intent mail = opened[1].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@feedback.example?subject=Likulator%20user%20feedback", mail.getDataString());
        assertEquals(AppListActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened[3].getAction());
        assertEquals("https://" + STORE_PAGE, opened[3].getDataString());
        // The share row targets the Facebook composer directly, which resolves only because
        // installFacebookApp registered it; the link travels in the protocol's method-arguments
        // bundle.
        assertEquals(FACEBOOK, opened[4].getPackage());
        assertEquals("http://" + STORE_PAGE, opened[4]
                .getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getString("LINK"));
    }

    /**
     * Makes the Facebook app look installed, as the native share dialog needs: its composer, and
     * its list of protocol versions; the SDK skips the signature check for a debuggable app
     * (its own context's) on a "generic" brand, as on an emulator.
     */
    private static void installFacebookApp() {
        ShadowBuild.setBrand("generic");
        FacebookSdk.getApplicationContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ProviderInfo provider = new ProviderInfo();
        // The authority the SDK asks for the app's protocol versions; Versions answers it.
        provider.authority = FACEBOOK + ".provider.PlatformProvider";
        provider.packageName = FACEBOOK;
        provider.name = Versions.class.getName();
        pm.addOrUpdateProvider(provider);
        ResolveInfo composer = new ResolveInfo();
        composer.activityInfo = new ActivityInfo();
        composer.activityInfo.packageName = FACEBOOK;
        composer.activityInfo.name = "Composer";
        // The package manager matches this intent against the SDK's lookup, so its action, package
        // and category have to agree with that lookup.
        pm.addResolveInfoForIntent(new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(FACEBOOK)
                .addCategory(Intent.CATEGORY_DEFAULT), composer);
    }

    /** The SDK keeps the versions it found for later tests: take the app away and let it look again. */
    @After
    public void uninstallFacebookApp() throws ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeProvider(new ComponentName(FACEBOOK, Versions.class.getName()));
        // The removal has to come first, so the fresh look that follows finds no app.
        ReflectionHelpers.callConstructor(Class.forName("com.facebook.internal.NativeProtocol$1").asSubclass(Runnable.class)).run();
    }

    /** The Facebook app's protocol versions: the share dialog's first one and a late one. */
    public static class Versions extends ContentProvider {
        /**
         * Every argument is ignored: any query gets the same two rows under a single version
         * column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
            cursor.addRow(new Object[]{20130618});
            cursor.addRow(new Object[]{20170417});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The provider is only read; the remaining methods write nothing and answer null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
