/*
 * Displays one screenshot page inside the screenshot pager. newInstance stores the image URI in
 * the arguments, and onCreate reads it into a field. onCreateView then loads it with the shared
 * ImageLoader into the page's image view, while a listener toggles the progress layout.
 */
package controls.appus.pro.appus.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import controls.appus.pro.appus.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import controls.appus.pro.appus.util.DisplayImageLoaderOptions;

public class SlidePageFragment extends Fragment {

    private static final String BUNDLE_IMAGE_URI = "image_uri";
    private String imageUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key gives an empty string rather than null.
        imageUri = getArguments().getString(BUNDLE_IMAGE_URI, "");
    }

    public static SlidePageFragment newInstance(String imageUri) {
        SlidePageFragment slidePageFragment = new SlidePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_IMAGE_URI, imageUri);
        slidePageFragment.setArguments(bundle);
        return slidePageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the framework adds the returned view to the container
        // itself.
        final ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);

        // Declared final so the anonymous listener can reach it after onCreateView returns.
        final LinearLayout frameProgress = rootView.findViewById(R.id.progress_layout);


        ImageView imageView = rootView.findViewById(R.id.iv_app_image);

        // The progress layout stays visible unless the image has loaded
        ImageLoader.getInstance()
                .displayImage(imageUri, imageView, DisplayImageLoaderOptions.getInstance(), new ImageLoadingListener() {
                    // Universal Image Loader calls these callbacks on the main thread, so they can
                    // change view visibility directly.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        frameProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load leaves the progress layout up, so the page shows it
                        // instead of an empty image.
                        frameProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        frameProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancellation is treated like a failure, and the progress stays
                        // visible.
                        frameProgress.setVisibility(View.VISIBLE);
                    }
                });

        return rootView;
    }

}
