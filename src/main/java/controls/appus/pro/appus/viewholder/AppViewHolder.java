/*
 * Holds the views of one app row in a RecyclerView and fills them from an AppModel. bind sets a
 * fixed publisher label and the app name, and starts loading the icon through the shared
 * ImageLoader with common display options. Tapping the row asks the hosting BaseActivity to show
 * an AppDetailsFragment for that app in the main content container.
 */
package controls.appus.pro.appus.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.activity.BaseActivity;
import controls.appus.pro.appus.fragment.AppDetailsFragment;
import controls.appus.pro.appus.fragment.BaseFragment;
import controls.appus.pro.appus.model.AppModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import controls.appus.pro.appus.util.DisplayImageLoaderOptions;

public class AppViewHolder extends RecyclerView.ViewHolder {

    private final RelativeLayout rlAppModel;
    private final ImageView ivImage;
    private final TextView tvPublisher;
    private final TextView tvTitle;

    /**
     * Looks up the row's views once, so repeated bind calls on a recycled holder reuse them.
     */
    public AppViewHolder(View itemView) {
        super(itemView);
        rlAppModel = itemView.findViewById(R.id.rl_app_model);
        ivImage = itemView.findViewById(R.id.iv_app_image);
        tvPublisher = itemView.findViewById(R.id.tv_app_publisher);
        tvTitle = itemView.findViewById(R.id.tv_app_title);
    }

    public void bind(final BaseActivity context, final AppModel appModel) {
        // A null model leaves the row exactly as an earlier bind left it, including its click
        // listener.
        if (appModel != null) {
            tvPublisher.setText("Northwind Labs");

            // A null name or icon leaves that view holding whatever a previous bind set, because
            // RecyclerView reuses holders.
            if (appModel.getName() != null) {
                tvTitle.setText(appModel.getName());
            }

            if (appModel.getIcon() != null) {
                ImageLoader.getInstance().displayImage(appModel.getIcon(), ivImage, DisplayImageLoaderOptions.getInstance());
            }

            // The listener captures this call's model and activity, and each bind replaces it, so
            // a tap opens the app that is currently bound.
            rlAppModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseFragment baseFragment = AppDetailsFragment.newInstance(appModel);
                    context.changeFragment(R.id.controls_content_main, baseFragment, true);
                }
            });
        }
    }
}
