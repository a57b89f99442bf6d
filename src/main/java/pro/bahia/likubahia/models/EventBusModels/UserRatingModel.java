/*
 * An immutable event that pairs a rating string with the list type that produced it, so
 * subscribers can tell the tabs' values apart.
 */
package pro.bahia.likubahia.models.EventBusModels;

/**
 * The current user's rating text as one rating list computed it. type is the list's
 * fragment type, which is also its tab index (Constants.RATING_TYPE_*).
 */
public class UserRatingModel {

    private final String rating;
    private final int type;

    public UserRatingModel(String rating, int type) {
        this.rating = rating;
        this.type = type;
    }

    public String getRating() {
        return rating;
    }

    public int getType() {
        return type;
    }
}
