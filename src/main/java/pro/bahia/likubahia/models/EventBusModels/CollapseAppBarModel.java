/*
 * Parcelable with no state: nothing is written to or read from the Parcel, so only the type of an
 * instance carries meaning.
 */
package pro.bahia.likubahia.models.EventBusModels;

import android.os.Parcel;
import android.os.Parcelable;

public class CollapseAppBarModel implements Parcelable {

    public CollapseAppBarModel(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected CollapseAppBarModel(Parcel in) {
    }

    /**
     * Any field added later must be written in writeToParcel and read in the Parcel constructor in
     * the same order.
     */
    public static final Creator<CollapseAppBarModel> CREATOR = new Creator<CollapseAppBarModel>() {
        @Override
        public CollapseAppBarModel createFromParcel(Parcel source) {
            return new CollapseAppBarModel(source);
        }

        @Override
        public CollapseAppBarModel[] newArray(int size) {
            return new CollapseAppBarModel[size];
        }
    };
}
