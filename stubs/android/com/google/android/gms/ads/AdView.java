// Stand-in for Google Mobile Ads' banner AdView (play-services-ads is not served here): a plain
// view that shows the word "Ad" once a load fills, and nothing after a load without fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Ignores the request; the real one fetches an ad.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAds.answer(() -> setText(MobileAds.isFill() ? "Ad" : ""));
    }
}
