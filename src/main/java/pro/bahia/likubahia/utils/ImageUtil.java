/*
 * Renders a view that is not attached to a window into a bitmap the size the view measured for
 * itself. The measure, layout and draw steps must run in that order, because drawing uses the
 * bounds that layout sets.
 */
package pro.bahia.likubahia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ImageUtil {

    /**
     * Draws a view that was never attached to a window: it is measured at its own wanted size,
     * laid out, and drawn into a new bitmap.
     */
    public static Bitmap loadBitmapFromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED puts no limit on either side. A view that still measures 0 in one direction
        // makes createBitmap throw.
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
