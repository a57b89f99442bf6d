/*
 * Lists apps fetched from a web API, optionally filtered by an IDs string from the arguments. The
 * adapter is created in onCreate, before any view exists. The list it shows is either restored
 * from saved state or loaded by getApps on a background AsyncTask. initFragmentViews only attaches
 * that adapter to the RecyclerView, so results that arrive before or after the view is built both
 * reach the screen. Fetched models are saved with the instance state, so a recreation skips the
 * network call.
 */
package controls.appus.pro.appus.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.adapter.AppsAdapter;
import controls.appus.pro.appus.model.AppListModel;
import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.util.Logger;
import controls.appus.pro.appus.util.NetworkUtil;

import java.util.ArrayList;

public class AppListFragment extends BaseFragment {

    private static final String BUNDLE_APP_MODELS = "app_models";
    private static final String BUNDLE_ARG_IDS = "arg_ids_fragment";

    private RecyclerView rvApps;

    private ArrayList<AppModel> mAppModels = new ArrayList<>();
    private AppsAdapter appsAdapter;
    private String appsIds;

    public static AppListFragment newInstance(String appsIds) {
        AppListFragment appListFragment = new AppListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_ARG_IDS, appsIds);
        appListFragment.setArguments(bundle);
        return appListFragment;
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_app_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the initial empty list, so setData can later swap in results whenever they
        // come.
        appsAdapter = new AppsAdapter(getBaseActivity(), mAppModels);
        appsIds = getArguments().getString(BUNDLE_ARG_IDS);
        if (savedInstanceState != null) {
            mAppModels = savedInstanceState.getParcelableArrayList(BUNDLE_APP_MODELS);

            // A saved state without the list, as when the fetch had not finished, falls back to a
            // new fetch.
            if (mAppModels != null) {
                appsAdapter.setData(mAppModels);

            } else {
                getApps();
            }
        } else {
            getApps();
        }
    }

    @Override
    protected void attachFragmentViews(View view, Bundle savedInstanceState) {
        rvApps = view.findViewById(R.id.rv_apps);
    }

    @Override
    protected void initFragmentViews() {
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setTitle("Northwind Apps");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        rvApps.setLayoutManager(layoutManager);
        rvApps.setAdapter(appsAdapter);
    }


    private void getApps() {
        // The endpoint is the API base from resources plus NetworkUtil.GET_PROJECTS_PATH. The IDs
        // go to NetworkUtil.getJSON separately.
        final String url = getString(R.string.apps_api_url) + NetworkUtil.GET_PROJECTS_PATH;
        new AsyncTask<Void, Void, ArrayList<AppModel>>() {
            @Override
            protected ArrayList<AppModel> doInBackground(Void... params) {
                String json = NetworkUtil.getJSON(url, appsIds);
                Logger.e("Json = " + json);
                AppListModel appListModel = NetworkUtil.getParseJson(json);
                return appListModel.getAppModels();
            }

            @Override
            protected void onPostExecute(ArrayList<AppModel> appModels) {
                super.onPostExecute(appModels);
                // Replaces the field so that onSaveInstanceState saves the fetched list.
                mAppModels = appModels;
                for (AppModel appModel : mAppModels) {
                    Logger.e("Name = " + appModel.getName());
                }
                appsAdapter.setData(mAppModels);
            }
        }.execute();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list only once it holds fetched apps. Before a fetch finishes it is the initial
        // empty list, and saving nothing makes onCreate fetch again.
        if (!mAppModels.isEmpty()) {
            outState.putParcelableArrayList(BUNDLE_APP_MODELS, mAppModels);
        }
    }
}
