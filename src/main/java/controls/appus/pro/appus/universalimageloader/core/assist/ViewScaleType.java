/*
 * Collapses an ImageView's scale type into two sizing modes: FIT_INSIDE when the image is scaled
 * to fit within the view, CROP otherwise.
 */
package controls.appus.pro.appus.universalimageloader.core.assist;

import android.widget.ImageView;

public enum ViewScaleType {

    FIT_INSIDE,

    CROP;

    public static ViewScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            // MATRIX and CENTER are grouped with CENTER_CROP, and the default branch sends any
            // scale type not listed here to CROP too.
            case MATRIX:
            case CENTER_CROP:
            case CENTER:
            default:
                return CROP;
        }
    }
}
