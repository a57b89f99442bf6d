/*
 * Feeds a RecyclerView from a list of UserLikedModel rows. Each row inflates item_user and gets a
 * UsersFansViewHolder carrying the shared click listener, and binding hands the model at that
 * position to the holder's onBind. The list is kept by reference, so its size and order at bind
 * time decide what is shown.
 */
package pro.bahia.likubahia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.adapters.viewholder.UsersFansViewHolder;
import pro.bahia.likubahia.interfaces.OnListItemClickListener;
import pro.bahia.likubahia.models.UserLikedModel;

public class UsersFansAdapter extends RecyclerView.Adapter<UsersFansViewHolder> {
    List<UserLikedModel> mUserLikedModels;
    OnListItemClickListener<UserLikedModel> listItemClickListener;

    public UsersFansAdapter(List<UserLikedModel> userLikedModels, OnListItemClickListener<UserLikedModel> listItemClickListener) {
        mUserLikedModels = userLikedModels;
        this.listItemClickListener = listItemClickListener;
    }

    @Override
    public UsersFansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new UsersFansViewHolder(view, listItemClickListener);
    }

    @Override
    public void onBindViewHolder(UsersFansViewHolder holder, int position) {
        UserLikedModel userLikedModel = mUserLikedModels.get(position);
        holder.onBind(userLikedModel, position);
    }

    @Override
    public int getItemCount() {
        // Reads the held list live, so after changing it the caller must notify the adapter for
        // rows to refresh.
        return mUserLikedModels.size();
    }

}
