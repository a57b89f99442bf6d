/*
 * Feeds a list of ScreenshotModel items to a RecyclerView, inflating screenshot_item rows and
 * letting each view holder bind its model. Every row forwards clicks to the one listener given at
 * construction. That listener receives the row's root view, so it can look up the position itself.
 */
package controls.appus.pro.appus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.model.ScreenshotModel;
import controls.appus.pro.appus.viewholder.ScreenshotViewHolder;

import java.util.List;

public class ScreenshotAdapter extends RecyclerView.Adapter<ScreenshotViewHolder> {
    private List<ScreenshotModel> screenshotModels;
    private View.OnClickListener onClickListener;

    public ScreenshotAdapter(List<ScreenshotModel> screenshotModels, View.OnClickListener onClickListener) {
        this.screenshotModels = screenshotModels;
        this.onClickListener = onClickListener;
    }

    /**
     * Swaps in the new list reference and redraws every row, since no per-item change is reported.
     */
    public void setData(List<ScreenshotModel> screenshotModels) {
        this.screenshotModels = screenshotModels;
        notifyDataSetChanged();
    }

    @Override
    public ScreenshotViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.screenshot_item, viewGroup, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
            }
        });
        return new ScreenshotViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ScreenshotViewHolder viewHolder, final int position) {
        // The position indexes straight into the current list, and getItemCount reads the same
        // list, so both follow setData.
        ScreenshotModel screenshotModel = screenshotModels.get(position);
        viewHolder.bind(screenshotModel);


    }

    @Override
    public int getItemCount() {
        return screenshotModels.size();
    }
}
