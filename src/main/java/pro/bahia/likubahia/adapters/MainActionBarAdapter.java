/*
 * Supplies the three rating tab fragments to a ViewPager and remembers each one the pager creates.
 * FragmentPagerAdapter calls getItem only when the manager has no fragment for a position yet,
 * while instantiateItem runs for every page, whether new or restored. registeredFragments is
 * therefore filled in both cases, and getRegisteredFragment can hand the live fragment to callers.
 */
package pro.bahia.likubahia.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.fragments.CityFragment;
import pro.bahia.likubahia.fragments.FriendsFragment;
import pro.bahia.likubahia.fragments.WorldFragment;
import pro.bahia.likubahia.utils.Constants;

/**
 * The rating tabs. The positions are the lists' fragment types: 0 friends, 1 world, 2 city.
 */
public class MainActionBarAdapter extends FragmentPagerAdapter {

    /**
     * The order must match the Constants.RATING_TYPE_* values because a position doubles as a
     * type; the length sets the tab count.
     */
    private static final int[] TITLES = {R.string.tab_friends, R.string.tab_world, R.string.tab_city};

    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private final Context context;
    private final int launchMode;

    public MainActionBarAdapter(FragmentManager fragmentManager, Context context, int launchMode) {
        super(fragmentManager);
        this.context = context;
        this.launchMode = launchMode;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case Constants.RATING_TYPE_FRIENDS:
                return FriendsFragment.getInstance(launchMode);
            case Constants.RATING_TYPE_WORLD:
                return WorldFragment.getInstance(launchMode);
            // Any other position, here the city tab at 2, ends up in this branch.
            default:
                return CityFragment.getInstance(launchMode);
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions run from 0 to getCount() - 1; anything else would index past TITLES.
        return context.getString(TITLES[position]);
    }

    /**
     * A page's fragment is kept (detached at most) once made, so it stays registered.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // put overwrites, so a fragment restored after recreation replaces any earlier entry for
        // its position.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    /**
     * The page's fragment, or null before the pager has made it.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
