/*
 * Displays SettingsItemModel rows. onCreateViewHolder inflates item_settings, whose root must be a
 * TextView, and wraps it in a bare holder, since no view fields are kept. onBindViewHolder sets
 * the row's text, a left-side icon and a click listener that reports to the listener given at
 * construction.
 */
package pro.bahia.likubahia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.interfaces.OnListItemClickListener;
import pro.bahia.likubahia.models.SettingsItemModel;

/**
 * Settings rows: icon and title in one item_settings TextView. A tap reports the row's position and
 * model.
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<SettingsItemModel> items;
    private final OnListItemClickListener<SettingsItemModel> listener;

    public SettingsAdapter(Context context, List<SettingsItemModel> items, OnListItemClickListener<SettingsItemModel> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_settings, parent, false);
        // The braces make an anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SettingsItemModel item = items.get(position);
        // The cast holds only while item_settings' root view is a TextView.
        TextView tvTitle = (TextView) holder.itemView;
        tvTitle.setText(item.getTitleResId());
        // The icon goes on the left only; 0 leaves the other three sides without a drawable.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
        // Each bind sets a new listener, so a recycled row reports its current item.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows moves since the bind, and it is
                // NO_POSITION (-1) for a row being removed; item is the model captured at bind.
                listener.onItemClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
