/*
 * Parcelable holding one boolean flag that is written as a single byte. CREATOR rebuilds it
 * through the protected Parcel constructor, which reads that byte back.
 */
package pro.bahia.likubahia.models.EventBusModels;

import android.os.Parcel;
import android.os.Parcelable;

public class HasCityModel implements Parcelable {
    private boolean hasCity;

    public HasCityModel(boolean hasCity) {
        this.hasCity = hasCity;
    }

    public boolean isHasCity() {
        return hasCity;
    }

    public void setHasCity(boolean hasCity) {
        this.hasCity = hasCity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 for true and 0 for false; the Parcel constructor must
        // read exactly one byte, in the same position.
        dest.writeByte(this.hasCity ? (byte) 1 : (byte) 0);
    }

    protected HasCityModel(Parcel in) {
        // Any nonzero byte reads as true, so only 0 gives false.
        this.hasCity = in.readByte() != 0;
    }

    public static final Creator<HasCityModel> CREATOR = new Creator<HasCityModel>() {
        @Override
        public HasCityModel createFromParcel(Parcel source) {
            return new HasCityModel(source);
        }

        @Override
        public HasCityModel[] newArray(int size) {
            return new HasCityModel[size];
        }
    };
}
