/*
 * Shows an app's name, short description and full description in a full-screen dialog that closes
 * through its exit icon. newInstance puts the AppModel into the arguments, and onCreate reads it
 * back. onCreateDialog then builds the dialog through initDialog and fills its text views.
 */
package controls.appus.pro.appus.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import controls.appus.pro.appus.R;
import controls.appus.pro.appus.model.AppModel;

public class ReadMoreDialogFragment extends DialogFragment {
    private static final String BUNDLE_APP_MODEL = "app_model";
    /**
     * Starts as an empty model so the field is not null before onCreate replaces it.
     */
    AppModel appModel = new AppModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default AppModel with the one from the arguments. A null value requests
        // dismissal; the dialog is still built before the dismissal runs, so it gets an empty model.
        appModel = getArguments().getParcelable(BUNDLE_APP_MODEL);
        if (appModel == null) {
            appModel = new AppModel();
            dismiss();
        }

    }

    public static ReadMoreDialogFragment newInstance(AppModel appModel) {
        ReadMoreDialogFragment readMoreDialogFragment = new ReadMoreDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_APP_MODEL, appModel);
        readMoreDialogFragment.setArguments(bundle);
        return readMoreDialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = initDialog();

        String title = appModel.getName();
        String shortDescription = appModel.getShortDescription();
        String description = appModel.getDescription();

        // The exit icon is looked up in the dialog's own content view, which initDialog set.
        ImageView button = dialog.findViewById(R.id.iv_exit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });


        TextView tvTitle = dialog.findViewById(R.id.tv_app_title);
        TextView tvShortDescription = dialog.findViewById(R.id.tv_short_description);
        TextView tvDescription = dialog.findViewById(R.id.tv_description);

        // Each text is set only when non-empty, so a missing value leaves the layout's own text in
        // place. The descriptions are trimmed of surrounding whitespace.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(shortDescription)) {
            tvShortDescription.setText(shortDescription.trim());
        }
        if (!TextUtils.isEmpty(description)) {
            tvDescription.setText(description.trim());
        }


        return dialog;
    }

    @NonNull
    private Dialog initDialog() {
        Dialog dialog = new Dialog(getActivity());
        // Back presses and touches outside do not cancel it, leaving the exit icon as the way out.
        dialog.setCancelable(false);
        // The title feature must be requested before setContentView, as Android requires for
        // window features.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), android.R.color.transparent)));
        dialog.setContentView(R.layout.alert_dialog_controls_layout);
        // Set after the content so the transparent window fills the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
