/*
 * Shows a fixed list of settings entries and turns a tap on one into an action. The actions are
 * opening the terms screen, composing a feedback email, listing more apps, rating the app, or
 * sharing a store link through the Facebook share dialog. initViews builds the entries and hands
 * them to SettingsAdapter with this fragment as the click listener. onItemClick then dispatches on
 * each tapped entry's type.
 */
package pro.bahia.likubahia.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import controls.appus.pro.appus.activity.AppListActivity;

import java.util.ArrayList;
import java.util.List;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.activities.TermOfServiceActivity;
import pro.bahia.likubahia.adapters.SettingsAdapter;
import pro.bahia.likubahia.interfaces.OnListItemClickListener;
import pro.bahia.likubahia.models.SettingsItemModel;
import pro.bahia.likubahia.utils.RateAppUtil;

public class SettingsFragment extends BaseFragment implements OnListItemClickListener<SettingsItemModel> {

    private RecyclerView rvSettings;
    private SettingsAdapter settingsAdapter;
    private List<SettingsItemModel> settingsItemModels;

    public static SettingsFragment getInstance() {
        return new SettingsFragment();
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initFragmentViews() {
        // empty method
    }

    @Override
    protected void attachFragmentViews(View view, Bundle savedInstanceState) {
        // The same title string is set again from setToolbarTitle() below.
        setToolbarTitle(R.string.action_settings);
        initViews(view);
    }

    private void initViews(View view) {
        // Entries appear on screen in the order they are added here, not in the order of the cases
        // in onItemClick.
        settingsItemModels = new ArrayList<>();
        settingsItemModels.add(new SettingsItemModel(SettingsItemModel.Types.TERMS_AND_CONDITIONS, R.string.terms_and_conditions_title, R.drawable.ic_terms_cond));
        settingsItemModels.add(new SettingsItemModel(SettingsItemModel.Types.WHITE_FEEDBACK, R.string.write_feedback, R.drawable.ic_write_fback));
        settingsItemModels.add(new SettingsItemModel(SettingsItemModel.Types.CHECK_OUT_MORE_OUR_APPS, R.string.check_out_more_of_our_apps, R.drawable.ic_check_out_more_apps));
        settingsItemModels.add(new SettingsItemModel(SettingsItemModel.Types.RATE_THIS_APP, R.string.rate_this_app, R.drawable.ic_rate_app));
        settingsItemModels.add(new SettingsItemModel(SettingsItemModel.Types.SHARE, R.string.share_likulator_with_friends, R.drawable.ic_share_likulator));

        rvSettings = view.findViewById(R.id.rv_settings);
        // The fragment itself is the click listener, so onItemClick receives the tapped entry.
        settingsAdapter = new SettingsAdapter(getActivity(), settingsItemModels, this);
        rvSettings.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSettings.setAdapter(settingsAdapter);
    }

    @Override
    public void onItemClick(int position, SettingsItemModel object) {
        // Dispatch uses the entry's type, not its position, so reordering the list in initViews
        // needs no change here.
        switch (object.getType()) {
            case TERMS_AND_CONDITIONS:
                showTerms();
                break;

            case WHITE_FEEDBACK:
                writeFeedback();
                break;

            case SHARE:
                shareAppLink();
                break;

            case CHECK_OUT_MORE_OUR_APPS:
                checkOutMoreOurApps();
                break;

            case RATE_THIS_APP:
                rateThisApp();
                break;
            // A type without a case does nothing when tapped.
            default:
                break;
        }
    }

    @Override
    public void setToolbarTitle() {
        setToolbarTitle(R.string.action_settings);
    }

    private void showTerms() {
        startActivity(new Intent(getActivity(), TermOfServiceActivity.class));
    }

    private void writeFeedback() {
        // The subject is URI-encoded so that spaces and symbols in the translated string survive
        // inside the mailto URI.
        String mailto = "mailto:support@feedback.example?subject=" + Uri.encode(getString(R.string.likulatorfb_user_feedback));

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(mailto));

        try {
            startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareAppLink() {
        ShareDialog shareDialog = new ShareDialog(this);

        // The shared link points at this app's Play Store page, built from the package name of the
        // context the Facebook SDK holds; a hashtag and a translated quote go with it.
        ShareContent content = new ShareLinkContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#CountMyLikes").build())
                .setQuote(getString(R.string.check_this_app))
                .setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + FacebookSdk.getApplicationContext().getPackageName()))
                .build();

        // NATIVE mode asks for the share screen of the installed Facebook app.
        shareDialog.show(content, ShareDialog.Mode.NATIVE);
    }

    private void checkOutMoreOurApps() {
        // Opens a screen from an external library that lists other apps.
        startActivity(AppListActivity.getLaunchIntent(getActivity()));
    }

    private void rateThisApp() {
        // The rating flow itself is handled by RateAppUtil with the current activity.
        RateAppUtil.rateThisApp(getActivity());
    }
}
