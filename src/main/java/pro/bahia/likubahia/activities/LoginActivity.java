/*
 * Runs the sign-in screen: it animates the logo and buttons in, then lets the user continue as a
 * Facebook user or as a guest. On first start, either choice first shows a terms dialog whose OK
 * clears the first-start flag before moving on; later starts skip the dialog. Facebook login goes
 * through LoginManager, and its result comes back via onActivityResult to callbackManager and then
 * to the callback set up in initFBCallback. Every path that leaves the screen starts the next
 * activity and finishes this one, and a saved Facebook token skips the screen at once in onCreate.
 */
package pro.bahia.likubahia.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.dialog.DialogUtils;
import pro.bahia.likubahia.utils.CommonUtils;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.NetworkUtil;
import pro.bahia.likubahia.utils.Storage;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

    private static final long ANIMATION_DURATION_SHORT = 700;
    private static final long ANIMATION_DURATION_LONG = 1000;

    private Animation fadeInAnimation;
    private TranslateAnimation translateAnimationLogo;

    private ImageView mLogo, mLogoText;
    private Button btnLogin, btnGuest;
    private TextView tvTermsAndPolicy;
    private View dialogView;
    private Dialog termsDialog;

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFBCallback runs before any click can start a login, so callbackManager exists when
        // onActivityResult forwards the result.
        setContentView(R.layout.activity_login);

        // Initialize facebook callback listener
        initFBCallback();

        // Define Layout components
        initComponents();

        // Define Layout components animations
        manageAnimations();

        // If access token from facebook is not null (user previously logged in)
        // continue as a facebook user
        if (AccessToken.getCurrentAccessToken() != null) {

            // A token kept from an earlier session skips login and sends the user straight to
            // ProgressActivity.
            enterAsFBUser();

            finish();

        }
    }

    /**
     * Binds the views to this click handler and builds the terms dialog once, to be reused on
     * every show; its buttons are wired later in getTermsDialog.
     */
    private void initComponents() {
        mLogo = findViewById(R.id.iv_lr_logo);
        mLogoText = findViewById(R.id.iv_logo_text);

        btnLogin = findViewById(R.id.btn_login);
        btnGuest = findViewById(R.id.btn_guest);
        tvTermsAndPolicy = findViewById(R.id.tv_terms_and_policy);

        btnLogin.setOnClickListener(this);
        btnGuest.setOnClickListener(this);
        tvTermsAndPolicy.setOnClickListener(this);

        termsDialog = new Dialog(this);
        dialogView = this.getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
        // The title feature must be requested before setContentView, and the transparent window
        // background lets the inflated layout draw its own shape.
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(dialogView);
        termsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvMessage = dialogView.findViewById(R.id.terms_dialog_message);

        // Html.fromHtml with a mode flag exists only from API 24 (N); older versions use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            tvMessage.setText(Html.fromHtml(getString(R.string.privacy_policy), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvMessage.setText(Html.fromHtml(getString(R.string.privacy_policy)));
        }
    }

    /**
     * The logo fade-in, button fade-in and logo translate all report to this activity;
     * onAnimationEnd gives the logo the translate once its fade-in ends.
     */
    private void manageAnimations() {
        // Logo fades in, then is translated up to display logo text.
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
        fadeInAnimation.setAnimationListener(this);

        Animation buttonFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.buttons_fade_in);
        buttonFadeInAnimation.setAnimationListener(this);

        translateAnimationLogo = createTranslateAnimationLogo();
        translateAnimationLogo.setAnimationListener(this);

        mLogo.setAnimation(fadeInAnimation);
        btnLogin.setAnimation(buttonFadeInAnimation);
        // One Animation object serves all three views, so they fade in together.
        btnGuest.setAnimation(buttonFadeInAnimation);
        tvTermsAndPolicy.setAnimation(buttonFadeInAnimation);

        // Logo text animation to fade in and translate it up to display logo text.
        setLogoTextAnimation();
    }

    private TranslateAnimation createTranslateAnimationLogo() {
        // Moves the logo up by 64 dp; fillAfter keeps it at the raised position after the
        // animation ends instead of letting it snap back.
        TranslateAnimation trAnimation = new TranslateAnimation(0, 0, 0, -CommonUtils.dpToPx(64));
        trAnimation.setDuration(ANIMATION_DURATION_SHORT);
        trAnimation.setFillAfter(true);
        trAnimation.setInterpolator(this, android.R.interpolator.accelerate_decelerate);

        return trAnimation;
    }

    private void setLogoTextAnimation() {

        int heightBottomContent = CommonUtils.dpToPx(188);
        // Raises the logo text by y: the screen height minus the 188 dp bottom area, divided by
        // 2.5, less 80 dp. For a 1920 px screen where those dp values come to 564 and 240 px,
        // round(1356 / 2.5) - 240 = 542 - 240 = 302 px.
        int y = Math.round((getWindowManager().getDefaultDisplay().getHeight() - heightBottomContent) / 2.5f) - CommonUtils.dpToPx(80);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLogoText, "translationY", -y);
        animator1.setRepeatCount(0);
        animator1.setDuration(ANIMATION_DURATION_SHORT);

        // Alpha starts at 0, so the text stays hidden until the set runs.
        mLogoText.setAlpha(0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mLogoText, "alpha", 1);
        animator2.setRepeatCount(0);
        animator2.setDuration(ANIMATION_DURATION_SHORT);

        AnimatorSet set = new AnimatorSet();
        // The 1000 ms start delay keeps the text still and hidden; after it, the text moves and
        // fades in together over 700 ms.
        set.setStartDelay(ANIMATION_DURATION_LONG);
        set.playTogether(animator1, animator2);
        set.start();
    }

    /**
     * Shows the shared terms dialog and rebinds its buttons on each call, so OK continues the path
     * chosen by isLogin. OK clears the first-start flag, so later taps skip the dialog.
     */
    private void getTermsDialog(final boolean isLogin) {
        dialogView.findViewById(R.id.terms_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.terms_dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Storage.setFirstStart(false);
                termsDialog.dismiss();
                if (isLogin) {
                    enterWithPermissions();
                } else {
                    enterAsGuest();
                }
            }
        });

        termsDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to callbackManager is what delivers the Facebook login result to the callback
        // registered in initFBCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initFBCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A login that succeeded with a read permission declined does not proceed;
                        // the user sees a dialog and stays on this screen.
                        if (loginResult.getRecentlyDeniedPermissions().size() > 0) {
                            DialogUtils.showPermissionNotAllowedDialog(LoginActivity.this);
                        } else {
                            // FB user successfully logged in.
                            if (Storage.getFirstStart()) {
                                // Clears the first-start flag if it is still set, so the terms
                                // dialog is not shown again.
                                Storage.setFirstStart(false);
                            }

                            enterAsFBUser();
                            finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(
                                LoginActivity.this,
                                R.string.action_canceled,
                                Toast.LENGTH_SHORT)
                                .show();
                        // Logging out after a cancel or error drops any partial session, so the
                        // next login tap finds no token and asks for permissions again.
                        LoginManager.getInstance().logOut();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(LoginActivity.this,
                                error.getLocalizedMessage(),
                                Toast.LENGTH_SHORT)
                                .show();
                        LoginManager.getInstance().logOut();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_guest:
                guest();
                break;
            case R.id.tv_terms_and_policy:
                startActivity(new Intent(this, TermOfServiceActivity.class));
                break;
        }
    }

    /**
     * Checks the network first. On first start the terms dialog decides; otherwise a missing token
     * requests read permissions and an existing token enters directly.
     */
    private void login() {
        if (NetworkUtil.hasNetConnection(this, false)) {
            // Requires read permissions.
            if (Storage.getFirstStart()) {
                // Show terms and policy dialog. User should agree the terms to continue.
                getTermsDialog(true);
            } else if (AccessToken.getCurrentAccessToken() == null) {
                enterWithPermissions();
            } else {
                enterAsFBUser();
            }
        }
    }

    private void guest() {
        // Guests need no token, so the only gate after the network check is the first-start terms
        // dialog.
        if (NetworkUtil.hasNetConnection(this, false)) {
            // No user details required. No need to check login status.
            if (Storage.getFirstStart()) {
                // Show terms and policy dialog. User should agree the terms to continue.
                getTermsDialog(false);
            } else {
                enterAsGuest();
            }
        }
    }

    private void enterAsFBUser() {
        // ProgressActivity is the next step for a Facebook user, and finishing removes this screen
        // so Back does not return to it.
        startActivity(ProgressActivity.getLaunchIntent(LoginActivity.this));
        finish();
    }

    private void enterAsGuest() {
        // Guests go straight to MainActivity in START_MODE_GUEST.
        startActivity(MainActivity.getLaunchIntent(LoginActivity.this, Constants.START_MODE_GUEST));
        finish();
    }

    private void enterWithPermissions() {
        // Checks the network again because the terms dialog's OK also calls this, possibly some
        // time after login() checked.
        if (NetworkUtil.hasNetConnection(this, false)) {
            LoginManager.getInstance().logInWithReadPermissions(this, Constants.FB_READ_PERMISSIONS_SET);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }


    @Override
    public void onAnimationEnd(Animation animation) {

        // All three animations report here; only the end of the logo fade-in matters, and it hands
        // the logo the translate that lifts it 64 dp.
        if (animation == fadeInAnimation) {
            mLogo.setAnimation(translateAnimationLogo);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
