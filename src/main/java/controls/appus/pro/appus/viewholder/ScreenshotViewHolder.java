/*
 * Holds a thumbnail ImageView that the constructor finds once. On each bind it has the shared
 * ImageLoader load the model's screenshot into that view, using the library's common caching
 * options.
 */
package controls.appus.pro.appus.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.model.ScreenshotModel;
import controls.appus.pro.appus.util.DisplayImageLoaderOptions;

/**
 * One thumbnail of the screenshot strip.
 */
public class ScreenshotViewHolder extends RecyclerView.ViewHolder {

    private final ImageView ivScreenshot;

    public ScreenshotViewHolder(View itemView) {
        super(itemView);
        ivScreenshot = itemView.findViewById(R.id.iv_screenshot);
    }

    public void bind(ScreenshotModel screenshotModel) {
        // ImageLoader must have been initialised with a configuration before this call, or
        // displayImage throws; a recycled view's earlier pending load is replaced by this one.
        ImageLoader.getInstance().displayImage(screenshotModel.getScreenshot(), ivScreenshot, DisplayImageLoaderOptions.getInstance());
    }
}
