/*
 * Hosts the rating screen and the drawer's other screens in fl_content. onCreate makes the toolbar
 * the action bar, ties it to the drawer with a toggle, adds a UsersFragment for the launch mode
 * passed in the intent, and registers with EventBus. Drawer choices go through showScreen, which
 * keeps the rating screen hidden underneath and swaps the screen above it; currentFragment records
 * which one is on top. The buy-PRO button reaches buyProVersion through an EventBus event, and a
 * finished purchase refreshes an open buy screen.
 */
package pro.bahia.likubahia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.fragments.AllProfileFragment;
import pro.bahia.likubahia.fragments.BaseFragment;
import pro.bahia.likubahia.fragments.BuyProFragment;
import pro.bahia.likubahia.fragments.SettingsFragment;
import pro.bahia.likubahia.fragments.UsersFragment;
import pro.bahia.likubahia.models.EventBusModels.BuyProVersionModel;
import pro.bahia.likubahia.utils.Constants;

/**
 * The home screen: the rating screen (UsersFragment), and through the navigation drawer the own
 * profile, buy PRO and settings.
 */
public class MainActivity extends RewardedVideoAdActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Intent extra key, written by getLaunchIntent and read in onCreate.
     */
    private static final String EXTRA_LAUNCH_MODE = "launch_mode";

    private DrawerLayout drawerLayout;
    private UsersFragment usersFragment;
    /**
     * The drawer's screen shown instead of the rating screen, null while the rating screen shows.
     */
    private BaseFragment currentFragment;

    /**
     * @param launchMode Constants.START_MODE_LOGIN or Constants.START_MODE_GUEST.
     */
    public static Intent getLaunchIntent(Context context, int launchMode) {
        Intent intent = new Intent(context, MainActivity.class);
        // When the extra is missing, onCreate falls back to START_MODE_LOGIN.
        intent.putExtra(EXTRA_LAUNCH_MODE, launchMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        usersFragment = UsersFragment.getInstance(getIntent().getIntExtra(EXTRA_LAUNCH_MODE, Constants.START_MODE_LOGIN), true);
        // Added rather than replaced, so the rating fragment stays in the manager for showScreen
        // to hide and show.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, usersFragment).commit();

        // Paired with unregister in onDestroy; EventBus throws if the same object is registered
        // twice, so this runs once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Without this the default EventBus would keep the destroyed activity referenced and
        // deliver events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_rating:
                // null means back to the rating screen.
                showScreen(null);
                break;
            case R.id.nav_my_profile:
                showScreen(AllProfileFragment.getInstance(true));
                break;
            case R.id.nav_buy_pro:
                showScreen(BuyProFragment.getInstance());
                break;
            case R.id.nav_settings:
                showScreen(SettingsFragment.getInstance());
                break;
        }
        // Closes the drawer for every item, including ids the switch does not handle.
        drawerLayout.closeDrawer(GravityCompat.START);
        // true shows the tapped item as selected in the drawer.
        return true;
    }

    /**
     * The rating screen is only hidden, never removed: its tabs live in this activity's fragment
     * manager and would not come back into a new pager. The other screens replace each other above
     * it; null shows the rating screen again. Each screen puts its own title in the toolbar.
     */
    private void showScreen(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            // The previous drawer screen is removed, not kept: going from profile to settings
            // leaves only settings plus the hidden rating screen.
            transaction.remove(currentFragment);
        }
        if (fragment == null) {
            transaction.show(usersFragment);
            // The removed screen had put its own title in the toolbar, so the rating screen's
            // title is set again.
            usersFragment.setToolbarTitle();
        } else {
            // Example: nav_buy_pro while the rating screen shows removes nothing, hides
            // usersFragment and adds the buy screen; a later nav_rating removes it and shows
            // usersFragment again.
            transaction.hide(usersFragment).add(R.id.fl_content, fragment);
        }
        transaction.commit();
        // Updated on every call, so onPurchaseFinishedSuccess can tell which screen is open.
        currentFragment = fragment;
    }

    /**
     * BuyProFragment's button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyProVersionModel buyProVersionModel) {
        // buyProVersion is inherited; this activity only routes the button's event to it.
        buyProVersion();
    }

    /**
     * An open buy screen is shown anew, which hides its button now that PRO is stored.
     */
    @Override
    public void onPurchaseFinishedSuccess() {
        if (currentFragment instanceof BuyProFragment) {
            // showScreen removes the old buy screen and adds a fresh instance; other screens are
            // left untouched.
            showScreen(BuyProFragment.getInstance());
        }
    }
}
