/*
 * Sets each ViewPager page's scale, sideways shift and alpha from its offset to the centre.
 */
package controls.appus.pro.appus.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they slide away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    /**
     * position is 0 for the centred page, -1 and 1 for a page one full width to the left or right.
     */
    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            // Off screen.
            view.setAlpha(0f);
            return;
        }
        // Example: at position 0.1 the scale is max(0.85, 0.9) = 0.9; from position 0.15 outwards
        // it stays at 0.85, including pages at exactly -1 and 1.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = view.getHeight() * (1 - scale) / 2;
        float horzMargin = view.getWidth() * (1 - scale) / 2;
        // Pulls the shrunk page back towards the centre so the gap between pages stays small.
        view.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : -horzMargin + vertMargin / 2);
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Maps scale 0.85..1 onto alpha 0.5..1; for example, scale 0.9 gives 0.5 + 0.05 / 0.15 *
        // 0.5 ≈ 0.67.
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
