/*
 * Holds one app's name, texts, icon and link strings and its screenshot list, and carries them
 * between components as a Parcelable. writeToParcel writes the five strings and then the
 * screenshots as a typed list. The Parcel constructor reads them back in that same order, and
 * CREATOR is the entry point Android uses to rebuild the object.
 */
package controls.appus.pro.appus.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One app of the list, as the apps API describes it.
 */
public class AppModel implements Parcelable {

    private String name;
    private String description;
    private String shortDescription;
    private String icon;
    private String link;
    /**
     * Starts empty, so a model made with the no-argument constructor has a list rather than null;
     * the six-argument constructor replaces it with the caller's list as given.
     */
    private List<ScreenshotModel> screenshots = new ArrayList<>();

    public AppModel() {
    }

    public AppModel(String name, String description, String shortDescription, String icon, String link, List<ScreenshotModel> screenshots) {
        this.name = name;
        this.description = description;
        this.shortDescription = shortDescription;
        this.icon = icon;
        this.link = link;
        this.screenshots = screenshots;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public List<ScreenshotModel> getScreenshots() {
        return screenshots;
    }

    @Override
    public int describeContents() {
        // 0: none of the fields is a file descriptor.
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.shortDescription);
        dest.writeString(this.icon);
        dest.writeString(this.link);
        // writeTypedList writes the size and then each element through its own writeToParcel; a
        // null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.screenshots);
    }

    protected AppModel(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.shortDescription = in.readString();
        this.icon = in.readString();
        this.link = in.readString();
        // Each screenshot is rebuilt through ScreenshotModel.CREATOR, so that class's own write
        // and read order must match too.
        this.screenshots = in.createTypedArrayList(ScreenshotModel.CREATOR);
    }

    public static final Parcelable.Creator<AppModel> CREATOR = new Parcelable.Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel source) {
            return new AppModel(source);
        }

        @Override
        public AppModel[] newArray(int size) {
            // Used by Parcel when it reads arrays of this type.
            return new AppModel[size];
        }
    };
}
