/*
 * Parcelable with no fields, so its type alone carries the meaning; writeToParcel writes nothing
 * and the Parcel constructor reads nothing, which keeps the two in step.
 */
package pro.bahia.likubahia.models.EventBusModels;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyProVersionModel implements Parcelable {

    public BuyProVersionModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected BuyProVersionModel(Parcel in) {
    }

    /**
     * Rebuilds the object through the protected Parcel constructor; newArray supplies typed arrays
     * for the platform.
     */
    public static final Parcelable.Creator<BuyProVersionModel> CREATOR = new Parcelable.Creator<BuyProVersionModel>() {
        @Override
        public BuyProVersionModel createFromParcel(Parcel source) {
            return new BuyProVersionModel(source);
        }

        @Override
        public BuyProVersionModel[] newArray(int size) {
            return new BuyProVersionModel[size];
        }
    };
}
