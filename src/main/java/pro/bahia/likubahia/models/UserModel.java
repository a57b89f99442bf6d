/*
 * Represents one user from a JSON payload. Gson maps its ids, name, image URLs, like and content
 * counters, timestamps, a blocked flag and a top value, while a friends list sits outside any JSON
 * key. The no-argument and id constructors fill every field with an empty string, zero or an empty
 * list, and set the Facebook id to the current time. Equality and hashing use the Facebook id
 * alone. writeToParcel and the Parcel constructor copy every field in one fixed order.
 */
package pro.bahia.likubahia.models;

import android.os.Parcel;
import android.os.Parcelable;

import mitaza.scrolllibrary.model.AbstractAnimatorModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserModel extends AbstractAnimatorModel implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("facebook_id")
    private Long facebookId;
    @Expose
    @SerializedName("city_id")
    private String cityId;
    @Expose
    @SerializedName("avatar_url")
    private String avatarUrl;
    @Expose
    @SerializedName("cover_url")
    private String coverUrl;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("last_calculating")
    private String lastCalculating;
    @Expose
    @SerializedName("photo_like_count")
    private Integer photoLikeCount;
    @Expose
    @SerializedName("video_like_count")
    private Integer videoLikeCount;
    @Expose
    @SerializedName("wall_like_count")
    private Integer wallLikeCount;
    @Expose
    @SerializedName("photoCount")
    private Integer photoCount;
    @Expose
    @SerializedName("videoCount")
    private Integer videoCount;
    @Expose
    @SerializedName("wallCount")
    private Integer wallCount;
    @Expose
    @SerializedName("total_like_count")
    private Integer totalLikeCount;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Kept as a nullable Integer; isBlocked treats only the value 1 as blocked, so null or any
     * other number reads as not blocked.
     */
    @Expose
    @SerializedName("blocked")
    private Integer blocked;  // 1 - blocked


    @Expose
    @SerializedName("top")
    private Integer top;

    /**
     * Has no Gson annotations; it is carried only through the setter, the constructors and the
     * Parcel.
     */
    private List<String> friendsList;


    public List<String> getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(List<String> friendsList) {
        this.friendsList = friendsList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Unboxes the Long field, so the id must be non-null when this is called; equals relies on
     * this getter for the other model.
     */
    public long getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(long facebookId) {
        this.facebookId = facebookId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastCalculating() {
        return lastCalculating;
    }

    public void setLastCalculating(String lastCalculating) {
        this.lastCalculating = lastCalculating;
    }

    public Integer getPhotoLikeCount() {
        return photoLikeCount;
    }

    public void setPhotoLikeCount(Integer photoLikeCount) {
        this.photoLikeCount = photoLikeCount;
    }

    public Integer getVideoLikeCount() {
        return videoLikeCount;
    }

    public void setVideoLikeCount(Integer videoLikeCount) {
        this.videoLikeCount = videoLikeCount;
    }

    public Integer getWallLikeCount() {
        return wallLikeCount;
    }

    public void setWallLikeCount(Integer wallLikeCount) {
        this.wallLikeCount = wallLikeCount;
    }

    public Integer getTotalLikeCount() {
        return totalLikeCount;
    }

    public void setTotalLikeCount(Integer totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(Integer photoCount) {
        this.photoCount = photoCount;
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(Integer videoCount) {
        this.videoCount = videoCount;
    }

    public Integer getWallCount() {
        return wallCount;
    }

    public void setWallCount(Integer wallCount) {
        this.wallCount = wallCount;
    }

    public Integer getBlocked() {
        return blocked;
    }

    public void setBlocked(Integer blocked) {
        this.blocked = blocked;
    }

    /**
     * Stores true as 1 and false as 0, the encoding that isBlocked reads back.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked ? 1 : 0;
    }

    /**
     * Checks for null first, so a model whose JSON lacked "blocked" reports false instead of
     * throwing while unboxing.
     */
    public boolean isBlocked() {
        return this.blocked != null && this.blocked == 1;
    }


    /**
     * Delegates with an empty id, so every default value comes from the id constructor.
     */
    public UserModel() {
        this("");
    }

    /**
     * Gives each field a non-null starting value, so getters return empty strings, zeros or an
     * empty list instead of null. The Facebook id is the current time in milliseconds, so models
     * made in different milliseconds are unequal under equals, while two made in the same
     * millisecond compare equal. The top value starts at 500000.
     */
    public UserModel(String id) {
        this.id = id;
        this.facebookId = System.currentTimeMillis();  //long
        this.cityId = "";
        this.avatarUrl = "";
        this.coverUrl = "";
        this.name = "";
        this.lastCalculating = "";
        this.photoLikeCount = 0;
        this.videoLikeCount = 0;
        this.wallLikeCount = 0;
        this.photoCount = 0;
        this.videoCount = 0;
        this.wallCount = 0;
        this.totalLikeCount = 0;
        this.createdAt = "";
        this.updatedAt = "";
        this.blocked = 0;
        this.top = 500000;
        this.friendsList = new ArrayList<>();
    }


    /**
     * The Long field is unboxed and compared with the long from the other model's getter, so ids
     * are matched by numeric value rather than by reference, and both ids must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        // Two users are equal when their Facebook ids match and the other fields are ignored.
        return obj instanceof UserModel && facebookId == ((UserModel) obj).getFacebookId();
    }

    /**
     * Hashes the same Facebook id that equals compares, so equal models always share a hash code,
     * as hash-based collections require; a null id throws here.
     */
    @Override
    public int hashCode() {
        return facebookId.hashCode();
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; reordering either side
     * without the other mismatches every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // writeLong unboxes the id, so it must be non-null at this point.
        dest.writeLong(this.facebookId);
        dest.writeString(this.cityId);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.name);
        dest.writeString(this.lastCalculating);
        // writeValue tags each boxed Integer with its type and also accepts null, so counters that
        // were missing from the JSON are still null after a round trip.
        dest.writeValue(this.photoLikeCount);
        dest.writeValue(this.videoLikeCount);
        dest.writeValue(this.wallLikeCount);
        dest.writeValue(this.photoCount);
        dest.writeValue(this.videoCount);
        dest.writeValue(this.wallCount);
        dest.writeValue(this.totalLikeCount);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeValue(this.blocked);
        dest.writeValue(this.top);
        // writeStringList and createStringArrayList form a matching pair, and the list comes back
        // as a new ArrayList.
        dest.writeStringList(this.friendsList);
    }

    /**
     * Rebuilds a model by reading the values in the exact order that writeToParcel wrote them.
     */
    protected UserModel(Parcel in) {
        this.id = in.readString();
        this.facebookId = in.readLong();
        this.cityId = in.readString();
        this.avatarUrl = in.readString();
        this.coverUrl = in.readString();
        this.name = in.readString();
        this.lastCalculating = in.readString();
        // Casts back to Integer because readValue returns Object; a null written by writeValue is
        // read back as null.
        this.photoLikeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.videoLikeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wallLikeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.photoCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.videoCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wallCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalLikeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.blocked = (Integer) in.readValue(Integer.class.getClassLoader());
        this.top = (Integer) in.readValue(Integer.class.getClassLoader());
        this.friendsList = in.createStringArrayList();
    }

    /**
     * Used by the Android framework to recreate instances and arrays from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
