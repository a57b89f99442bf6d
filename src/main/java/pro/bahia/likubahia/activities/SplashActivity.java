/*
 * Fades the logo in, slides it upward, then opens the login screen and closes itself. One listener
 * serves both animations, and onAnimationEnd tells them apart by identity, so the end of each
 * animation triggers the next step.
 */
package pro.bahia.likubahia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import pro.bahia.likubahia.R;

public class SplashActivity
        extends BaseActivity
        implements Animation.AnimationListener {

    private ImageView mLogo;
    private Animation mFadeInAnimation;
    private TranslateAnimation mTranslateAnimation;

    @Override
    protected void onCreate(
            @Nullable
            final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mLogo = findViewById(R.id.iv_logo);
        mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
        mFadeInAnimation.setAnimationListener(this);
        mLogo.setAnimation(mFadeInAnimation);
        mFadeInAnimation.start();
        mLogo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        if (animation == mFadeInAnimation) {
            // Half of the parent's free height: a 1920 px parent and a 400 px logo give 760 px,
            // and the logo moves up by that much. Both heights are read after the fade-in has run,
            // so the views are already laid out.
            final int moveToY = (((ViewGroup) mLogo.getParent()).getHeight() - mLogo.getHeight()) / 2;

            mTranslateAnimation = new TranslateAnimation(0f, 0f, 0f, -moveToY);
            mTranslateAnimation.setDuration(getResources().getInteger(R.integer.splash_anim_duration));
            // Keeps the logo at its moved position after the animation ends instead of snapping
            // back.
            mTranslateAnimation.setFillAfter(true);
            mTranslateAnimation.setInterpolator(this, android.R.interpolator.accelerate_decelerate);
            mTranslateAnimation.setAnimationListener(this);
            mLogo.setAnimation(mTranslateAnimation);
            mTranslateAnimation.start();
        }
        if (animation == mTranslateAnimation) {
            // Both the entering and the leaving transition use the hold animation.
            final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.splash_hold, R.anim.splash_hold);
            ActivityCompat.startActivity(
                    this,
                    new Intent(this, LoginActivity.class),
                    options.toBundle()
            );
            // Back from the login screen leaves the app instead of returning to the splash.
            finish();
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
