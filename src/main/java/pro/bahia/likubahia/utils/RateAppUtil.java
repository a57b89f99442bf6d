/*
 * Starts a view intent for the store page of whatever package is running. The page therefore
 * follows the application id and not a fixed string.
 */
package pro.bahia.likubahia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateAppUtil {

    /**
     * Opens this app's store page, where it can be rated.
     */
    public static void rateThisApp(Context context) {
        Uri storePage = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(new Intent(Intent.ACTION_VIEW, storePage));
    }
}
