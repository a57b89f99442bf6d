/*
 * Static helpers that build and show the app's dialogs: plain AlertDialogs for permission errors,
 * empty lists, profile deletion, login and the fans paywall, and LikulatorDialog popups that
 * promote other apps and ask for a rating or feedback. The rate and more-apps checks read the
 * more-apps counter in Storage; only isNeedToShowMoreApps resets it, and only when it returns
 * true. The like-our-app popup keeps one dialog and rewrites its icon, text and buttons in place
 * when a button is tapped.
 */
package pro.bahia.likubahia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import controls.appus.pro.appus.activity.AppListActivity;

import java.util.List;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.interfaces.OnGetFansDialogListener;
import pro.bahia.likubahia.utils.RateAppUtil;
import pro.bahia.likubahia.utils.Storage;

public class DialogUtils {

    public static void showPermissionNotAllowedDialog(Context context) {
        //show allow permission dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(R.string.permission_error);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    public static void showNoUsersDialog(Context context, int noUsersMessage, DialogInterface.OnClickListener inviteClickListener) {
        //show no more users dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(noUsersMessage);
        builder.setPositiveButton(R.string.ok, null);
        // Invite is wired to the negative button, so inviteClickListener receives BUTTON_NEGATIVE
        // as which.
        builder.setNegativeButton(R.string.invite, inviteClickListener);
        builder.show();
    }

    public static void showDoYouWantToSeeMoreOurApps(final Context context) {
        // With null listeners both buttons cancel the dialog; only the right (yes) button is then
        // given its own action, so No keeps the cancel default.
        final LikulatorDialog dialog = new LikulatorDialog(context, R.drawable.ic_rate_popup, R.string.do_you_want_to_see_more_our_apps, R.string.no, R.string.yes, null, null);
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(AppListActivity.getLaunchIntent(context));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showConfirmDeleteProfileDialog(Context context, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_confirm_delete_profile);
        // Only OK reaches clickListener; Cancel has a null listener and just dismisses.
        builder.setPositiveButton(R.string.ok, clickListener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public static void showGetFansDialog(Context context, final OnGetFansDialogListener fansDialogListener) {
        // One listener serves the buy-PRO and watch-ads buttons and branches on which:
        // BUTTON_POSITIVE buys PRO and BUTTON_NEUTRAL shows ads.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // With a null fansDialogListener the buttons only close the dialog.
                if (fansDialogListener != null) {
                    switch (which) {
                        case AlertDialog.BUTTON_POSITIVE:
                            fansDialogListener.onBuyProClicked();
                            break;
                        case AlertDialog.BUTTON_NEGATIVE:
                            break;
                        case AlertDialog.BUTTON_NEUTRAL:
                            fansDialogListener.onWatchAdClicked();
                            break;
                    }
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.my_fans);
        builder.setMessage(R.string.msg_to_get_a_list_of_users_please_buy_a_PRO_version_or_watch_ads);
        builder.setPositiveButton(R.string.buy_pro, clickListener);
        builder.setNeutralButton(R.string.watch_ads, clickListener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public static boolean isNeedToShowMoreApps() {
        boolean needToShow = false;
        // At 10 or more this returns true once and resets the counter to 0, so later calls return
        // false until Storage's counter reaches 10 again.
        if (Storage.getMoreAppsCounter() >= 10) {
            //show More apps
            Storage.setMoreAppsCounter(0);
            needToShow = true;
        }
        return needToShow;
    }

    /**
     * this is time to rate on Google play
     */
    public static boolean isNeedToShowRateDialog() {
        // True only at exactly 9, one below the more-apps threshold of 10, so the two prompts fall
        // on different counts; it does not reset, so it stays true while the counter remains 9.
        return Storage.getMoreAppsCounter() == 9;
    }




    public static void showDoYouLikeOurAppDialog(final Context context) {
        // Starts as a yes/no question; either answer rewrites this same open dialog into a second
        // step instead of opening a new one.
        final LikulatorDialog dialog = new LikulatorDialog(context, R.drawable.ic_like_popup, R.string.do_you_like_our_app, R.string.no, R.string.yes, null, null);
        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show send feedback
                dialog.setIconResId(R.drawable.ic_feedback_popup);
                dialog.setMessageResId(R.string.please_send_feedback);
                dialog.setLeftButtonTextResId(R.string.no_thanks);
                dialog.setRightButtonTextResId(R.string.send_feedback);
                // Setting null restores the dialog's own handler, which cancels, so No thanks
                // closes it.
                dialog.setLeftButtonClickListener(null);
                dialog.setRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //issue feedback by email
                        DialogUtils.sendFeedback(context);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show dialog to rate
                dialog.setIconResId(R.drawable.ic_rate_popup);
                dialog.setMessageResId(R.string.please_rate_app_in_play_market);
                dialog.setLeftButtonTextResId(R.string.no_thanks);
                dialog.setRightButtonTextResId(R.string.rate);
                dialog.setLeftButtonClickListener(null);
                dialog.setRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RateAppUtil.rateThisApp(context);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    private static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI targets email apps; receiver, subject and body are each
        // Uri.encode'd so spaces and reserved characters survive in the URI.
        Intent sendTo = new Intent(Intent.ACTION_SENDTO);

        String uriText =
                "mailto:" + Uri.encode(context.getString(R.string.feedback_receiver)) +
                        "?subject=" + Uri.encode(context.getString(R.string.feedback_subject)) +
                        "&body=" + Uri.encode(context.getString(R.string.feedback_hint));

        sendTo.setData(Uri.parse(uriText));

        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(sendTo, 0);
        // If no activity handles mailto, the feedback falls back to a text/plain ACTION_SEND
        // through a chooser, which any app accepting text can take.
        if (!queryIntentActivities.isEmpty()) {
            context.startActivity(sendTo);
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // EXTRA_EMAIL expects a String array, even for a single address.
            send.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.feedback_receiver) });
            send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
            send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feedback_hint));

            context.startActivity(Intent.createChooser(send, "Feedback"));
        }
    }

    public static void showLoginDialog(Context context, DialogInterface.OnClickListener clickListener) {
        final AlertDialog.Builder loginDialog = new AlertDialog.Builder(context);
        // Unlike the other AlertDialogs here this one stays cancelable, so Back dismisses it
        // without calling clickListener.
        loginDialog.setMessage(R.string.please_login).setPositiveButton(R.string.login_big, clickListener).setNegativeButton(R.string.cancel, null);
        loginDialog.show();
    }
}
