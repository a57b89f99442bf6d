/*
 * Binds one UserLikedModel into a fans row: formatted like count, a 1-based rank from the adapter
 * position, the user name, and a round avatar loaded by Picasso. The avatar URL is not read from
 * the model but built by formatting Constants.FACEBOOK_USER_AVATAR_URL with the user id, and
 * CircleTransform rounds it. Each bind installs a click listener that reports the bound position
 * and model.
 */
package pro.bahia.likubahia.adapters.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.interfaces.OnListItemClickListener;
import pro.bahia.likubahia.models.UserLikedModel;
import pro.bahia.likubahia.utils.CircleTransform;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.StringUtils;

public class UsersFansViewHolder extends RecyclerView.ViewHolder {

    private TextView mTvNumber;
    private ImageView mIvUserPhoto;
    private TextView mTvUserName;
    private TextView mTvUserLikeCount;
    private int mType;
    private OnListItemClickListener<UserLikedModel> onListItemClickListener;

    public UsersFansViewHolder(View itemView, OnListItemClickListener<UserLikedModel> onListItemClickListener) {
        super(itemView);
        this.onListItemClickListener = onListItemClickListener;
        mTvNumber = itemView.findViewById(R.id.tv_number);
        mIvUserPhoto = itemView.findViewById(R.id.iv_user_photo);
        mTvUserName = itemView.findViewById(R.id.tv_user_name);
        mTvUserLikeCount = itemView.findViewById(R.id.tv_like_count);
    }

    public void onBind(final UserLikedModel model, final int position) {
        mTvUserLikeCount.setText(StringUtils.formatCount(model.getLikesCount()));
        // Rank is position plus one through formatCount, e.g. position 0 shows the formatted 1.
        mTvNumber.setText(StringUtils.formatCount(position + 1));

        mTvUserName.setText(model.getUserName());

        // The URL comes from the user id, so every row requests an avatar even when the model has
        // none of its own.
        String avatar = String.format(Constants.FACEBOOK_USER_AVATAR_URL, model.getUserId());
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(itemView.getContext()).load(avatar)
                    .fit()
                    .centerInside()
                    .transform(new CircleTransform())
                    .error(R.drawable.user_placeholder_circle)
                    .into(mIvUserPhoto);
        } else {
            mIvUserPhoto.setImageResource(R.drawable.user_placeholder_circle);
        }

        // position is captured when the row is bound, so a click reports that bind-time position
        // along with the model.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListItemClickListener != null) {
                    onListItemClickListener.onItemClick(position, model);
                }
            }
        });
    }

}
