/*
 * Holds the list of app entries and carries it between Android components as a Parcelable, writing
 * the list as one typed list and rebuilding it through AppModel's creator; lookup by link scans
 * that list in order.
 */
package controls.appus.pro.appus.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppListModel implements Parcelable {

    private ArrayList<AppModel> apps = new ArrayList<>();

    public AppListModel () {}

    public AppListModel(ArrayList<AppModel> apps) {
        this.apps = apps;
    }

    public ArrayList<AppModel> getAppModels() {
        return apps;
    }

    public void setAppModels(ArrayList<AppModel> appModels) {
        this.apps = appModels;
    }

    /**
     * Linear scan that returns the first entry whose link equals the argument; entries with a null
     * link are skipped, and null comes back when nothing matches, when the list is empty or when
     * link is null.
     */
    public AppModel getApp (String link) {
        for (AppModel appModel : apps) {
            String tempLink = appModel.getLink();
            if (tempLink != null && tempLink.equals(link)) {
                return appModel;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.apps);
    }

    /**
     * Must read exactly what writeToParcel writes, a single typed list of AppModel.
     */
    protected AppListModel (Parcel in) {
        this.apps = in.createTypedArrayList(AppModel.CREATOR);
    }

    public static final Parcelable.Creator<AppListModel> CREATOR = new Parcelable.Creator<AppListModel>() {
        @Override
        public AppListModel createFromParcel(Parcel source) {
            return new AppListModel(source);
        }

        @Override
        public AppListModel[] newArray(int size) {
            return new AppListModel[size];
        }
    };
}
