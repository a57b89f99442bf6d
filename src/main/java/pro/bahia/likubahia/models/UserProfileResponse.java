/*
 * Wraps a Gson-parsed response that holds a position number, one UserModel under "data" and an
 * untyped "errors" list, and passes it between Android components as a Parcelable. writeToParcel
 * writes position, data and errors in that order, and the Parcel constructor reads them back in
 * the same order, restoring the UserModel through its own CREATOR.
 */
package pro.bahia.likubahia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProfileResponse implements Parcelable {

    @SerializedName("position")
    @Expose
    private Integer position;
    /**
     * Data and errors start as null, so a response whose JSON lacks these keys returns null from
     * their getters.
     */
    @SerializedName("data")
    @Expose
    private UserModel data = null;
    @SerializedName("errors")
    @Expose
    private List<Object> errors = null;

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * No args constructor for use in serialization
     */
    public UserProfileResponse() {
    }

    /**
     * Reads in the order that writeToParcel writes. The errors list is created first because
     * readList fills the list it is given.
     */
    protected UserProfileResponse(Parcel in) {
        this.position = (Integer) in.readValue(Integer.class.getClassLoader());
        this.data = in.readParcelable(UserModel.class.getClassLoader());
        this.errors = new ArrayList<Object>();
        in.readList(this.errors, Object.class.getClassLoader());
    }

    public UserModel getData() {
        return data;
    }

    public void setData(UserModel data) {
        this.data = data;
    }

    public List<Object> getErrors() {
        return errors;
    }

    public void setErrors(List<Object> errors) {
        this.errors = errors;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.position);
        // writeParcelable records the class name along with the data, so the reader can find
        // UserModel's CREATOR.
        dest.writeParcelable(this.data, flags);
        dest.writeList(this.errors);
    }

    public static final Parcelable.Creator<UserProfileResponse> CREATOR = new Parcelable.Creator<UserProfileResponse>() {
        @Override
        public UserProfileResponse createFromParcel(Parcel source) {
            return new UserProfileResponse(source);
        }

        @Override
        public UserProfileResponse[] newArray(int size) {
            return new UserProfileResponse[size];
        }
    };
}
