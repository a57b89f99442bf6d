/*
 * Holds app-wide constant values: the log tag, fallback values, start modes, Graph API picture URL
 * templates, Facebook permission lists, a product id, a request code and the rating type codes.
 */
package pro.bahia.likubahia.utils;

import java.util.Arrays;
import java.util.Collection;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.application.LikulatorApplication;

public final class Constants {

    public static final String LOG_TAG = "LikulatorFB";

    public static final String DEFAULT_STRING_VALUE = "undefined";
    public static final int DEFAULT_INT_VALUE = 0;
    /**
     * This is set from resources when the class is first initialized, so LikulatorApplication's
     * context must exist before any use of Constants.
     */
    public static final String DEFAULT_NAME_VALUE = LikulatorApplication.getContext().getString(R.string.guest);

    public static final int START_MODE_LOGIN = 0;
    public static final int START_MODE_GUEST = 1;

    /**
     * %s is meant to be filled with a user id through String.format; the two templates differ only
     * in the picture size parameter.
     */
    public static final String FACEBOOK_USER_AVATAR_URL = "https://graph.facebook.com/%s/picture?type=small&return_ssl_resources=1";
    public static final String FACEBOOK_USER_PICTURE_URL = "https://graph.facebook.com/%s/picture?type=large&return_ssl_resources=1";

    /**
     * Arrays.asList returns a fixed-size list, so adding or removing permissions at runtime
     * throws.
     */
    public static final Collection<String> FB_READ_PERMISSIONS_SET= Arrays.asList("user_photos", "user_videos","user_location",
                                                                                    "user_friends","user_posts");
    public static final Collection<String> FB_PUBLISH_PERMISSION= Arrays.asList("publish_actions");
    public static final String BASE_64_PUBLIC_KEY="YOUR_BASE64_PUBLIC_KEY";

    //pro version product id
    public static final String SKU_PRO_VERSION = "pro_version";

    public static final int SHARING_DIALOG_REQUEST_CODE = 64207;

    /**
     * The rating type codes 0 to 3 are distinct ints, so a switch or comparison can tell the
     * rating lists apart.
     */
    public static final int RATING_TYPE_FRIENDS = 0;
    public static final int RATING_TYPE_WORLD = 1;
    public static final int RATING_TYPE_CITY = 2;
    public static final int RATING_TYPE_FANS = 3;
}
