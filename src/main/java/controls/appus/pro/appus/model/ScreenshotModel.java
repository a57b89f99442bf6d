/*
 * Holds one screenshot's image reference, title and description, with getters and setters, and
 * parcels the three strings so the record can be passed between Android components.
 */
package controls.appus.pro.appus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenshotModel implements Parcelable {

    private String screenshot;
    private String imageTitle;
    private String imageDescription;

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public void setImageDescription(String imageDescription) {
        this.imageDescription = imageDescription;
    }

    public ScreenshotModel(String screenshot, String imageTitle, String imageDescription) {
        this.screenshot = screenshot;
        this.imageTitle = imageTitle;
        this.imageDescription = imageDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order (screenshot, title, description); the Parcel
        // constructor reads them back in that same order, so changing the order on one side only
        // would swap field values.
        dest.writeString(this.screenshot);
        dest.writeString(this.imageTitle);
        dest.writeString(this.imageDescription);
    }

    public ScreenshotModel() {
    }

    /**
     * Reads in the order writeToParcel wrote; a null string written by writeString comes back as
     * null from readString, so unset fields survive the round trip.
     */
    protected ScreenshotModel(Parcel in) {
        this.screenshot = in.readString();
        this.imageTitle = in.readString();
        this.imageDescription = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel; createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ScreenshotModel> CREATOR = new Parcelable.Creator<ScreenshotModel>() {
        @Override
        public ScreenshotModel createFromParcel(Parcel source) {
            return new ScreenshotModel(source);
        }

        @Override
        public ScreenshotModel[] newArray(int size) {
            return new ScreenshotModel[size];
        }
    };
}
