/*
 * Hosts the app list screen: it inflates the main layout, sets up the global image loader and the
 * toolbar, then fills the controls_content_main container with an AppListFragment built from the
 * optional IDs string in the launch intent. Fragments in that container are swapped through
 * changeFragment. The one showing is saved in onSaveInstanceState under "mFragment" and put back
 * from that key in initActivityViews. Fragments call setVisibleToolbar to hide or show the
 * toolbar, and the Up button routes to onBackPressed.
 */
package controls.appus.pro.appus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.fragment.AppListFragment;
import controls.appus.pro.appus.fragment.BaseFragment;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import controls.appus.pro.appus.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import controls.appus.pro.appus.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import controls.appus.pro.appus.util.Logger;

import java.io.File;
import java.io.IOException;

public class AppListActivity extends BaseActivity{

    /**
     * Intent extra key for the IDs string. getLaunchIntent writes it and initActivityViews reads
     * it, then passes the string on to the fragment under that fragment's own key.
     */
    private static final String BUNDLE_ARG_IDS = "arg_idS_activity";
    private Toolbar toolbar;
    private BaseFragment currentFragment;

    /**
     * Without the extra, initActivityViews reads null and the list fragment is created with null
     * IDs.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AppListActivity.class);
    }
    public static Intent getLaunchIntent(Context context,String appsIds) {
        Intent intent = new Intent(context, AppListActivity.class);
        intent.putExtra(BUNDLE_ARG_IDS,appsIds);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolBar, which looks up the toolbar view inside it.
        setContentView(R.layout.activity_controls_main);
        // Initializes the shared image loader here, before the fragments that call
        // ImageLoader.getInstance().displayImage get to show images.
        initSingletons();
        setupToolBar();



    }
    @Override
    protected void attachActivityViews(@Nullable Bundle savedInstanceState) {
        super.attachActivityViews(savedInstanceState);
    }

    @Override
    protected void initActivityViews(@Nullable Bundle savedInstanceState) {
        super.initActivityViews(savedInstanceState);
        String appsIds = getIntent().getStringExtra(BUNDLE_ARG_IDS);

        // After a recreation, the fragment saved by onSaveInstanceState is fetched back and put in
        // place instead of building a new list, so a details or screenshot screen that was showing
        // stays.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState,"mFragment");
            changeFragment(R.id.controls_content_main, fragment, false);

        } else {
            BaseFragment baseFragment = AppListFragment.newInstance(appsIds);
            changeFragment(R.id.controls_content_main, baseFragment, false);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the content below takes the toolbar's space.
     * ScreenSlidePagerFragment hides it for full-screen screenshots and shows it again when
     * destroyed.
     */
    public void setVisibleToolbar(boolean isVisible){
        if (isVisible) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void setupToolBar(){
        toolbar = findViewById(R.id.controls_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Northwind Apps");

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The Up arrow enabled in setupToolBar arrives as android.R.id.home and acts like the
            // back key.
            case android.R.id.home: {
                Logger.e(" *** home **");
                onBackPressed();
                result = true;
            }
            break;
            default: {
                result = super.onOptionsItemSelected(item);
            }
            break;

        }
        return result;
    }

    protected void initSingletons() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        // Disk-cache images are limited to 480x800 before saving. The size cap is 100 * 1024 *
        // 1024 = 104,857,600 bytes. The weak memory cache lets the garbage collector reclaim
        // bitmaps.
        // The cap goes to the cache itself: the loader ignores diskCacheSize once a cache is given.
        // Like the loader's own default, it falls back to an unlimited cache when it cannot open.
        DiskCache diskCache;
        try {
            diskCache = new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 100 * 1024 * 1024);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(cacheDir);
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCacheExtraOptions(480, 800, null)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .diskCache(diskCache)
                .writeDebugLogs()
                .build();

        imageLoader.init(config);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Saves whichever fragment occupies the container, under the same key that
        // initActivityViews looks up.
        Fragment fragment = fragmentManager.findFragmentById(R.id.controls_content_main);
        fragmentManager.putFragment(outState, "mFragment", fragment);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
