/*
 * Gathers UI helpers. shareUserInfo fills an inflated infographic layout with the current user's
 * stats from CurrentUserHelper, draws that view into a bitmap and opens the Facebook share dialog
 * with it. dpToPx and pxToDp convert between units using the application's display density.
 * createProgressDialog shows a non-cancelable dialog with a custom layout on a transparent
 * background.
 */
package pro.bahia.likubahia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.application.LikulatorApplication;
import pro.bahia.likubahia.models.UpdateProfileModel;

public class CommonUtils {
    public static void shareUserInfo(Activity activity,Bitmap userBitmap){
        //fill the view with information
        LayoutInflater layoutInflater=activity.getLayoutInflater();
        // Inflated with no parent, so the view is never attached to a window; it exists only to be
        // drawn into the shared bitmap.
        View infographicView=layoutInflater.inflate(R.layout.view_infographic,null);

        ImageView imageView=infographicView.findViewById(R.id.info_user_logo);
        TextView name=infographicView.findViewById(R.id.info_username);
        TextView rating=infographicView.findViewById(R.id.info_user_rating);
        TextView totalLikes=infographicView.findViewById(R.id.info_user_total_likes);
        TextView photos=infographicView.findViewById(R.id.info_photo_count);
        TextView photoLikes=infographicView.findViewById(R.id.info_photo_likes);
        TextView posts=infographicView.findViewById(R.id.info_posts_count);
        TextView postsLikes=infographicView.findViewById(R.id.info_posts_likes);
        TextView videos=infographicView.findViewById(R.id.info_video_count);
        TextView videoLikes=infographicView.findViewById(R.id.info_video_likes);

        // Reads the shared current-user model; before any setUserModel call this is a freshly
        // constructed UpdateProfileModel, so the view shows its default values.
        UpdateProfileModel updateProfileModel= CurrentUserHelper.getUserHelper().getUserModel();

        imageView.setImageBitmap(userBitmap);
        name.setText(updateProfileModel.getName());
        // formatCount groups digits by three with spaces, so a rating of 12345 shows as 12 345.
        rating.setText(StringUtils.formatCount(updateProfileModel.getRating()));
        totalLikes.setText(StringUtils.formatCount(updateProfileModel.getTotalLikes()));
        // The label text and the formatted count are joined by one space, giving the photos label
        // followed by, for example, 1 234.
        photos.setText(activity.getResources().getString(R.string.photos_)
                +" "+StringUtils.formatCount(updateProfileModel.getPhotoCount()));
        photoLikes.setText(StringUtils.formatCount(updateProfileModel.getPhotoLikes()));
        posts.setText(activity.getResources().getString(R.string.posts_)
                +" "+StringUtils.formatCount(updateProfileModel.getPostCount()));
        postsLikes.setText(StringUtils.formatCount(updateProfileModel.getWallLikes()));
        videos.setText(activity.getResources().getString(R.string.videos_)
                +" "+StringUtils.formatCount(updateProfileModel.getVideoCount()));
        videoLikes.setText(StringUtils.formatCount(updateProfileModel.getVideoLikes()));


        // Every text and the image must already be set here, because the bitmap captures the view
        // as it is at this point.
        Bitmap drawingCache=ImageUtil.loadBitmapFromView(infographicView);
        //creates a sharing object and adds drawingCache to it
        SharePhoto sharePhoto=new SharePhoto.Builder().setBitmap(drawingCache).build();

        // Builds the content with the fixed hashtag and the single photo made from the rendered
        // view.
        SharePhotoContent content = new SharePhotoContent.Builder().setShareHashtag(
                new ShareHashtag.Builder().setHashtag("#CountMyLikes").build()).addPhoto(sharePhoto).build();

        ShareDialog shareDialog = new ShareDialog(activity);
        // NATIVE mode asks the installed Facebook app to show the share dialog.
        shareDialog.show(content, ShareDialog.Mode.NATIVE);
    }

    /**
     * Scales by the display density. For example, at density 2, 10 dp gives 20 px. The result is
     * rounded to the nearest int.
     */
    public static int dpToPx(int dp) {
        // Uses the application context, so the conversion needs no Activity; both methods depend
        // on LikulatorApplication's context being available.
        DisplayMetrics displayMetrics = LikulatorApplication.getContext().getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * The inverse of dpToPx. At density 2, 21 px gives 10.5, which rounds to 11 dp.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = LikulatorApplication.getContext().getResources().getDisplayMetrics();
        return Math.round(px / displayMetrics.density);
    }

    public static ProgressDialog createProgressDialog(Context mContext) {
        // show() is called before setContentView because showing runs the dialog's own creation,
        // which installs the default progress content; a layout set earlier would be replaced.
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            // If the context's window token is no longer valid, the BadTokenException is swallowed
            // and the dialog is still configured and returned.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        // The transparent window background leaves only the custom layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progress_dialog_layout);
        return dialog;
    }
}
