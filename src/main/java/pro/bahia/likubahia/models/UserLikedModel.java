/*
 * Holds a fan's id, name and like count and passes them between screens as a Parcelable.
 * increaseLikeCount raises the count one like at a time. The fields are written as a long, a
 * string and an int.
 */
package pro.bahia.likubahia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One fan: a user who liked the current user's photos, posts or videos, and how many times.
 */
public class UserLikedModel implements Parcelable {

    private long userId;
    private String userName;
    private int likesCount;

    public UserLikedModel(long userId, String userName, int likesCount) {
        this.userId = userId;
        this.userName = userName;
        this.likesCount = likesCount;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void increaseLikeCount() {
        // Changes the object in place, so every holder of this instance sees the new count; past
        // 2147483647 the int wraps to a negative number.
        likesCount++;
    }

    @Override
    public int describeContents() {
        // 0: none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in UserLikedModel(Parcel) must match.
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeInt(this.likesCount);
    }

    protected UserLikedModel(Parcel in) {
        this.userId = in.readLong();
        this.userName = in.readString();
        this.likesCount = in.readInt();
    }

    public static final Parcelable.Creator<UserLikedModel> CREATOR = new Parcelable.Creator<UserLikedModel>() {
        @Override
        public UserLikedModel createFromParcel(Parcel source) {
            return new UserLikedModel(source);
        }

        @Override
        public UserLikedModel[] newArray(int size) {
            return new UserLikedModel[size];
        }
    };
}
