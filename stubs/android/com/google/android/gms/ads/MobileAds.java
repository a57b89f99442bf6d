// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served here). No ad network
// is reached: every load ends in no fill, unless a test turns filling on with setFill(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static boolean fill;

    /**
     * Not in the real API: a test's switch. With true, each load reports an ad loaded.
     */
    public static void setFill(boolean fill) {
        MobileAds.fill = fill;
    }

    /**
     * Not in the real API: what the ads classes here answer with.
     */
    public static boolean isFill() {
        return fill;
    }

    /**
     * Not in the real API: answers come later on the main thread, as the network's would.
     */
    public static void answer(Runnable answer) {
        // Runs only when a test idles the main looper; no network is asked.
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
