/*
 * Parcelable holding one boolean flag, sent through a Parcel as a single byte. CREATOR passes the
 * Parcel to the protected constructor, which decodes that byte.
 */
package pro.bahia.likubahia.models.EventBusModels;

import android.os.Parcel;
import android.os.Parcelable;

public class HasFriendsModel implements Parcelable {
    private boolean hasFriends;

    public boolean isHasFriends() {
        return hasFriends;
    }

    public void setHasFriends(boolean hasFriends) {
        this.hasFriends = hasFriends;
    }

    public HasFriendsModel(boolean hasFriends) {
        this.hasFriends = hasFriends;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes true as 1 and false as 0; this is the only value written, so the reader takes
        // exactly one byte.
        dest.writeByte(this.hasFriends ? (byte) 1 : (byte) 0);
    }

    protected HasFriendsModel(Parcel in) {
        // Reads the same single byte; any value other than 0 becomes true.
        this.hasFriends = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HasFriendsModel> CREATOR = new Parcelable.Creator<HasFriendsModel>() {
        @Override
        public HasFriendsModel createFromParcel(Parcel source) {
            return new HasFriendsModel(source);
        }

        @Override
        public HasFriendsModel[] newArray(int size) {
            return new HasFriendsModel[size];
        }
    };
}
