/*
 * Parcelable holding a single boolean flag. writeToParcel stores it as one byte, and CREATOR hands
 * the Parcel to the protected constructor, which reads that byte back.
 */
package pro.bahia.likubahia.models.EventBusModels;

import android.os.Parcel;
import android.os.Parcelable;

public class HasCityUsersModel implements Parcelable {
    private boolean hasCityUsers;

    public boolean isHasCityUsers() {
        return hasCityUsers;
    }

    public void setHasCityUsers(boolean hasCityUsers) {
        this.hasCityUsers = hasCityUsers;
    }

    public HasCityUsersModel(boolean hasCityUsers) {
        this.hasCityUsers = hasCityUsers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 for true and 0 for false; any field added later must be written after this
        // byte and read after it, in the same order.
        dest.writeByte(this.hasCityUsers ? (byte) 1 : (byte) 0);
    }

    protected HasCityUsersModel(Parcel in) {
        // Nonzero means true, so a byte of 1 restores true and 0 restores false.
        this.hasCityUsers = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HasCityUsersModel> CREATOR = new Parcelable.Creator<HasCityUsersModel>() {
        @Override
        public HasCityUsersModel createFromParcel(Parcel source) {
            return new HasCityUsersModel(source);
        }

        @Override
        public HasCityUsersModel[] newArray(int size) {
            return new HasCityUsersModel[size];
        }
    };
}
