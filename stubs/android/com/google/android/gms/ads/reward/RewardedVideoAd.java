// Stand-in for Google Mobile Ads' RewardedVideoAd (play-services-ads is not served here). A load
// ends in no fill unless MobileAds.setFill(true); show() then reports opened, started, rewarded
// and closed, as a video watched to its end does.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The unit id and request are never read, so every unit fills or fails alike, whereas the real
     * SDK requests an ad for that unit.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        MobileAds.answer(() -> {
            loaded = MobileAds.isFill();
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }

    /**
     * No video plays in between, so there is nothing to pause or resume.
     */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    /**
     * Nothing is reported after this.
     */
    public void destroy(Context context) {
        listener = null;
    }
}
