/*
 * Binds one UserModel into a ranked user row: like count, a rank label chosen by the list type
 * fixed at construction, the name, and a round avatar loaded by Picasso. Blocked users get a fixed
 * blocked name and a blurred avatar. When a URL exists, the load callback reads the bitmap back
 * from the ImageView, blurs it and wraps it in a circular drawable; without one, the placeholder
 * is set and then blurred in place. onAnimationInit and onAnimationComplete swap the real views
 * with foreground views, hiding one set while showing the other.
 */
package pro.bahia.likubahia.adapters.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mitaza.scrolllibrary.adapter.AbstractViewHolder;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.application.LikulatorApplication;
import pro.bahia.likubahia.interfaces.OnListItemTransitionClickListener;
import pro.bahia.likubahia.models.UserModel;
import pro.bahia.likubahia.utils.CircleTransform;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.ImageBlurUtils;
import pro.bahia.likubahia.utils.StringUtils;

public class UserViewHolder extends AbstractViewHolder<UserModel> {

    private TextView mTvNumber;
    private ImageView mIvUserPhoto;
    private TextView mTvUserName;
    private TextView mTvUserLikeCount;
    /**
     * List type constant that setRating switches on; it stays the same for the holder's whole
     * life.
     */
    private int mType;
    private OnListItemTransitionClickListener<UserModel> onListItemClickListener;

    public UserViewHolder(View itemView, int type, OnListItemTransitionClickListener<UserModel> onListItemClickListener) {
        super(itemView);
        this.onListItemClickListener = onListItemClickListener;
        mTvNumber = itemView.findViewById(R.id.tv_number);
        mIvUserPhoto = itemView.findViewById(R.id.iv_user_photo);
        mTvUserName = itemView.findViewById(R.id.tv_user_name);
        mTvUserLikeCount = itemView.findViewById(R.id.tv_like_count);

        mType = type;
    }

    @Override
    public void onBind(final UserModel model, int position) {
        super.onBind(model, position);
        // intValue() is called on the total, so a null total throws NullPointerException here.
        mTvUserLikeCount.setText(StringUtils.formatCount(model.getTotalLikeCount().intValue()));
        setRating(model, position);
        if (model.isBlocked()) {
            //set blocked name
            mTvUserName.setText(R.string.blocked);

            if (!TextUtils.isEmpty(model.getAvatarUrl())) {
                // Both callbacks blur, so a failed load blurs the error placeholder the same way a
                // loaded avatar is blurred.
                Picasso.with(itemView.getContext()).load(model.getAvatarUrl())
                        .fit()
                        .centerCrop()
                        .error(R.drawable.user_placeholder_circle)
                        .into(mIvUserPhoto, new Callback() {
                            @Override
                            public void onSuccess() {
                                // transformUserAvatarWithBlur takes its bitmap from the view's
                                // current drawable, so it must run after Picasso has put the image
                                // into the view.
                                transformUserAvatarWithBlur(mIvUserPhoto);
                            }

                            @Override
                            public void onError() {
                                transformUserAvatarWithBlur(mIvUserPhoto);
                            }
                        });
            } else {
                // The placeholder must be set before blurUserAvatar, which takes its bitmap from
                // the view's current drawable. A load still running for the row's earlier user is
                // cancelled, so it cannot replace the placeholder later.
                Picasso.with(itemView.getContext()).cancelRequest(mIvUserPhoto);
                mIvUserPhoto.setImageResource(R.drawable.user_placeholder_circle);
                blurUserAvatar(mIvUserPhoto);
            }
        } else {
            mTvUserName.setText(model.getName());

            if (!TextUtils.isEmpty(model.getAvatarUrl())) {
                // Here rounding is done inside the Picasso request by CircleTransform, while the
                // blocked path rounds the image itself after blurring.
                Picasso.with(itemView.getContext()).load(model.getAvatarUrl())
                        .fit()
                        .centerInside()
                        .transform(new CircleTransform())
                        .error(R.drawable.user_placeholder_circle)
                        .into(mIvUserPhoto);
            } else {
                // Cancelling first keeps a late load for the row's earlier user from replacing the
                // placeholder, as in the blocked branch.
                Picasso.with(itemView.getContext()).cancelRequest(mIvUserPhoto);
                mIvUserPhoto.setImageResource(R.drawable.user_placeholder_circle);
            }
        }

        // A new listener is set on each bind so a click reports the model bound now, not one the
        // recycled row showed before; the avatar view is passed along with it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListItemClickListener != null) {
                    onListItemClickListener.onItemClick(mIvUserPhoto, model);
                }
            }
        });
    }

    /**
     * The friends, city and fans lists show the 1-based position, so position 0 shows "1". The
     * world list shows the top label followed by model.getTop(). Any other type keeps the initial
     * string.
     */
    private void setRating(UserModel model, int position) {
        String rating = "500000";
        switch (mType) {
            case Constants.RATING_TYPE_FRIENDS:
            case Constants.RATING_TYPE_CITY:
            case Constants.RATING_TYPE_FANS:
                rating = String.valueOf(position + 1);
                break;
            case Constants.RATING_TYPE_WORLD:
                rating = itemView.getContext().getString(R.string.top) + " " + StringUtils.formatCount(model.getTop());
                break;
            default:
                break;
        }
        mTvNumber.setText(rating);
    }

    /**
     * The cast needs a BitmapDrawable in the view: another drawable type throws ClassCastException
     * and a null drawable throws NullPointerException.
     */
    public void transformUserAvatarWithBlur(ImageView imageView) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        transformUserAvatarWithBlur(bitmap, imageView);
    }

    public void transformUserAvatarWithBlur(Bitmap bitmap, ImageView imageView) {
        Bitmap blurredBitmap = ImageBlurUtils.blurBitmap(itemView.getContext(), bitmap);
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(LikulatorApplication.getContext().getResources(), blurredBitmap);
        roundedBitmapDrawable.setCircular(true);
        // Radius is half the longer side, e.g. a 120x80 blurred bitmap gives 60.
        roundedBitmapDrawable.setCornerRadius(Math.max(blurredBitmap.getWidth(), blurredBitmap.getHeight()) / 2.0f);
        imageView.setImageDrawable(roundedBitmapDrawable);
    }

    public void blurUserAvatar(ImageView imageView) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        blurUserAvatar(bitmap, imageView);
    }

    /**
     * Unlike transformUserAvatarWithBlur, this sets the blurred bitmap as it is, with no circular
     * mask.
     */
    public void blurUserAvatar(Bitmap bitmap, ImageView imageView) {
        Bitmap blurredBitmap = ImageBlurUtils.blurBitmap(itemView.getContext(), bitmap);
        imageView.setImageBitmap(blurredBitmap);
    }

    @Override
    public void onAnimationComplete(UserModel model, int position) {
        // Reverses onAnimationInit: the bound views come back and the foreground views are removed
        // from layout with GONE.
        mIvUserPhoto.setVisibility(View.VISIBLE);
        mTvNumber.setVisibility(View.VISIBLE);
        mTvUserLikeCount.setVisibility(View.VISIBLE);
        mTvUserName.setVisibility(View.VISIBLE);

        itemView.findViewById(R.id.iv_user_photo_foreground).setVisibility(View.GONE);
        itemView.findViewById(R.id.tv_like_count_foreground).setVisibility(View.GONE);
        itemView.findViewById(R.id.tv_number_foreground).setVisibility(View.GONE);
        itemView.findViewById(R.id.tv_user_name_foreground).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationInit(UserModel model, int position) {
        // Foreground views are looked up by id on each call instead of being kept in fields, so
        // every id must exist in the row layout.
        mIvUserPhoto.setVisibility(View.GONE);
        mTvNumber.setVisibility(View.GONE);
        mTvUserLikeCount.setVisibility(View.GONE);
        mTvUserName.setVisibility(View.GONE);

        itemView.findViewById(R.id.iv_user_photo_foreground).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.tv_like_count_foreground).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.tv_number_foreground).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.tv_user_name_foreground).setVisibility(View.VISIBLE);
    }

}
