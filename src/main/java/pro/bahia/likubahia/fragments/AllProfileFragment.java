/*
 * Shows one user profile, either the signed-in user's own stats from CurrentUserHelper or another
 * user's stats from the UserModel passed in the arguments. getBundleData decides which through
 * isMyProfile, and that flag then chooses which views are looked up, which menu is inflated and
 * which of the two fill methods runs. Each Picasso image callback resumes the host activity's
 * postponed enter transition. On another user's profile the callbacks are also counted, so a
 * blocked user is blurred only after both images have settled. The remaining actions are sharing
 * the avatar, blocking or unblocking through REST, deleting the account, opening fans through the
 * host activity, and a Facebook login when no token exists. Changed models go out on EventBus, and
 * share events come back on it to clear isSharing.
 */
package pro.bahia.likubahia.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.activities.LoginActivity;
import pro.bahia.likubahia.activities.MyFansActivity;
import pro.bahia.likubahia.activities.ProgressActivity;
import pro.bahia.likubahia.dialog.DialogUtils;
import pro.bahia.likubahia.interfaces.IRewardedVideoAdBehavior;
import pro.bahia.likubahia.interfaces.OnGetMyFansListener;
import pro.bahia.likubahia.models.EventBusModels.ShareInfoToFacebookModel;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.models.UserProfileResponse;
import pro.bahia.likubahia.rest.RESTClient;
import pro.bahia.likubahia.utils.CircleTransform;
import pro.bahia.likubahia.utils.CommonUtils;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.CurrentUserHelper;
import pro.bahia.likubahia.utils.ImageBlurUtils;
import pro.bahia.likubahia.utils.NetworkUtil;
import pro.bahia.likubahia.utils.Storage;
import pro.bahia.likubahia.utils.StringUtils;
import pro.bahia.likubahia.utils.UIExecutorHelper;
import pro.bahia.likubahia.utils.fbUtils.FBApiHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllProfileFragment extends BaseFragment implements View.OnClickListener {
    public static final String BUNDLE_USER ="bundleUserModel";
    public static final String BUNDLE_IS_FROM_NAVIGATION_DRAWER = "isFromNavigationDrawer";
    private RelativeLayout rlCoverContainer;
    private TextView tvRating;
    private TextView tvPhotos;
    private TextView tvName;
    private TextView tvPostLikes;
    private TextView tvPosts;
    private TextView tvVideos;
    private TextView tvVideoLikes;
    private TextView tvPhotoLikes;
    private TextView tvTotalLikes;
    private Button btnUnderRating;
    private Button btnMyFans;
    private ImageView ivAvatar;
    private ImageView ivCover;
    private CallbackManager callbackManager;
    private LinearLayout llDeleteProfile;
    private Button btnDeleteMyProfile;
    /**
     * Set once by getBundleData and never cleared, so it stays fixed for the fragment's lifetime.
     */
    private boolean isMyProfile;
    /**
     * Null when the fragment shows the signed-in user. blockUser mutates it in place and reposts
     * it.
     */
    private UserModel bundleUserModel;
    private TextView tvBlocked;
    private ImageView ivBlurredImage;
    /**
     * Counts settled image loads on another user's profile; tryBlurBlocked acts when it reaches 2.
     */
    private int cntLoadedImages;
    /**
     * Only set when the other-user menu is inflated, so setMenuItemText must not run on the own
     * profile.
     */
    private MenuItem blockItem;
    private LinearLayout llRoot;
    /**
     * Blocks repeated share taps; cleared when no bitmap is available or when a
     * ShareInfoToFacebookModel event arrives.
     */
    private boolean isSharing = false;
    private AdView adView;
    private AdRequest adRequest;
    /**
     * When true, initViews skips the banner ad even for non-pro users.
     */
    private boolean isFromNavigationDrawer = false;

    /**
     * Passing a null model makes getBundleData treat the profile as the signed-in user's own. The
     * other overloads all delegate here with false or null defaults.
     */
    public static AllProfileFragment getInstance(boolean isFromNavigationDrawer, UserModel bundleUserModel) {
        AllProfileFragment fragment = new AllProfileFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_IS_FROM_NAVIGATION_DRAWER, isFromNavigationDrawer);
        bundle.putParcelable(BUNDLE_USER, bundleUserModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AllProfileFragment getInstance(UserModel bundleUserModel) {
        return getInstance(false, bundleUserModel);
    }

    public static AllProfileFragment getInstance(boolean isFromNavigationDrawer) {
        return getInstance(isFromNavigationDrawer, null);
    }

    public static AllProfileFragment getInstance() {
        return getInstance(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromNavigationDrawer = getArguments().getBoolean(BUNDLE_IS_FROM_NAVIGATION_DRAWER, false);
        // Holds the activity's enter transition until an image has loaded.
        // scheduleStartPostponedTransition resumes it once an image has settled, on either
        // profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().postponeEnterTransition();
        } else {
            getActivity().supportPostponeEnterTransition();
        }

        // Needed for onMessageEvent to receive share events; onDestroy unregisters, and the two
        // calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    protected void attachFragmentViews(View contentView, Bundle savedInstanceState) {
        // getBundleData must run before initViews, because isMyProfile decides whether the
        // blocked-overlay views are looked up at all.
        setHasOptionsMenu(true);
        getBundleData();
        setToolbarTitle();
        initFBCallback();
        initViews(contentView);
        initListeners();
    }


    /**
     * Only called for non-pro users not opened from the navigation drawer; the view is made
     * visible before loading the request.
     */
    private void initAd(View contentView){
        adRequest = new AdRequest.Builder().build();

        adView = contentView.findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
    }

    /**
     * Defers resuming the transition to the next pre-draw of the given view, so the loaded image
     * is laid out before the animation starts. The listener removes itself, so each call fires
     * once, and returning true lets that frame draw.
     */
    private void scheduleStartPostponedTransition(final View sharedElement) {
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getActivity().startPostponedEnterTransition();
                        } else {
                            getActivity().supportStartPostponedEnterTransition();
                        }

                        return true;
                    }
                });
    }

    @Override
    protected void initFragmentViews() {
        // Relies on getBundleData having already set isMyProfile and bundleUserModel.
        if (isMyProfile) {
            setUserData();
        } else {
            setUserDataFromBundle();
        }
    }

    @Override
    public void setToolbarTitle(){
        setToolbarTitle("");
    }

    private void getBundleData() {
        bundleUserModel = getArguments().getParcelable(BUNDLE_USER);

        // A profile counts as one's own either when no model was passed or when its Facebook id
        // matches the stored current user's id.
        if (bundleUserModel == null || bundleUserModel.getFacebookId() == CurrentUserHelper.getUserHelper().getUserModel().getFbId()) {
            isMyProfile = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The two menus differ; only the other-user menu holds the block item, whose title then
        // reflects the current blocked state.
        if (isMyProfile) {
            inflater.inflate(R.menu.menu_profile, menu);
        } else {
            inflater.inflate(R.menu.menu_user_profile, menu);
            blockItem = menu.findItem(R.id.menu_item_block);
            setMenuItemText();
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    private void setMenuItemText() {
        if (bundleUserModel.isBlocked()) {
            blockItem.setTitle(R.string.unblock);
        } else {
            blockItem.setTitle(R.string.block);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.menu_sharing:
                shareInfo();
                break;
            case R.id.menu_item_block:
                // blockUser needs the access token's user id, so without a token a login dialog
                // appears instead. A successful login then opens ProgressActivity rather than
                // performing the block.
                if (AccessToken.getCurrentAccessToken() == null) {
                    showLoginDialog();
                } else {
                    // The action is the reverse of the current state: a blocked user is sent
                    // UNBLOCK (0), any other user BLOCK (1).
                    if (bundleUserModel.isBlocked()) {
                        blockUser(BlockFlag.UNBLOCK);
                    } else {
                        blockUser(BlockFlag.BLOCK);
                    }
                }
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;

        }
        return res;
    }

    private void shareInfo() {
        if (!isSharing) {
            isSharing = true;
            UIExecutorHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Picasso or the placeholder leaves a BitmapDrawable. While the avatar loads
                    // there is none: nothing is shared, and the next tap may try again.
                    Drawable shown = ivAvatar.getDrawable();
                    Bitmap imageBitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
                    if (imageBitmap != null) {
                        CommonUtils.shareUserInfo(getActivity(), imageBitmap);
                    } else {
                        isSharing = false;
                    }
                }
            });


        }
    }

    /**
     * Deletion runs only on the positive button; any other button just closes the dialog.
     */
    private void showConfirmDeleteDialog() {
        DialogUtils.showConfirmDeleteProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteUser();
                }
            }
        });
    }

    /**
     * Reads the current access token directly. On success it logs out of Facebook, clears the
     * stored user, opens LoginActivity and finishes this activity. A failure is only logged, and
     * an unsuccessful response does nothing.
     */
    private void deleteUser() {
        Call<Void> responseCall =
                RESTClient.getInstance().getUserService().deleteUser(AccessToken.getCurrentAccessToken().getToken());
        responseCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    LoginManager.getInstance().logOut();
                    CurrentUserHelper.getUserHelper().resetCurrentUser();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d(Constants.LOG_TAG, "deleteUser onFailure:" + t.getMessage());
            }
        });
    }

    private void showLoginDialog() {
        DialogUtils.showLoginDialog(getActivity(), (dialog, which) -> {
            // Login starts only with a connection; its result returns through onActivityResult to
            // callbackManager.
            if (NetworkUtil.hasNetConnection(getActivity(), false)) {
                LoginManager.getInstance().logInWithReadPermissions(this, Constants.FB_READ_PERMISSIONS_SET);
            }
        });
    }

    private void initViews(View contentView) {
        // The cover container, blur overlay and blocked label exist only on the other-user path,
        // where blurBlockedUser and unblurUser use them.
        if (!isMyProfile) {
            rlCoverContainer = contentView.findViewById(R.id.rl_cover_container);
            ivBlurredImage = contentView.findViewById(R.id.iv_blurred_image);
            tvBlocked = contentView.findViewById(R.id.tv_blocked);
        }
        ivCover = contentView.findViewById(R.id.iv_cover);
        ivAvatar = contentView.findViewById(R.id.iv_avatar);
        tvName = contentView.findViewById(R.id.tv_name);
        tvRating = contentView.findViewById(R.id.tv_rating);
        tvTotalLikes = contentView.findViewById(R.id.tv_total_likes);
        tvPhotos = contentView.findViewById(R.id.tv_photos);
        tvPhotoLikes = contentView.findViewById(R.id.tv_photo_likes);
        tvPosts = contentView.findViewById(R.id.tv_posts);
        tvPostLikes = contentView.findViewById(R.id.tv_post_likes);
        tvVideos = contentView.findViewById(R.id.tv_videos);
        tvVideoLikes = contentView.findViewById(R.id.tv_video_likes);
        btnUnderRating = contentView.findViewById(R.id.btn_under_rating);
        btnMyFans = contentView.findViewById(R.id.btn_my_fans);
        llDeleteProfile = contentView.findViewById(R.id.ll_delete_profile);
        llRoot = contentView.findViewById(R.id.ll_root);
        btnDeleteMyProfile = contentView.findViewById(R.id.btn_delete_my_profile);


        if (!Storage.isProVersion()&&!isFromNavigationDrawer){
            initAd(contentView);
        }
    }

    /**
     * Hides the banner if initAd created it; safe to call when no ad was set up, because of the
     * null check.
     */
    public void removeAd(){
        adRequest = null;
        if(adView != null){
            adView.setVisibility(View.GONE);
        }
    }

    private void setUserData() {

        // Delete and fans controls are shown only on the own profile; setUserDataFromBundle hides
        // them.
        llDeleteProfile.setVisibility(View.VISIBLE);
        btnMyFans.setVisibility(View.VISIBLE);
        UpdateProfileModel currentUser = CurrentUserHelper.getUserHelper().getUserModel();

        // Success and error both resume the transition, so a failed avatar never leaves the screen
        // postponed.
        Picasso.with(getActivity())
            .load(currentUser.getAvatarUrl())
            .fit()
            .transform(new CircleTransform())
            .error(R.drawable.user_placeholder_circle)
            .into(ivAvatar, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    scheduleStartPostponedTransition(ivAvatar);
                }

                @Override
                public void onError() {
                    scheduleStartPostponedTransition(ivAvatar);
                }
            });


        // The cover is loaded only for a non-empty URL, and only its success resumes the
        // transition; an error leaves that to the avatar callback.
        if (currentUser.getCoverUrl() != null && !currentUser.getCoverUrl().isEmpty()) {
            Picasso.with(getActivity())
                .load(currentUser.getCoverUrl())
                .fit()
                .centerCrop()
                .into(ivCover, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        scheduleStartPostponedTransition(ivCover);
                    }

                    @Override
                    public void onError() {

                    }
                });
        }
        tvName.setText(currentUser.getName());
        // The rating reads as the "top" string, a space, then the formatted count.
        String rating = getString(R.string.top) + " " + StringUtils.formatCount(currentUser.getRating());

        tvRating.setText(rating);
        tvTotalLikes.setText(StringUtils.formatCount(currentUser.getTotalLikes()));
        tvPhotos.setText(String.valueOf(currentUser.getPhotoCount()));
        tvPhotoLikes.setText(StringUtils.formatCount(currentUser.getPhotoLikes()));
        tvPosts.setText(String.valueOf(currentUser.getPostCount()));
        tvPostLikes.setText(StringUtils.formatCount(currentUser.getWallLikes()));
        tvVideos.setText(String.valueOf(currentUser.getVideoCount()));
        tvVideoLikes.setText(StringUtils.formatCount(currentUser.getVideoLikes()));
        btnUnderRating.setText(R.string.calculate);
    }

    private void initListeners() {
        btnUnderRating.setOnClickListener(this);
        btnDeleteMyProfile.setOnClickListener(this);
        btnMyFans.setOnClickListener(this);
    }

    /**
     * Fetches the profile by Facebook id and, if the fragment is still attached, replaces tvRating
     * with just the formatted top value, without the prefix used elsewhere.
     */
    private void getUserProfile() {
        Call<UserProfileResponse> responseCall =
            RESTClient.getInstance().getUserService().getProfile(bundleUserModel.getFacebookId());
        responseCall.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                // isAdded guards against the response arriving after the fragment has left its
                // activity.
                if (response.isSuccessful() && isAdded()) {
                    final UserModel user = response.body().getData();
                    tvRating.setText(StringUtils.formatCount(user.getTop()));
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Log.d(Constants.LOG_TAG, "getProfile onFailure:" + t.getMessage());
            }
        });
    }

    // Blurs a blocked user only once both the avatar and the cover have finished loading.
    private void tryBlurBlocked() {
        // Each image outcome (loaded, failed or absent URL) calls this once per image, so the
        // count reaches 2 only after both the avatar and the cover are settled. The null check on
        // getBlocked() comes before isBlocked(). The first settled image also resumes the enter
        // transition.
        cntLoadedImages++;
        scheduleStartPostponedTransition(ivAvatar);
        if (bundleUserModel.getBlocked() != null && bundleUserModel.isBlocked() && cntLoadedImages == 2 && isAdded()) {
            blurBlockedUser();
        }
    }

    /**
     * Fills the view from the passed model. Each image reports to tryBlurBlocked exactly once, and
     * a missing URL reports at once. Example: with no avatar URL and a cover that loads, the count
     * becomes 1 immediately and 2 in the cover's onSuccess, and a blocked user is blurred then.
     */
    private void setUserDataFromBundle() {
        llDeleteProfile.setVisibility(View.GONE);
        btnMyFans.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bundleUserModel.getAvatarUrl())) {
            Picasso.with(getActivity())
                .load(bundleUserModel.getAvatarUrl())
                .fit()
                .centerInside()
                .transform(new CircleTransform())
                .error(R.drawable.user_placeholder_circle)
                .into(ivAvatar, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        tryBlurBlocked();
                    }

                    @Override
                    public void onError() {
                        tryBlurBlocked();

                    }
                });
        } else {
            tryBlurBlocked();
        }

        if (bundleUserModel.getCoverUrl() != null && !bundleUserModel.getCoverUrl().isEmpty()) {
            Picasso.with(getActivity())
                .load(bundleUserModel.getCoverUrl())
                .fit()
                .centerCrop()
                .into(ivCover, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        tryBlurBlocked();
                    }

                    @Override
                    public void onError() {
                        tryBlurBlocked();
                    }
                });
        } else {
            tryBlurBlocked();
        }

        // Unblocked users get their name and a cleared overlay now; a blocked user's name is set
        // only in blurBlockedUser, after both images have settled.
        if (bundleUserModel.getBlocked() == null || !bundleUserModel.isBlocked()) {
            tvName.setText(bundleUserModel.getName());
            unblurUser();
        }

        btnUnderRating.setText(R.string.show_in_facebook);
        tvTotalLikes.setText(StringUtils.formatCount(bundleUserModel.getTotalLikeCount()));
        // Nullable counts are written only when present, so a null count keeps the layout's
        // default text.
        if (bundleUserModel.getPhotoCount() != null) {
            tvPhotos.setText(String.valueOf(bundleUserModel.getPhotoCount()));
        }
        tvPhotoLikes.setText(StringUtils.formatCount(bundleUserModel.getPhotoLikeCount()));

        if (bundleUserModel.getWallCount() != null) {
            tvPosts.setText(String.valueOf(bundleUserModel.getWallCount()));
        }
        tvPostLikes.setText(StringUtils.formatCount(bundleUserModel.getWallLikeCount()));
        if (bundleUserModel.getVideoCount() != null) {
            tvVideos.setText(String.valueOf(bundleUserModel.getVideoCount()));
        }
        tvVideoLikes.setText(StringUtils.formatCount(bundleUserModel.getVideoLikeCount()));
        String rating = getString(R.string.top) + " " + StringUtils.formatCount(bundleUserModel.getTop());

        tvRating.setText(rating);
    }

    /**
     * Captures a blurred image of the cover container as drawn, which is why it waits for both
     * images, and shows it with the blocked label over the profile.
     */
    private void blurBlockedUser() {
        tvName.setText(bundleUserModel.getName());
        BitmapDrawable background = ImageBlurUtils.getBlurredScreenDrawable(getActivity(), rlCoverContainer);
        tvBlocked.setVisibility(View.VISIBLE);
        ivBlurredImage.setBackground(background);
        ivBlurredImage.setVisibility(View.VISIBLE);
    }

    private void unblurUser() {
        ivBlurredImage.setVisibility(View.GONE);
        tvBlocked.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The same button recalculates on the own profile and opens the user's Facebook page
            // on another's, matching the label set in each fill method.
            case R.id.btn_under_rating:
                if (isMyProfile) {
                    startProgressActivity();
                } else {
                    if (isAdded()) {
                        FBApiHelper.goToFB(bundleUserModel.getFacebookId(), getActivity());
                    }
                }
                break;
            case R.id.btn_my_fans:
                getMyFans();
                break;
            case R.id.btn_delete_my_profile:
                showConfirmDeleteDialog();
                break;
        }
    }

    /**
     * Works only when the host activity implements IRewardedVideoAdBehavior. The host decides
     * whether onGetMyFans runs, and only that callback opens MyFansActivity.
     */
    private void getMyFans() {
        Activity activity = getActivity();
        if (activity instanceof IRewardedVideoAdBehavior) {
            ((IRewardedVideoAdBehavior) activity).getMyFans(new OnGetMyFansListener() {
                @Override
                public void onGetMyFans() {
                    startActivity(MyFansActivity.getLaunchIntent(getActivity()));
                }
            });
        }
    }

    /**
     * On Lollipop and later, finishAfterTransition lets the activity close with its return
     * transition instead of finishing at once.
     */
    private void startProgressActivity() {
        startActivity(ProgressActivity.getLaunchIntent(getActivity()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().finishAfterTransition();
        } else {
            getActivity().finish();
        }

    }

    /**
     * Sends the signed-in user's id, the viewed user's Facebook id and the flag's numeric value.
     */
    private void blockUser(BlockFlag blockFlag) {
        Call<Void> responseCall =
            RESTClient.getInstance().getUserService().blockUser(AccessToken.getCurrentAccessToken().getUserId(), bundleUserModel.getFacebookId(), blockFlag.getValue());
        responseCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful() && isAdded()) {
                    // The state is read before it is flipped. Example: isBlocked false means BLOCK
                    // was sent, so the overlay is shown, the flag becomes true and the menu then
                    // offers unblock.
                    if (bundleUserModel.isBlocked()) {
                        unblurUser();
                    } else {
                        blurBlockedUser();
                    }
                    bundleUserModel.setBlocked(!bundleUserModel.isBlocked());
                    setMenuItemText();
                    // Posted after the flip, so subscribers receive the new blocked state.
                    updateUserModel();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d(Constants.LOG_TAG, "blockUser onFailure:" + t.getMessage());
            }
        });
    }

    /**
     * Posts the same, mutated model object, not a copy, to any EventBus subscriber for UserModel.
     */
    private void updateUserModel() {
        EventBus.getDefault().post(bundleUserModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK so the LoginManager callback from initFBCallback
        // fires; callbackManager is created during attachFragmentViews.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareInfoToFacebookModel shareInfoToFacebookModel) {
        isSharing = false;
    }

    private void initFBCallback() {
        callbackManager = CallbackManager.Factory.create();

        // Registered on the shared LoginManager instance with this fragment's callbackManager, so
        // login results are routed here.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // Any permission the user has just declined stops the flow with a dialog
                    // instead of continuing.
                    if (loginResult.getRecentlyDeniedPermissions().size() > 0) {
                        DialogUtils.showPermissionNotAllowedDialog(getActivity());
                    } else {
                        Intent i = new Intent(getActivity().getApplicationContext(), ProgressActivity.class);
                        i.setAction(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // setFlags replaces the earlier value, so the intent is launched with
                        // NEW_TASK and CLEAR_TASK, which starts ProgressActivity on a fresh task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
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


    /**
     * Maps the block action to the integer the block endpoint receives: 1 to block, 0 to unblock.
     */
    private enum BlockFlag {
        BLOCK(1), UNBLOCK(0);

        BlockFlag(int value) {
            this.value = value;
        }

        private final int value;

        public int getValue() {
            return value;
        }
    }

}
