/*
 * Base screen that gates a "get my fans" result behind either the pro version or a watched
 * rewarded video, and relays completed purchases from a broadcast to onPurchaseFinishedSuccess.
 * getMyFans stores the caller's listener and calls it at once for pro users. Otherwise it shows a
 * dialog whose choices either load and play a rewarded video or start a pro purchase, and both
 * paths end by calling the stored listener. The ad object and its request are static, so all
 * instances share them, and the lifecycle overrides forward resume, pause and destroy to that
 * shared ad.
 */
package pro.bahia.likubahia.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.dialog.DialogUtils;
import pro.bahia.likubahia.interfaces.IRewardedVideoAdBehavior;
import pro.bahia.likubahia.interfaces.OnBuyProVersionListener;
import pro.bahia.likubahia.interfaces.OnGetFansDialogListener;
import pro.bahia.likubahia.interfaces.OnGetMyFansListener;
import pro.bahia.likubahia.interfaces.OnPurchaseFinishedSuccessListener;
import pro.bahia.likubahia.utils.Logger;
import pro.bahia.likubahia.utils.Storage;

public abstract class RewardedVideoAdActivity
        extends IABActivity
        implements IRewardedVideoAdBehavior,
        OnPurchaseFinishedSuccessListener {

    /**
     * Shared by all instances; it is created on the first watch-ad click and is null before that,
     * which the lifecycle methods check.
     */
    private static RewardedVideoAd mRewardedVideoAd;
    /**
     * Built once on the first load and reused for every later load.
     */
    private static AdRequest mAdRequest;
    private PurchaseFinishedSuccessBroadcastReceiver mPurchaseBroadcastReceiver;
    /**
     * Latest listener passed to getMyFans. The ad and purchase callbacks read this field rather
     * than a captured copy, so a later getMyFans call changes whom they notify.
     */
    private OnGetMyFansListener onGetMyFansListener;

    @Override
    protected void onCreate(
            @Nullable
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister call in onDestroy, so the receiver stays active for the
        // activity's whole life, not only while it is visible.
        registerPurchaseBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mRewardedVideoAd) {
            mRewardedVideoAd.resume(this);
        }
    }

    @Override
    protected void onPause() {
        if (null != mRewardedVideoAd) {
            mRewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != mRewardedVideoAd) {
            mRewardedVideoAd.destroy(this);
        }

        unregisterPurchaseBroadcastReceiver();

        super.onDestroy();
    }

    /**
     * Each live instance registers its own receiver for the purchase-finished action, so each one
     * is notified.
     */
    private void registerPurchaseBroadcastReceiver() {
        mPurchaseBroadcastReceiver = new PurchaseFinishedSuccessBroadcastReceiver();
        final IntentFilter
                intentFilterLoading = new IntentFilter("pro.bahia.likubahia.activities.ACTION_PURCHASE_FINISHED_SUCCESS");
        intentFilterLoading.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(mPurchaseBroadcastReceiver, intentFilterLoading);
    }

    private void unregisterPurchaseBroadcastReceiver() {
        unregisterReceiver(mPurchaseBroadcastReceiver);
    }

    public class PurchaseFinishedSuccessBroadcastReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(
                final Context context,
                final Intent intent) {
            Logger.e("PurchaseFinishedSuccess");
            onPurchaseFinishedSuccess();
        }
    }

    /**
     * Must run before showRewardedVideoAd or loadRewardedVideoAd, which use the ad without a null
     * check. The listener is replaced on each click, so the newest dialog's listener receives the
     * ad events.
     */
    private void initRewardVideoAd(RewardedVideoAdListener rewardedVideoListener) {
        if (mRewardedVideoAd == null) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        }

        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoListener);
    }

    /**
     * If no ad is ready it starts a load and shows a progress dialog. onRewardedVideoAdLoaded
     * later dismisses that dialog and calls this again, which then plays the ad.
     */
    private void showRewardedVideoAd() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            loadRewardedVideoAd();
        }
    }

    private void loadRewardedVideoAd() {
        // Skipped when an ad is already loaded, so no second load or progress dialog is started.
        if (!mRewardedVideoAd.isLoaded()) {
            if (mAdRequest == null) {
                mAdRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("0F0AAC16EEF183166E8A07ADAEF0CC9C")
                        .build();
            }

            mRewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad_unit_id), mAdRequest);

            showProgressDialog();
        }
    }

    @Override
    public void getMyFans(OnGetMyFansListener onGetMyFansListener) {
        this.onGetMyFansListener = onGetMyFansListener;

        // Pro users skip the dialog and get the result at once.
        if (Storage.isProVersion()) {
            if (null != onGetMyFansListener) {
                onGetMyFansListener.onGetMyFans();
            }
        } else {
            DialogUtils.showGetFansDialog(
                    RewardedVideoAdActivity.this,
                    new OnGetFansDialogListener() {
                        // Kept per dialog and set only when the ad grants its reward, so closing
                        // the video before the reward does not deliver the fans.
                        boolean isRewarded = false;

                        @Override
                        public void onWatchAdClicked() {
                            initRewardVideoAd(new RewardedVideoAdListener() {

                                @Override
                                public void onRewardedVideoAdLoaded() {
                                    dismissProgressDialog();

                                    showRewardedVideoAd();
                                }

                                @Override
                                public void onRewardedVideoAdOpened() {

                                }

                                @Override
                                public void onRewardedVideoStarted() {

                                }

                                @Override
                                public void onRewardedVideoAdClosed() {
                                    // The result is delivered when the ad closes, and only if
                                    // onRewarded fired for this dialog.
                                    if (isRewarded) {
                                        if (null != RewardedVideoAdActivity.this.onGetMyFansListener) {
                                            RewardedVideoAdActivity.this.onGetMyFansListener.onGetMyFans();
                                        }
                                    }
                                }

                                @Override
                                public void onRewarded(RewardItem rewardItem) {
                                    isRewarded = true;
                                }

                                @Override
                                public void onRewardedVideoAdLeftApplication() {

                                }

                                @Override
                                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                    // Closes the loading dialog opened by loadRewardedVideoAd
                                    // before showing an error with a plain OK button.
                                    dismissProgressDialog();

                                    final AlertDialog.Builder errorDialog =
                                            new AlertDialog.Builder(RewardedVideoAdActivity.this);
                                    errorDialog.setTitle(R.string.error);
                                    errorDialog.setMessage(R.string.msg_failed_to_load_ad);
                                    errorDialog.setPositiveButton(
                                            R.string.ok, null);
                                    errorDialog.show();

                                }
                            });

                            // The first call usually finds nothing loaded and starts the load; the
                            // loaded callback then plays the ad.
                            showRewardedVideoAd();
                        }

                        @Override
                        public void onBuyProClicked() {
                            // A successful purchase delivers the fans the same way a rewarded
                            // video does; a failed one leaves the caller unnotified.
                            buyProVersion(new OnBuyProVersionListener() {
                                @Override
                                public void onBuyProVersionSuccess() {
                                    if (null != RewardedVideoAdActivity.this.onGetMyFansListener) {
                                        RewardedVideoAdActivity.this.onGetMyFansListener.onGetMyFans();
                                    }
                                }

                                @Override
                                public void onBuyProVersionFail() {

                                }
                            });
                        }
                    });
        }
    }
}
