/*
 * Holds one profile's content counts and like totals, bound to JSON keys through Gson annotations
 * and passed between Android components as a Parcelable. Gson fills the annotated fields, and
 * getTotalLikes sums the three like counters. writeToParcel and the Parcel constructor copy every
 * field, the liked-user list included, in one fixed order. The rating field has no annotations, so
 * it is set only through its setter or by unparcelling.
 */
package pro.bahia.likubahia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdateProfileModel implements Parcelable {

    @Expose
    @SerializedName("fbId")
    private long fbId;
    @Expose
    @SerializedName("cityId")
    private long cityId;
    @Expose
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("photoCount")
    private int photoCount;
    @Expose
    @SerializedName("videoCount")
    private int videoCount;
    @Expose
    @SerializedName("postCount")
    private int postCount;
    @Expose
    @SerializedName("photoLikes")
    private int photoLikes;
    @Expose
    @SerializedName("videoLikes")
    private int videoLikes;
    @Expose
    @SerializedName("wallLikes")
    private int wallLikes;
    private int rating;
    @Expose(serialize = false)
    List<UserLikedModel> userLikedModels = new ArrayList<>();

    public List<UserLikedModel> getUserLikedModels() {
        return userLikedModels;
    }

    /**
     * Stores the given reference itself, so later changes to the caller's list show through this
     * model.
     */
    public void setUserLikedModels(List<UserLikedModel> userLikedModels) {
        this.userLikedModels = userLikedModels;
    }

    public long getFbId() {
        return fbId;
    }

    public void setFbId(long fbId) {
        this.fbId = fbId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPhotoLikes() {
        return photoLikes;
    }

    public void setPhotoLikes(int photoLikes) {
        this.photoLikes = photoLikes;
    }

    public int getVideoLikes() {
        return videoLikes;
    }

    public void setVideoLikes(int videoLikes) {
        this.videoLikes = videoLikes;
    }

    public int getWallLikes() {
        return wallLikes;
    }

    public void setWallLikes(int wallLikes) {
        this.wallLikes = wallLikes;
    }

    /**
     * Adds only the photo, wall and video like counters; the photo, video and post counts and the
     * rating are left out. For example, 3 photo likes, 5 wall likes and 2 video likes give 10.
     */
    public int getTotalLikes() {
        return photoLikes + wallLikes + videoLikes;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Lists every scalar field for logging; the liked-user list is left out.
     */
    @Override
    public String toString() {
        return "fbId: " + this.fbId + " cityId:" + this.cityId + " avatarUrl:" + this.avatarUrl
                + " coverUrl:" + this.coverUrl + " name:" + this.name + " rating:" + this.rating
                + " photoLikes:" + this.photoLikes + " videoLikes:" + this.videoLikes + " wallLikes:" + this.wallLikes
                + " photoCount:" + this.photoCount + " videoCount:" + this.videoCount + " postCount:" + this.postCount;
    }

    public UpdateProfileModel() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back in the same order.
     * Adding, removing or reordering a write without the matching read shifts every value after
     * it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fbId);
        dest.writeLong(this.cityId);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.name);
        dest.writeInt(this.photoCount);
        dest.writeInt(this.videoCount);
        dest.writeInt(this.postCount);
        dest.writeInt(this.photoLikes);
        dest.writeInt(this.videoLikes);
        dest.writeInt(this.wallLikes);
        dest.writeInt(this.rating);
        // writeList stores each element through Parcel.writeValue, so the elements must be of a
        // type that Parcel can write.
        dest.writeList(this.userLikedModels);
    }

    /**
     * Rebuilds a model from a Parcel by reading the values in exactly the order that writeToParcel
     * wrote them.
     */
    protected UpdateProfileModel(Parcel in) {
        this.fbId = in.readLong();
        this.cityId = in.readLong();
        this.avatarUrl = in.readString();
        this.coverUrl = in.readString();
        this.name = in.readString();
        this.photoCount = in.readInt();
        this.videoCount = in.readInt();
        this.postCount = in.readInt();
        this.photoLikes = in.readInt();
        this.videoLikes = in.readInt();
        this.wallLikes = in.readInt();
        this.rating = in.readInt();
        // readList appends into the list it is given, so a fresh list is made first. The
        // UserLikedModel class loader lets parcelled elements of that class be recreated.
        this.userLikedModels = new ArrayList<UserLikedModel>();
        in.readList(this.userLikedModels, UserLikedModel.class.getClassLoader());
    }

    /**
     * Used by the Android framework to recreate instances and arrays from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<UpdateProfileModel> CREATOR = new Parcelable.Creator<UpdateProfileModel>() {
        @Override
        public UpdateProfileModel createFromParcel(Parcel source) {
            return new UpdateProfileModel(source);
        }

        @Override
        public UpdateProfileModel[] newArray(int size) {
            return new UpdateProfileModel[size];
        }
    };
}
