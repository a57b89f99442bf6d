/*
 * Shows one AppModel passed in the arguments: icon, title, short description, a horizontal row of
 * screenshots, a read-more link and an install button. Views are found in attachFragmentViews.
 * Then initFragmentViews wires the screenshot adapter and the click handlers before initAppModel
 * fills them from the model, so the handlers read appModel and mScreenShots only once they are
 * set. Tapping a screenshot pushes ScreenSlidePagerFragment onto the back stack with the whole
 * list, read more opens ReadMoreDialogFragment, and install opens the model's link.
 */
package controls.appus.pro.appus.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.activity.BaseActivity;
import controls.appus.pro.appus.adapter.ScreenshotAdapter;
import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.model.ScreenshotModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import controls.appus.pro.appus.util.DisplayImageLoaderOptions;

import java.util.ArrayList;

public class AppDetailsFragment extends BaseFragment {
    private static final String BUNDLE_APP_MODEL = "app_model";

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvShortDescription;
    private TextView tvReadMore;
    private Button btnInstall;
    private TextView tvPublisher;
    private RecyclerView rvScreenshot;
    private ScreenshotAdapter screenshotAdapter;

    /**
     * Starts empty so the adapter has a list before data arrives. initAppModel later replaces it
     * with a fresh copy of the model's screenshots.
     */
    private ArrayList<ScreenshotModel> mScreenShots = new ArrayList<>();
    private AppModel appModel;
    private ScrollView scrollView;

    public static AppDetailsFragment newInstance(AppModel appModel) {
        AppDetailsFragment appDetailsFragment = new AppDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_APP_MODEL, appModel);
        appDetailsFragment.setArguments(bundle);
        return appDetailsFragment;
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_app_details;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void attachFragmentViews(View view, Bundle savedInstanceState) {
        scrollView = view.findViewById(R.id.sv_root);
        rvScreenshot = view.findViewById(R.id.rv_screenshots);
        tvPublisher = view.findViewById(R.id.tv_app_publisher);
        btnInstall = view.findViewById(R.id.btn_app_install);
        tvTitle = view.findViewById(R.id.tv_app_title);
        tvShortDescription = view.findViewById(R.id.tv_app_short_description);
        tvReadMore = view.findViewById(R.id.tv_read_more);
        ivIcon = view.findViewById(R.id.iv_app_image);

    }

    @Override
    protected void initFragmentViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        screenshotAdapter = new ScreenshotAdapter(mScreenShots, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The adapter passes the row's root view, so its layout position indexes
                // mScreenShots. This works because the field and the adapter hold the same list
                // after initAppModel. Example: tapping the third thumbnail gives 2 and opens the
                // pager on that screenshot.
                int itemPosition = rvScreenshot.getChildLayoutPosition(view);
                changeFragment(R.id.controls_content_main, ScreenSlidePagerFragment.newInstance(mScreenShots.get(itemPosition), mScreenShots), true);
            }
        });
        rvScreenshot.setLayoutManager(layoutManager);
        rvScreenshot.setAdapter(screenshotAdapter);


        tvReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadMoreDialogFragment.newInstance(appModel).show(getFragmentManager(), "read_more_dialog");
            }
        });

        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the parsed link lets the system choose an app that handles the
                // link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appModel.getLink())));
            }
        });
        // Runs after the adapter exists, because initAppModel calls screenshotAdapter.setData.
        initAppModel();

        // Scrolls back to the top once the content is filled in.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    private void initAppModel() {

        // With no model, the screen shows a toast and goes back instead of rendering empty fields.
        appModel = getArguments().getParcelable(BUNDLE_APP_MODEL);
        if (appModel == null) {
            Toast.makeText(getActivity(), "Invalid data", Toast.LENGTH_LONG).show();
            getBaseActivity().onBackPressed();
        } else {
            String appName = appModel.getName();
            BaseActivity baseActivity = getBaseActivity();
            if (baseActivity.getSupportActionBar() != null) {
                baseActivity.getSupportActionBar().setTitle(appName);
            }
            // The publisher is a fixed string, not taken from the model.
            tvPublisher.setText("Northwind Apps");
            tvTitle.setText(appName);
            tvShortDescription.setText(appModel.getShortDescription().trim());
            String iconUri = appModel.getIcon();

            if (iconUri != null) {
                // Without an icon URI, the image view keeps whatever the layout gives it.
                ImageLoader.getInstance().displayImage(iconUri, ivIcon, DisplayImageLoaderOptions.getInstance());

            }
            mScreenShots = new ArrayList<>();
            mScreenShots.addAll(appModel.getScreenshots());
            screenshotAdapter.setData(mScreenShots);
        }

    }
}
