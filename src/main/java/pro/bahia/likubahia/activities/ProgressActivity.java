/*
 * Shows an animated count of photos, posts and videos while the user's like totals are collected
 * and uploaded, then moves on to the main screen. onCreate starts FBApiHelper harvesting when
 * online. The result arrives in onLikesCountedListener and is sent to the server by updateProfile,
 * and only a successful response starts the animation at PHOTOS. Each phase loads its likes and
 * item count into shared fields, and mSetProgressInfoRunnable reposts itself on mHandler to step
 * those fields, chaining PHOTOS, POSTS, VIDEOS and then MainActivity. Failures leave through
 * LoginActivity or a toast and finish, since back is disabled.
 */
package pro.bahia.likubahia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.IOException;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.interfaces.OnLikesCountedListener;
import pro.bahia.likubahia.models.UpdateProfileModel;
import pro.bahia.likubahia.rest.RESTClient;
import pro.bahia.likubahia.utils.AdvertisingUtil;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.CurrentUserHelper;
import pro.bahia.likubahia.utils.NetworkUtil;
import pro.bahia.likubahia.utils.Storage;
import pro.bahia.likubahia.utils.fbUtils.FBApiHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressActivity
        extends BaseActivity
        implements OnLikesCountedListener {

    /**
     * Phase order is fixed by the runnable's chaining: PHOTOS, then POSTS, then VIDEOS.
     */
    enum CountType {
        PHOTOS, POSTS, VIDEOS;
    }

    /**
     * Total likes for the current phase; the shown like figure scales it by counter / maxCount.
     */
    private int likes;
    /**
     * Item count for the current phase; zero sends the runnable straight to the finished state, so
     * the partial branch never divides by zero.
     */
    private int maxCount;
    /**
     * Animation position in items; it grows by likesStep per tick and may be fractional, so it is
     * cast to int for display.
     */
    private float counter;
    /**
     * One hundredth of maxCount, so a phase takes about 101 partial ticks whatever its size.
     */
    private float likesStep;

    private Handler mHandler;
    private CircularProgressBar mCpProgress;
    private TextView mTvCaption;
    private TextView mTvCount;
    private TextView mTvLikes;
    private TextView mTvGettingStatus;

    private CountType currentCountType;

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, ProgressActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_progress);

        // Bound to the creating thread's looper, so every tick and its view updates run on the
        // main thread.
        mHandler = new Handler(Looper.myLooper());

        initViews();

        if (NetworkUtil.hasNetConnection(this, true)) {
            new FBApiHelper(ProgressActivity.this)
                    .startLikesHarvesting();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued ticks so the self-reposting runnable stops touching views once the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        mCpProgress = findViewById(R.id.cp_progress);
        mTvCaption = findViewById(R.id.tv_progress_caption);
        mTvCount = findViewById(R.id.tv_progress_count);
        mTvLikes = findViewById(R.id.tv_progress_likes);
        mTvGettingStatus = findViewById(R.id.tv_getting_status);
    }

    @Override
    public void onBackPressed() {
        //disable go back
    }

    /**
     * PHOTOS starts at once, while POSTS and VIDEOS wait 2000 ms, leaving the previous phase's
     * completed figures on screen for that long.
     */
    private void startAnimateTask() {
        long delay = 0;
        switch (currentCountType) {
            case PHOTOS:
                delay = 0;
                break;
            case POSTS:
                delay = 2000;
                break;
            case VIDEOS:
                delay = 2000;
                break;
        }
        mHandler.postDelayed(mSetProgressInfoRunnable, delay);
    }

    private void stopAnimateTask() {
        mHandler.removeCallbacks(mSetProgressInfoRunnable);
    }

    /**
     * One animation tick. While counter is at most maxCount it shows partial figures and reposts
     * itself 1 ms later; once counter passes maxCount it shows full figures and 100 percent and
     * starts the next phase. Example: maxCount 50 gives likesStep 0.5, counter runs 0, 0.5 … 50
     * over 101 partial ticks, and the tick at 50.5 finishes the phase. Without a connection a tick
     * does nothing and is not reposted.
     */
    Runnable mSetProgressInfoRunnable = new Runnable() {
        public void run() {
            if (NetworkUtil.hasNetConnection(ProgressActivity.this, true)) {
                if (maxCount == 0 || counter > maxCount) {

                    switch (currentCountType) {
                        case POSTS:
                            mTvCaption.setText(R.string.posts);
                            mTvGettingStatus.setText(R.string.getting_posts);
                            break;
                        case VIDEOS:
                            mTvCaption.setText(R.string.videos);
                            mTvGettingStatus.setText(R.string.getting_videos);
                            break;
                        case PHOTOS:
                            mTvCaption.setText(R.string.photos);
                            mTvGettingStatus.setText(R.string.getting_photos);
                            break;
                    }

                    mTvCount.setText(String.format("%d/%d", maxCount, maxCount));
                    mTvLikes.setText(String.format(getString(R.string.likes_count), likes));
                    mCpProgress.setProgress(100);

                    // Clears any queued tick before animateProgress posts the first tick of the
                    // next phase.
                    stopAnimateTask();

                    switch (currentCountType) {
                        case PHOTOS:
                            animateProgress(CountType.POSTS);
                            break;
                        case POSTS:
                            animateProgress(CountType.VIDEOS);
                            break;
                        case VIDEOS:
                            // The last phase is done, so leaving for the main screen ends the
                            // chain.
                            goToMainActivity();
                            break;
                    }
                } else {
                    switch (currentCountType) {
                        case POSTS:
                            mTvCaption.setText(R.string.posts);
                            mTvGettingStatus.setText(R.string.getting_posts);
                            break;
                        case VIDEOS:
                            mTvCaption.setText(R.string.videos);
                            mTvGettingStatus.setText(R.string.getting_videos);
                            break;
                        case PHOTOS:
                            mTvCaption.setText(R.string.photos);
                            mTvGettingStatus.setText(R.string.getting_photos);
                            break;
                    }

                    mTvCount.setText(String.format("%d/%d", (int) counter, maxCount));
                    // counter is a float, so this is float division: counter 25, likes 300 and
                    // maxCount 50 show 150 likes.
                    mTvLikes.setText(String.format(getString(R.string.likes_count), (int) (counter * likes / maxCount)));

                    mCpProgress.setProgress(counter / maxCount * 100);

                    counter += likesStep;

                    mHandler.postDelayed(mSetProgressInfoRunnable, 1L);
                }
            }
        }
    };

    @Override
    public void onLikesCountedListener(UpdateProfileModel updateProfileModel) {
        // The harvested totals must be stored on the server before the animation begins.
        updateProfile(updateProfileModel);
    }

    @Override
    public void onLikesCountError() {
        // Counting failed, so the user returns to the login screen and this screen is removed from
        // the stack.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Sends the counted profile asynchronously through Retrofit. A successful response starts the
     * PHOTOS phase, while an error response or a transport failure both end in
     * onUpdateProfileFailed.
     */
    private void updateProfile(final UpdateProfileModel updateProfileModel) {

        final Call<Void> responseCall =
                RESTClient.getInstance().getUserService()
                        .updateOrCreateUser(updateProfileModel);

        responseCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(
                    Call<Void> call,
                    Response<Void> response) {

                if (response.isSuccessful()) {

                    Log.d(Constants.LOG_TAG, "updateProfile SUCCESS");
                    animateProgress(CountType.PHOTOS);
                } else {
                    try {
                        // The error body is read only for logging; an IOException here still falls
                        // through to the failure path.
                        String errorJsonString = response.errorBody().string();
                        Log.d(Constants.LOG_TAG, updateProfileModel.toString());
                        Log.d(Constants.LOG_TAG, "updateProfile FAILURE:" + errorJsonString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    onUpdateProfileFailed();
                }
            }

            @Override
            public void onFailure(
                    Call<Void> call,
                    Throwable t) {
                Log.d(Constants.LOG_TAG, "updateProfile onFailure:" + t.getMessage());
                onUpdateProfileFailed();
            }
        });
    }

    /**
     * Back is disabled here, so a profile that could not be stored closes the screen with a message.
     */
    private void onUpdateProfileFailed() {
        Toast.makeText(this, R.string.update_profile_failed, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Loads the phase's like total and item count from the current user's model, resets counter
     * and schedules the ticks. Example: a photo count of 200 gives likesStep 2, so the count shows
     * 0, 2, 4 … 200.
     */
    private void animateProgress(CountType countType) {
        currentCountType = countType;
        switch (currentCountType) {
            case PHOTOS:
                likes = CurrentUserHelper.getUserHelper().getUserModel().getPhotoLikes();
                maxCount = CurrentUserHelper.getUserHelper().getUserModel().getPhotoCount();
                break;
            case POSTS:
                likes = CurrentUserHelper.getUserHelper().getUserModel().getWallLikes();
                maxCount = CurrentUserHelper.getUserHelper().getUserModel().getPostCount();
                break;
            case VIDEOS:
                likes = CurrentUserHelper.getUserHelper().getUserModel().getVideoLikes();
                maxCount = CurrentUserHelper.getUserHelper().getUserModel().getVideoCount();
                break;
        }

        likesStep = maxCount / 100f;
        counter = 0;

        startAnimateTask();
    }

    private void goToMainActivity() {
        Storage.incrementMoreAppsCounter();
        AdvertisingUtil.getInstance().needToShow();

        // finish removes this screen, so back from MainActivity does not return to the progress
        // animation.
        startActivity(MainActivity.getLaunchIntent(ProgressActivity.this, Constants.START_MODE_LOGIN));
        finish();
    }

}
