/*
 * Runs the app's main screen: a collapsing header with the current user's avatar, name, rating and
 * like count, above a tabbed ViewPager of rating lists. It stays registered on the default
 * EventBus from onCreate to onDestroy, and the events it receives collapse the app bar, update the
 * header rating, and set the flags that changeTab reads to accept or refuse a tab switch. A
 * refused switch is sent back to the world tab after a short delay, with a login, no-users or
 * no-city dialog. Facebook login results reach the registered callback only because
 * onActivityResult forwards them to callbackManager. A successful login, or the calculate button,
 * restarts the flow through ProgressActivity and finishes the host activity. For non-pro users an
 * interstitial ad is loaded and shown when AdvertisingUtil's counter allows it, and scrolling the
 * header fades and resizes views according to the launch mode.
 */
package pro.bahia.likubahia.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.activities.MyFansActivity;
import pro.bahia.likubahia.activities.ProfileActivity;
import pro.bahia.likubahia.activities.ProgressActivity;
import pro.bahia.likubahia.activities.SearchActivity;
import pro.bahia.likubahia.adapters.MainActionBarAdapter;
import pro.bahia.likubahia.dialog.DialogUtils;
import pro.bahia.likubahia.interfaces.FragmentLifecycle;
import pro.bahia.likubahia.interfaces.IRewardedVideoAdBehavior;
import pro.bahia.likubahia.interfaces.OnGetMyFansListener;
import pro.bahia.likubahia.models.EventBusModels.CollapseAppBarModel;
import pro.bahia.likubahia.models.EventBusModels.HasCityModel;
import pro.bahia.likubahia.models.EventBusModels.HasCityUsersModel;
import pro.bahia.likubahia.models.EventBusModels.HasFriendsModel;
import pro.bahia.likubahia.models.EventBusModels.ShareInfoToFacebookModel;
import pro.bahia.likubahia.models.EventBusModels.UserRatingModel;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.utils.AdvertisingUtil;
import pro.bahia.likubahia.utils.CircleTransform;
import pro.bahia.likubahia.utils.CommonUtils;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.CurrentUserHelper;
import pro.bahia.likubahia.utils.NetworkUtil;
import pro.bahia.likubahia.utils.Storage;
import pro.bahia.likubahia.utils.StringUtils;
import pro.bahia.likubahia.utils.UIExecutorHelper;

/**
 * Also serves as the click listener for the login, avatar, calculate, share and likes-count views;
 * onClick dispatches on the view id.
 */
public class UsersFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key under which getInstance stores the interstitial flag.
     */
    public static final String BUNDLE_SHOW_INTERSTITIAL = "show interstitial";
    /**
     * Page index selected when the pager is built; it is set before the page-change listener is
     * added, so changeTab does not run for it.
     */
    private static final int START_PAGE = 1;
    private AppBarLayout abl;
    private MainActionBarAdapter adapter;
    private CallbackManager callbackManager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Set only by EventBus events and false by default, so until those events arrive changeTab
     * refuses the friends and city tabs.
     */
    private boolean hasCity, isAnyCityUsers, isAnyFriendUsers;
    private AlertDialog cityDialog;
    private Button btnCalculate, btnLogin;
    private LinearLayout llHeader, llUserButtons;
    private int currentRating;
    private AdRequest adRequest;
    private InterstitialAd mInterstitialAd;
    private UpdateProfileModel updateProfileModel;

    /**
     * Read from the "launch_mode" argument and compared with Constants.START_MODE_LOGIN and
     * START_MODE_GUEST to decide header behaviour.
     */
    private int launchMode;

    /**
     * Guards showShareDialog so that a second share cannot start while one is pending.
     */
    private boolean isSharing = false;

    /**
     * Last app bar offset handled; it starts at 0, so a first callback with offset 0 does nothing.
     */
    private int lastAppBarLayoutOffset;

    private ViewPager viewPager;
    private ImageView ibShare;
    private TabLayout tabLayout;

    protected TextView tvCurrentUserName;
    protected TextView tvCurrentUserCount;
    protected TextView tvCurrentUserNumber;
    protected TextView tvRatingLabel;
    protected TextView tvLikeLabel;
    protected ImageView ivCurrentPhoto;
    protected ImageView ivCover;

    /**
     * attachFragmentViews reads "launch_mode" through getArguments, so the fragment must be
     * created here or given arguments with that key, otherwise getArguments returns null and the
     * read throws.
     */
    public static UsersFragment getInstance(int launchMode, boolean showInterstitial) {
        UsersFragment frag = new UsersFragment();
        Bundle args = new Bundle();
        args.putInt("launch_mode", launchMode);
        args.putBoolean(BUNDLE_SHOW_INTERSTITIAL, showInterstitial);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the whole fragment life, not just the view's, so events can arrive
        // before views are bound; collapseActionBar and the rating handler return early when abl
        // or viewPager is still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollapseAppBarModel collapseAppBarModel) {
        collapseActionBar();
    }

    private void collapseActionBar() {
        if (abl != null) {
            // Collapses with animation; the false argument means collapse rather than expand.
            abl.setExpanded(false, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserRatingModel userRatingModel) {
        if (viewPager != null) {
            // The event's type is compared with the pager index, so pager positions must equal the
            // rating type constants; for example, an event of type 0 is ignored while page 1 is
            // showing.
            if (viewPager.getCurrentItem() == userRatingModel.getType()) {
                updateHeaderView(userRatingModel.getRating());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareInfoToFacebookModel shareInfoToFacebookModel) {
        // Clearing the flag is the normal way showShareDialog becomes usable again after a
        // successful share starts.
        isSharing = false;
    }

    private void updateHeaderView(String rating) {


        // The rating text is shown exactly as received, but the like count always comes from the
        // current user model, formatted by StringUtils.
        UpdateProfileModel userModel = CurrentUserHelper.getUserHelper().getUserModel();

        tvRatingLabel.setVisibility(View.VISIBLE);
        tvLikeLabel.setVisibility(View.VISIBLE);

        tvCurrentUserNumber.setText(rating);

        tvCurrentUserCount.setText(StringUtils.formatCount(userModel.getTotalLikes()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasCityModel hasCityModel) {
        hasCity = hasCityModel.isHasCity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasFriendsModel hasFriendsModel) {
        isAnyFriendUsers = hasFriendsModel.isHasFriends();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasCityUsersModel hasCityUsersModel) {
        isAnyCityUsers = hasCityUsersModel.isHasCityUsers();
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_main_users;

    }

    @Override
    protected void attachFragmentViews(View view, Bundle savedInstanceState) {
        // Order matters: initViews binds the fields that initViewPager and initListeners use, and
        // the Facebook callback is registered before any login button can be pressed.
        launchMode = getArguments().getInt("launch_mode");
        setHasOptionsMenu(true);
        initFBCallback();
        setToolbarTitle();
        initViews(view);
        initViewPager(view);
        initCityDialog();
        initListeners();
        // In the pro version mInterstitialAd stays null, which tryToShowEveryFiveTimesAdvertising
        // checks before using it.
        if (!Storage.isProVersion()) {
            initAd();
        }
        // At most one dialog is shown per call: the more-apps prompt, which also clears the
        // first-start flag, takes precedence over the rate prompt.
        if (Storage.getMainFirstStart() || DialogUtils.isNeedToShowMoreApps()) {
            Storage.setMainFirstStart(false);
            DialogUtils.showDoYouWantToSeeMoreOurApps(getActivity());
        } else if (DialogUtils.isNeedToShowRateDialog()) {
            DialogUtils.showDoYouLikeOurAppDialog(getActivity());
        }
    }

    @Override
    protected void initFragmentViews() {
        initProfileData();

    }

    private void initProfileData() {
        // The model is cached here because openMyProfile later reads its cover URL; opening the
        // profile before this runs would dereference null.
        updateProfileModel = CurrentUserHelper.getUserHelper().getUserModel();

        ivCurrentPhoto.setVisibility(View.VISIBLE);
        tvCurrentUserName.setText(updateProfileModel.getName());


        // The avatar is fitted to the view, cropped to a circle, and replaced by a placeholder on
        // error; showShareDialog later reads the loaded drawable back from this view.
        Picasso.with(getContext()).load(updateProfileModel.getAvatarUrl()).fit().
                transform(new CircleTransform()).
                error(R.drawable.user_placeholder_circle).into(ivCurrentPhoto);
    }

    @Override
    public void setToolbarTitle() {
        setToolbarTitle(R.string.app_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item opens search without checking its id, because the inflated menu holds
        // only the search icon.
        startActivity(SearchActivity.getLaunchIntent(getActivity()));

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login is started with this fragment, so its result arrives here; without forwarding,
        // none of the FacebookCallback methods would fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initFBCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // If any permission was just denied, the user stays on this screen with an
                // explanation instead of continuing.
                if (loginResult.getRecentlyDeniedPermissions().size() > 0) {
                    DialogUtils.showPermissionNotAllowedDialog(getActivity());
                } else {
                    if (Storage.getFirstStart()) {
                        Storage.setFirstStart(false);
                    }
                    // A successful login restarts through ProgressActivity and finishes the
                    // current activity, the same path updateData uses.
                    startActivity(ProgressActivity.getLaunchIntent(getActivity()));
                    getActivity().finish();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), R.string.action_canceled, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getActivity(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void closeKeyboard(SearchView searchView) {
        if (searchView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    private void initViews(View v) {
        abl = v.findViewById(R.id.abl);
        // The collapsing-header animation is wired only in the login launch mode.
        if (launchMode == Constants.START_MODE_LOGIN) {
            abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(final AppBarLayout appBarLayout, final int offset) {
                    Log.d("OFFSETT", "offset: " + offset + " appBarLayout.getTotalScrollRange():" + appBarLayout.getTotalScrollRange());
                    // Repeated callbacks with an unchanged offset are skipped, so the fades and
                    // the resize run only on real movement.
                    if (lastAppBarLayoutOffset != offset) {

                        lastAppBarLayoutOffset = offset;

                        changeNameAlpha(appBarLayout.getTotalScrollRange(), offset);
                        changeBottomViewAlpha(appBarLayout.getTotalScrollRange(), offset);

                        // The avatar resize and cursor update are queued on the avatar view with
                        // post rather than applied inside the offset callback.
                        ivCurrentPhoto.post(new Runnable() {
                            @Override
                            public void run() {
                                changeAvatarSize(appBarLayout.getTotalScrollRange(), offset);
                                changeCursorPosition();
                            }
                        });
                    }
                }
            });
        }
        llHeader = v.findViewById(R.id.ll_header);
        btnCalculate = v.findViewById(R.id.btn_calculate);
        ibShare = v.findViewById(R.id.ib_share);
        llUserButtons = v.findViewById(R.id.ll_user_buttons);
        btnLogin = v.findViewById(R.id.btn_login);
        // Login state is read once, when the views are bound: with a token the user buttons show,
        // without one the login button.
        if (AccessToken.getCurrentAccessToken() != null) {
            btnLogin.setVisibility(View.GONE);
            llUserButtons.setVisibility(View.VISIBLE);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            llUserButtons.setVisibility(View.GONE);
        }
        tvCurrentUserName = v.findViewById(R.id.tv_user_name);
        tvCurrentUserCount = v.findViewById(R.id.tv_like_count);
        tvCurrentUserNumber = v.findViewById(R.id.tv_user_number);
        tvRatingLabel = v.findViewById(R.id.tv_rating_label);
        tvLikeLabel = v.findViewById(R.id.tv_likes_label);
        ivCurrentPhoto = v.findViewById(R.id.iv_avatar);
        ivCover = v.findViewById(R.id.iv_cover);
        viewPager = v.findViewById(R.id.vp_main_pager);
        tabLayout = v.findViewById(R.id.sliding_tabs);

        // Tapping the likes count leads to getMyFans through onClick.
        v.findViewById(R.id.ll_likes_count).setOnClickListener(this);

    }

    private void changeCursorPosition() {
        ((BaseUsersFragment) adapter.getRegisteredFragment(viewPager.getCurrentItem())).updateHandlerPosition();
    }

    private void initViewPager(View v) {
        // The adapter receives launchMode, so the pages it builds can depend on it.
        adapter = new MainActionBarAdapter(getActivity().getSupportFragmentManager(), getActivity(), launchMode);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side alive, so adapter.getRegisteredFragment is more
        // likely to find the page that onResumeFragment and changeCursorPosition ask for.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setCurrentItem(START_PAGE);

        onPageChangeListener = new ViewPager.OnPageChangeListener() {

            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page is told it is resumed only when changeTab accepts the switch;
                // a refused switch is instead redirected to the world tab.
                if (changeTab(position)) {
                    onResumeFragment(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            private void onResumeFragment(int position) {
                // The cast assumes every registered page implements FragmentLifecycle; a page not
                // registered yet is skipped and currentPosition keeps its old value.
                FragmentLifecycle fragmentToShow = (FragmentLifecycle) adapter.getRegisteredFragment(position);
                if (fragmentToShow != null) {
                    fragmentToShow.onResumeFragment();
                    currentPosition = position;
                }
            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // Called after the adapter is set, so the tabs are built from the adapter's pages and the
        // tabs and pager stay in step.
        tabLayout.setupWithViewPager(viewPager);
        // The guest launch mode hides the header and the user name.
        if (launchMode == Constants.START_MODE_GUEST) {
            llHeader.setVisibility(View.GONE);
            tvCurrentUserName.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        btnCalculate.setOnClickListener(this);
        ibShare.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivCurrentPhoto.setOnClickListener(this);
    }

    /**
     * Returns true only for an accepted switch. When logged out even the world tab returns false,
     * so its page is not told it resumed; a logged-in position that matches no case returns false
     * without any redirect.
     */
    private boolean changeTab(int position) {
        boolean isChanged = false;
        if (AccessToken.getCurrentAccessToken() == null) {
            // if user is not logged in
            switch (position) {
                case Constants.RATING_TYPE_WORLD:
                    // allow Users
                    break;
                default:
                    // disallow others, return to Users and ask to log in
                    returnUserToWorldFragment();
                    showLoginDialog();
                    break;
            }
        } else {
            switch (position) {
                case Constants.RATING_TYPE_FRIENDS:
                    // friend users
                    if (isAnyFriendUsers) {
                        isChanged = true;
                        // Each accepted switch advances the ad counter and may show the
                        // interstitial.
                        tryToShowEveryFiveTimesAdvertising();
                    } else {
                        // send user to users
                        returnUserToWorldFragment();
                        // The no-users dialog's button calls share, which needs a network
                        // connection.
                        DialogUtils.showNoUsersDialog(getActivity(), R.string.no_friends_users_message, (dialog, id) -> share());

                    }
                    break;
                case Constants.RATING_TYPE_WORLD:
                    // we don't need additional check for users
                    isChanged = true;
                    tryToShowEveryFiveTimesAdvertising();
                    break;
                case Constants.RATING_TYPE_CITY:
                    // The city tab needs both a known city and at least one user there; a missing
                    // city shows cityDialog, which only offers an OK button that closes it.
                    if (hasCity) {
                        // city fragment
                        if (isAnyCityUsers) {
                            isChanged = true;
                            tryToShowEveryFiveTimesAdvertising();
                        } else {
                            // send user to users
                            returnUserToWorldFragment();
                            DialogUtils.showNoUsersDialog(getActivity(), R.string.no_city_users_message, (dialog, id) -> share());
                        }

                    } else {
                        // send user to Users
                        returnUserToWorldFragment();
                        cityDialog.show();
                    }
                    break;
            }
        }

        return isChanged;
    }

    private void showLoginDialog() {
        DialogUtils.showLoginDialog(getActivity(), (dialog, id1) -> {
            // The login starts only when a connection exists; otherwise the dialog's button has no
            // effect here.
            if (NetworkUtil.hasNetConnection(getActivity(), false)) {
                LoginManager.getInstance().logInWithReadPermissions(this, Constants.FB_READ_PERMISSIONS_SET);
            }
        });

    }

    private void returnUserToWorldFragment() {
        // Selection of the world tab is delayed by 100 ms on the UI thread rather than done inside
        // the current page-selection callback; the tab index must equal RATING_TYPE_WORLD.
        UIExecutorHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(Constants.RATING_TYPE_WORLD).select();
            }
        }, 100L);
    }

    private void share() {
        // Without a connection the share silently does nothing here; any message comes from
        // NetworkUtil.
        if (NetworkUtil.hasNetConnection(getActivity(), false)) {
            showShareDialog();
        }
    }

    private void updateData() {
        // Restarts the data flow: ProgressActivity is started and the host activity finished, so
        // this fragment goes away.
        startActivity(ProgressActivity.getLaunchIntent(getActivity()));
        getActivity().finish();
    }

    private void initCityDialog() {
        AlertDialog.Builder cityBuilder = new AlertDialog.Builder(getActivity());

        cityBuilder.setMessage(R.string.fb_no_city)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        cityDialog = cityBuilder.create();
    }

    private void showShareDialog() {
        // Blocks repeated share requests. The flag is cleared by a ShareInfoToFacebookModel event,
        // so no further share starts until that event is posted, or when there is nothing to share.
        if (!isSharing) {

            isSharing = true;


            UIExecutorHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {

                    // While the avatar loads the view holds no BitmapDrawable.
                    Drawable drawable = ivCurrentPhoto.getDrawable();

                    // A drawable that is not a BitmapDrawable, or none at all, yields null, and
                    // the share is abandoned.
                    Bitmap imageBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                    if (imageBitmap != null) {

                        // isSharing stays true after this call until a ShareInfoToFacebookModel
                        // event arrives.
                        CommonUtils.shareUserInfo(getActivity(), imageBitmap);
                    } else {
                        // Reset here so a later tap can retry once the avatar has loaded.
                        isSharing = false;
                    }

                }
            });
        }
    }

    private void initAd() {
        // A single request object is built and reused for every load, including each reload after
        // an ad is closed.
        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("0F0AAC16EEF183166E8A07ADAEF0CC9C")
                .build();
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing an ad immediately starts loading the next one, so one is usually ready.
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A freshly loaded ad is shown at once if the counter has already reached its
                // threshold; showing it resets the counter.
                if (mInterstitialAd != null && !Storage.isProVersion()) {
                    if (AdvertisingUtil.getInstance().isNeedToShow()) {
                        AdvertisingUtil.getInstance().resetCounter();
                        mInterstitialAd.show();
                    }
                }
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Must only be called after initAd has created mInterstitialAd; in the pro version it is
        // never created.
        mInterstitialAd.loadAd(adRequest);
    }

    public void tryToShowEveryFiveTimesAdvertising() {
        // The counter is incremented on every accepted tab switch, even for pro users or when no
        // ad is loaded; a pending threshold can then be met later by onAdLoaded.
        AdvertisingUtil.getInstance().incrementCounter();
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            if (!Storage.isProVersion()) {
                if (AdvertisingUtil.getInstance().isNeedToShow()) {
                    AdvertisingUtil.getInstance().resetCounter();
                    mInterstitialAd.show();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                // Starts Facebook login directly, with no network check, unlike the path through
                // showLoginDialog.
                LoginManager.getInstance().logInWithReadPermissions(this, Constants.FB_READ_PERMISSIONS_SET);
                break;
            }
            case R.id.iv_avatar: {
                openMyProfile();
                break;
            }
            case R.id.btn_calculate: {
                calculate();
                break;
            }
            case R.id.ib_share: {
                share();
                break;
            }
            case R.id.ll_likes_count:
                getMyFans();
                break;
        }
    }

    private void getMyFans() {
        Activity context = getActivity();

        // Works only when the host activity implements IRewardedVideoAdBehavior; otherwise the tap
        // does nothing. The activity decides when, or whether, to call back and open
        // MyFansActivity.
        if (context instanceof IRewardedVideoAdBehavior) {
            ((IRewardedVideoAdBehavior) context).getMyFans(new OnGetMyFansListener() {

                @Override
                public void onGetMyFans() {
                    startActivity(MyFansActivity.getLaunchIntent(getActivity()));
                }
            });
        }
    }

    private void openMyProfile() {
        // On Lollipop and later the profile opens with a shared-element transition; earlier
        // versions fall back to a fade animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getActivity().getWindow().getDecorView();
            // The status bar and navigation bar backgrounds are added when present; findViewById
            // may return null for them, and the helper drops null views.
            View statusBar = decor.findViewById(android.R.id.statusBarBackground);
            View navBar = decor.findViewById(android.R.id.navigationBarBackground);
            List<Pair> pairs = new ArrayList<>();

            addNonNullViewToTransitionParticipants(statusBar, pairs);
            addNonNullViewToTransitionParticipants(navBar, pairs);
            addNonNullViewToTransitionParticipants(ivCurrentPhoto, pairs);

            // The cover takes part only when the cached profile has a non-empty cover URL.
            if (updateProfileModel.getCoverUrl() != null) {
                if (!updateProfileModel.getCoverUrl().isEmpty()) {
                    addNonNullViewToTransitionParticipants(ivCover, pairs);
                }
            }
            // The name takes part only while it is still visible; changeNameAlpha sets alpha to 0
            // once the header has scrolled past a seventh of its range.
            if (tvCurrentUserName.getAlpha() > 0) {
                addNonNullViewToTransitionParticipants(tvCurrentUserName, pairs);
            }
            // The raw Pair list is converted to the array form that makeSceneTransitionAnimation
            // takes.
            Pair<View, String>[] pairArray = pairs.toArray(new Pair[pairs.size()]);

            Bundle transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairArray)
                    .toBundle();
            startActivity(ProfileActivity.getLaunchIntent(getActivity()), transitionActivityOptions);
        } else {
            startActivity(ProfileActivity.getLaunchIntent(getActivity()));
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void addNonNullViewToTransitionParticipants(View view, List<Pair> transitionParticipants) {
        // Null views are skipped so the transition only receives views that exist on screen.
        if (view == null) {

            return;
        }
        transitionParticipants.add(new Pair<>(view, view.getTransitionName()));
    }

    private void calculate() {
        // Logged in and online leads to updateData, logged out shows the login dialog, and logged
        // in but offline does nothing here.
        if (AccessToken.getCurrentAccessToken() != null) {
            if (NetworkUtil.hasNetConnection(getActivity(), false)) {

                updateData();
            }
        } else {
            showLoginDialog();
        }
    }

    private void changeNameAlpha(int scrollRange, int verticalOffset) {
        // Fades the name over the first seventh of the scroll range; with a range of 700,
        // maxOffset is 100, so offset -50 gives alpha 0.5 and offset -150 gives 0.
        float offset = Math.abs(verticalOffset);
        float maxOffset = scrollRange / 7.0f;
        float alpha;
        if (offset <= maxOffset) {
            alpha = 1 - offset / maxOffset;
        } else {
            alpha = 0;
        }

        tvCurrentUserName.setAlpha(alpha);

    }

    private void changeBottomViewAlpha(int scrollRange, int verticalOffset) {
        float offset = Math.abs(verticalOffset);
        // Stays opaque over the first third of the range, fades over the second third, and is
        // transparent after that; with a range of 900, offset -450 becomes 150 after subtracting
        // 300, giving alpha 0.5.
        float maxOffset = scrollRange / 3.0f;
        offset -= maxOffset;
        float alpha;
        if (offset < 0) {
            alpha = 1;
        } else if (offset <= maxOffset) {
            alpha = 1 - offset / maxOffset;
        } else {
            alpha = 0;
        }
        // The login mode fades the user buttons and the guest mode fades the login button. Any other
        // launch mode computes alpha but applies it to nothing.
        switch (launchMode) {
            case Constants.START_MODE_LOGIN:
                llUserButtons.setAlpha(alpha);
                break;
            case Constants.START_MODE_GUEST:
                btnLogin.setAlpha(alpha);
                break;
        }
    }

    private void changeAvatarSize(int scrollRange, int verticalOffset) {
        float offset = Math.abs(verticalOffset);
        // Shrinks the avatar linearly from 62 to 40 dp over the first tenth of the range; with a
        // range of 1000, offset -50 gives 62 - 22 × 0.5 = 51 dp.
        float maxSize = 62f;
        float minSize = 40f;
        float maxOffset = scrollRange / 10.0f;

        float res = minSize;
        if (offset < maxOffset) {
            res = maxSize - ((maxSize - minSize) * offset / maxOffset);
        }

        // Converts dp to pixels with the screen density, truncating; 51 dp at density 2 gives 102
        // px.
        int dpAsPixels = (int) (res * getContext().getResources().getDisplayMetrics().density);

        // The cast assumes the avatar sits directly inside a FrameLayout; another parent type
        // would throw here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivCurrentPhoto.getLayoutParams();
        lp.width = dpAsPixels;
        lp.height = dpAsPixels;
        ivCurrentPhoto.setLayoutParams(lp);
        ivCurrentPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
