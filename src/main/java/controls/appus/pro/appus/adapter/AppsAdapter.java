/*
 * Shows AppModel items as app_item rows in a RecyclerView. onCreateViewHolder inflates a row
 * without attaching it and wraps it in an AppViewHolder, and onBindViewHolder hands that holder
 * the activity and the model at its position. The row count is read straight from the held list,
 * so changes to that same list show up once notifyDataSetChanged runs.
 */
package controls.appus.pro.appus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.activity.BaseActivity;
import controls.appus.pro.appus.model.AppModel;
import controls.appus.pro.appus.viewholder.AppViewHolder;

import java.util.ArrayList;

/**
 * Adapter for the app list. A tapped row opens its app's details in the given activity.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppViewHolder> {
    /**
     * Handed to every holder on each bind.
     */
    private final BaseActivity activity;
    private ArrayList<AppModel> appModels;

    public AppsAdapter(BaseActivity activity, ArrayList<AppModel> appModels) {
        this.activity = activity;
        this.appModels = appModels;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then rebinds all rows.
     */
    public void setData(ArrayList<AppModel> appModels) {
        this.appModels = appModels;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item, viewGroup, false);
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AppViewHolder viewHolder, int position) {
        // RecyclerView only asks for positions below getItemCount, so get stays in range.
        viewHolder.bind(activity, appModels.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return appModels.size();
    }
}
