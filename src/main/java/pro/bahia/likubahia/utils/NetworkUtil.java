/*
 * Checks connectivity through ConnectivityManager. hasNetConnection uses that check and, when
 * there is no connection, shows a blocking alert. isNetworkConnected counts any active network as
 * connected, whether or not it reaches the internet.
 */
package pro.bahia.likubahia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.application.LikulatorApplication;

/**
 * A static helper to check if user has internet connection.
 */
public class NetworkUtil {
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) LikulatorApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * When closeApp is true, context must be an Activity, because the OK button casts it in order
     * to finish it.
     */
    public static boolean hasNetConnection(final Context context, final boolean closeApp) {
        if (!isNetworkConnected()) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            // The dialog is not cancelable, so only the OK button dismisses it.
            alertDialog.setCancelable(false);
            alertDialog.setTitle(context.getString(R.string.no_internet_txt));
            alertDialog.setMessage(context.getString(R.string.switch_internet_on_txt));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (closeApp) {
                                ((Activity) context).finish();
                            }
                        }
                    });
            alertDialog.show();
            // Returns false right away while the dialog stays on screen; the caller does not wait
            // for the user to press OK.
            return false;
        }
        return true;
    }
}
