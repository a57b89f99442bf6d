/*
 * Shows an app's screenshots in a swipeable full-screen pager, opened on the one the user tapped.
 * The arguments carry the whole list and the selected screenshot. attachFragmentViews hides the
 * host's toolbar, sets up the pager and works out the starting index, and onResume moves the pager
 * there. onDestroy shows the toolbar again, and the inner adapter builds one SlidePageFragment per
 * screenshot URI.
 */
package controls.appus.pro.appus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.activity.AppListActivity;
import controls.appus.pro.appus.model.ScreenshotModel;
import controls.appus.pro.appus.util.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class ScreenSlidePagerFragment extends BaseFragment {
    private static final String BUNDLE_SCREENSHOTS = "screenshots";
    private static final String BUNDLE_SELECTED_SCREENSHOT = "selected_screenshot";
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Index of the selected screenshot, or 0 when no entry matches.
     */
    private int pageIndex = 0;

    public static ScreenSlidePagerFragment newInstance(ScreenshotModel selectedScreenshot, ArrayList<ScreenshotModel> screenshotModels) {
        ScreenSlidePagerFragment screenSlidePagerFragment = new ScreenSlidePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_SELECTED_SCREENSHOT, selectedScreenshot);
        bundle.putParcelableArrayList(BUNDLE_SCREENSHOTS, screenshotModels);
        screenSlidePagerFragment.setArguments(bundle);
        return screenSlidePagerFragment;
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_screen_slide;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void attachFragmentViews(View view, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Toolbar control applies only when the host is AppListActivity; other hosts are left as
        // they are.
        if (activity instanceof AppListActivity) {
            ((AppListActivity) activity).setVisibleToolbar(false);
        }

        mPager = view.findViewById(R.id.pager);
        ArrayList<ScreenshotModel> screenshotModels = getArguments().getParcelableArrayList(BUNDLE_SCREENSHOTS);
        ScreenshotModel screenshotModel = getArguments().getParcelable(BUNDLE_SELECTED_SCREENSHOT);
        if (screenshotModels != null && screenshotModel != null) {
            // Page fragments are managed by this fragment's child FragmentManager, so they leave
            // with it.
            mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), screenshotModels);
            mPager.setAdapter(mPagerAdapter);
            mPager.setPageTransformer(true, new ZoomOutPageTransformer());
            // Matches by screenshot URI string. The loop does not stop at a match, so with
            // duplicates the last matching entry is the one passed to indexOf. Example: with list
            // [a, b, c] and b selected, pageIndex becomes 1.
            for (ScreenshotModel s : screenshotModels) {
                if (s.getScreenshot().equals(screenshotModel.getScreenshot())) {
                    pageIndex = screenshotModels.indexOf(s);
                }
            }

        } else {
            // Missing arguments show a toast and go back instead of showing an empty pager.
            Toast.makeText(getActivity(), "Invalid data", Toast.LENGTH_LONG).show();
            getBaseActivity().onBackPressed();
        }

    }

    @Override
    protected void initFragmentViews() {

    }

    @Override
    public void onDestroy() {
        // Showing the toolbar here covers leaving by back press as well as the host finishing.
        Activity activity = getActivity();
        if (activity instanceof AppListActivity) {
            ((AppListActivity) activity).setVisibleToolbar(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the pager returns to the selected screenshot, not the last page
        // swiped to, whenever the fragment comes back to the foreground.
        mPager.setCurrentItem(pageIndex);
    }

    /**
     * FragmentStatePagerAdapter creates page fragments on demand through getItem. It keeps only
     * the saved state of pages that leave, which limits memory for long lists.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private List<ScreenshotModel> screenshotModels = new ArrayList<>();

        public ScreenSlidePagerAdapter(FragmentManager fm, List<ScreenshotModel> screenshotModels) {
            super(fm);
            this.screenshotModels = screenshotModels;
        }

        @Override
        public Fragment getItem(int position) {
            return SlidePageFragment.newInstance(screenshotModels.get(position).getScreenshot());
        }

        @Override
        public int getCount() {
            return screenshotModels.size();
        }
    }
}
