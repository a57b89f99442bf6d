/*
 * Shows another user's profile: the UserModel passed in the launch intent is shown with fuller
 * stats fetched from the REST user service, and a logged-in Facebook user can block or unblock
 * that user from the menu. onCreate stores the model in bundleUserModel, the single shared state
 * that the menu title, the blur overlay and the block request all read. A successful block call
 * flips its blocked flag, and onBackPressed returns the model to the caller. With no access token,
 * the block item starts a Facebook login instead, whose result comes back through onActivityResult
 * to the callback registered in initFBCallback.
 */
package pro.bahia.likubahia.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.squareup.picasso.Picasso;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.dialog.DialogUtils;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.models.UserProfileResponse;
import pro.bahia.likubahia.rest.RESTClient;
import pro.bahia.likubahia.utils.CircleTransform;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.ImageBlurUtils;
import pro.bahia.likubahia.utils.NetworkUtil;
import pro.bahia.likubahia.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which the UserModel travels both in the launch intent and in the result intent
     * built by onBackPressed.
     */
    public static final String BUNDLE_USER = "bundleUserModel";
    private CallbackManager callbackManager;
    private RelativeLayout rlCoverContainer;
    private ImageView ivBlurredImage;
    private TextView tvBlocked;

    private ImageView ivCover;
    private ImageView ivAvatar;
    private TextView tvName;

    private TextView tvRating;
    private TextView tvTotalLikes;
    private TextView tvPhotos;
    private TextView tvPhotoLikes;
    private TextView tvPosts;
    private TextView tvPostLikes;
    private TextView tvVideos;
    private TextView tvVideoLikes;
    private Button btnShowInFacebook;

    /**
     * Set in onCreateOptionsMenu; setMenuItemText dereferences it, so it must only run after the
     * menu has been created.
     */
    private MenuItem blockItem;

    /**
     * The profile being shown; its blocked flag is the source of truth for the menu title and the
     * overlay, and it is flipped only after the server accepts a block change.
     */
    private UserModel bundleUserModel;

    public static Intent getLaunchIntent(final Context context, final UserModel userModel) {
        final Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(BUNDLE_USER, userModel);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        blockItem = menu.findItem(R.id.menu_item_block);
        // A blocked user gets the "unblock" title and any other user gets "block", so the item
        // always offers the opposite of the current state.
        setMenuItemText();
        return super.onCreateOptionsMenu(menu);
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
        boolean handled = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_item_block:
                // blockUser reads the current token's user id, so without a token the user is sent
                // to log in first; the block is not retried after login.
                if (AccessToken.getCurrentAccessToken() == null) {
                    showLoginDialog();
                } else if (bundleUserModel.isBlocked()) {
                    blockUser(BlockFlag.UNBLOCK);
                } else {
                    blockUser(BlockFlag.BLOCK);
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void showLoginDialog() {
        DialogUtils.showLoginDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Login only starts when a connection is present; otherwise the dialog closes
                // without further action.
                if (NetworkUtil.hasNetConnection(UserProfileActivity.this, false)) {
                    LoginManager.getInstance().logInWithReadPermissions(UserProfileActivity.this, Constants.FB_READ_PERMISSIONS_SET);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // Must be read before the steps below, because the layout listener, the profile request
        // and the menu all use it; a missing extra leaves it null.
        bundleUserModel = getIntent().getParcelableExtra(BUNDLE_USER);

        setupToolBar();
        // Registers the login callback before any login can be started from the menu.
        initFBCallback();
        initViews();
        initListeners();
        getUserProfile();
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK and carries the possibly changed model, so the caller can
        // update its copy of the blocked state.
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_USER, bundleUserModel);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_close);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void initViews() {
        rlCoverContainer = findViewById(R.id.rl_cover_container);

        ViewTreeObserver viewTreeObserver = rlCoverContainer.getViewTreeObserver();
        // Blurring needs the cover container to have been laid out with its real size, so the blur
        // waits for the first global layout pass.
        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (bundleUserModel.isBlocked()) {
                            blurBlockedUser();
                        }

                        // The listener removes itself so the blur runs only once; the
                        // removeOnGlobalLayoutListener name exists from JELLY_BEAN, and older
                        // releases use the earlier name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rlCoverContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rlCoverContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        ivBlurredImage = findViewById(R.id.iv_blurred_image);
        tvBlocked = findViewById(R.id.tv_blocked);
        ivCover = findViewById(R.id.iv_cover);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvRating = findViewById(R.id.tv_rating);
        tvTotalLikes = findViewById(R.id.tv_total_likes);
        tvPhotos = findViewById(R.id.tv_photos);
        tvPhotoLikes = findViewById(R.id.tv_photo_likes);
        tvPosts = findViewById(R.id.tv_posts);
        tvPostLikes = findViewById(R.id.tv_post_likes);
        tvVideos = findViewById(R.id.tv_videos);
        tvVideoLikes = findViewById(R.id.tv_video_likes);
        btnShowInFacebook = findViewById(R.id.btn_show_in_facebook);
    }

    private void initListeners() {
        btnShowInFacebook.setOnClickListener(this);
    }

    private void getUserProfile() {
        // The profile is requested by the Facebook id of the passed-in model; failures are only
        // logged, so the screen keeps its layout defaults.
        Call<UserProfileResponse> call = RESTClient.getInstance().getUserService().getProfile(bundleUserModel.getFacebookId());
        call.enqueue(new retrofit2.Callback<UserProfileResponse>() {

            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                // error responses carry no body
                if (response.body() != null) {
                    setUserData(response.body());
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Log.d(Constants.LOG_TAG, "getProfile onFailure:" + t.getMessage());
            }
        });
    }

    private void setUserData(UserProfileResponse userProfileResponse) {
        // The fetched user is only displayed; bundleUserModel is not replaced, so the blocked
        // state returned to the caller still comes from the passed-in model.
        UserModel user = userProfileResponse.getData();
        Picasso.with(this)
                .load(user.getAvatarUrl())
                .fit()
                .transform(new CircleTransform())
                .error(R.drawable.user_placeholder_circle)
                .into(ivAvatar);
        // The cover is loaded only for a non-empty URL; otherwise ivCover keeps whatever the
        // layout gives it.
        if (user.getCoverUrl() != null && !user.getCoverUrl().isEmpty()) {
            Picasso.with(this)
                    .load(user.getCoverUrl())
                    .fit()
                    .into(ivCover);
        }
        tvName.setText(user.getName());

        // A null blocked value counts as not blocked. This branch only toggles visibility; the
        // blurred bitmap itself is drawn by blurBlockedUser.
        if (user.getBlocked() != null && user.isBlocked()) {
            ivBlurredImage.setVisibility(View.VISIBLE);
            tvBlocked.setVisibility(View.VISIBLE);
        } else {
            unblurUser();
        }

        // Position and like totals go through formatCount after intValue, so these values must be
        // present in the response, unlike the plain counts below.
        tvRating.setText(StringUtils.formatCount(userProfileResponse.getPosition().intValue()));
        tvTotalLikes.setText(StringUtils.formatCount(user.getTotalLikeCount().intValue()));

        // A null count leaves the view's existing text; present counts are shown unformatted via
        // String.valueOf.
        if (user.getPhotoCount() != null) {
            tvPhotos.setText(String.valueOf(user.getPhotoCount()));
        }
        tvPhotoLikes.setText(StringUtils.formatCount(user.getPhotoLikeCount().intValue()));

        if (user.getWallCount() != null) {
            tvPosts.setText(String.valueOf(user.getWallCount()));
        }
        tvPostLikes.setText(StringUtils.formatCount(user.getWallLikeCount().intValue()));

        if (user.getVideoCount() != null) {
            tvVideos.setText(String.valueOf(user.getVideoCount()));
        }
        tvVideoLikes.setText(StringUtils.formatCount(user.getVideoLikeCount().intValue()));
    }

    private void blurBlockedUser() {
        ivBlurredImage.setVisibility(View.VISIBLE);
        tvBlocked.setVisibility(View.VISIBLE);
        // The blurred drawable is built from the cover container as it is when called, so this
        // needs the container already laid out.
        BitmapDrawable background = ImageBlurUtils.getBlurredScreenDrawable(this, rlCoverContainer);
        ivBlurredImage.setBackground(background);
    }

    private void unblurUser() {
        ivBlurredImage.setVisibility(View.GONE);
        tvBlocked.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_in_facebook:
                goToFB(bundleUserModel.getFacebookId());
                break;
        }
    }

    protected void goToFB(long id) {
        String fbUrl = "https://www.facebook.com/" + id;
        Uri facebook = Uri.parse(fbUrl);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, facebook);
        startActivity(launchBrowser);
    }


    private void blockUser(final BlockFlag flag) {
        // Sends the logged-in user's id, the shown user's Facebook id, and the flag value, 1 to
        // block or 0 to unblock.
        Call<Void> call = RESTClient.getInstance().getUserService()
                .blockUser(AccessToken.getCurrentAccessToken().getUserId(), bundleUserModel.getFacebookId(), flag.getValue());
        call.enqueue(new retrofit2.Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful response changes anything. The overlay is chosen from the old
                // state before the flag is flipped, so a blocked user is unblurred and an
                // unblocked one blurred.
                if (response.isSuccessful()) {
                    if (bundleUserModel.isBlocked()) {
                        unblurUser();
                    } else {
                        blurBlockedUser();
                    }
                    bundleUserModel.setBlocked(!bundleUserModel.isBlocked());
                    // Runs after the flip so the title offers the reverse of the new state.
                    setMenuItemText();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d(Constants.LOG_TAG, "blockUser onFailure:" + t.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Facebook SDK; without this the login callback registered in
        // initFBCallback would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initFBCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // If any requested permission was declined, a dialog explains it and the
                        // app is not restarted.
                        if (loginResult.getRecentlyDeniedPermissions().size() > 0) {
                            DialogUtils.showPermissionNotAllowedDialog(UserProfileActivity.this);
                        } else {
                            // After a full grant, the app restarts at ProgressActivity as a
                            // home-category main launch.
                            Intent intent = new Intent(getApplicationContext(), ProgressActivity.class);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // setFlags replaces the earlier flags rather than adding to them, so
                            // this clear-task and new-task pair is what the launch uses, starting
                            // a fresh task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login only shows a short notice; the block is not attempted.
                        Toast.makeText(UserProfileActivity.this, R.string.action_canceled, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // The SDK's localized error message is shown as is.
                        Toast.makeText(UserProfileActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Maps the block direction to the integer sent to the server: BLOCK is 1 and UNBLOCK is 0.
     */
    enum BlockFlag {
        BLOCK(1),
        UNBLOCK(0);

        private final int value;

        private BlockFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
