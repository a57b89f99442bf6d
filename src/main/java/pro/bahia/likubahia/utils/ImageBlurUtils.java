/*
 * Blurs by shrinking a bitmap by SCALE with filtering and stretching it back, so each small pixel
 * is smeared over a block of about 8x8. getBlurredScreenDrawable first draws a laid-out view into
 * a bitmap and then passes it through blurBitmap.
 */
package pro.bahia.likubahia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Blurs by shrinking an image and stretching it back with filtering.
 */
public class ImageBlurUtils {

    private static final int SCALE = 8;

    /**
     * A blurred copy of the bitmap, of the same size.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // For example, a 1080x1920 bitmap shrinks to 135x240 and is stretched back to 1080x1920.
        // Math.max keeps a side shorter than 8 px from becoming 0, which Bitmap creation rejects.
        Bitmap small = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / SCALE), Math.max(1, bitmap.getHeight() / SCALE), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * A blurred picture of what the laid-out view shows now.
     */
    public static BitmapDrawable getBlurredScreenDrawable(Context context, View view) {
        // A view that has not been laid out yet has width and height 0. It is drawn into a 1x1
        // bitmap instead of failing.
        Bitmap screen = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return new BitmapDrawable(context.getResources(), blurBitmap(context, screen));
    }
}
