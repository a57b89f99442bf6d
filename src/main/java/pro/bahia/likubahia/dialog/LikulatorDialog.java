/*
 * A custom Dialog showing an icon, a message and two text buttons, all given as resource ids. The
 * values sit in fields and setData applies them, but it does nothing until onCreate has found the
 * views. Each setter stores its value and calls setData, so a change before show() takes effect at
 * creation and a change afterwards updates the visible dialog at once. A button without its own
 * listener falls back to this dialog's onClick, which cancels it.
 */
package pro.bahia.likubahia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import pro.bahia.likubahia.R;

public class LikulatorDialog extends Dialog implements View.OnClickListener {

    private ImageView ivDialogIcon;
    private TextView tvMessage;
    private TextView tvLeftButton;
    private TextView tvRightButton;

    private int iconResId;
    private int messageResId;

    private int leftButtonTextResId;
    private int rightButtonTextResId;

    private View.OnClickListener leftButtonClickListener;
    private View.OnClickListener rightButtonClickListener;

    /**
     * Set by initViews; setData checks it so setters called before onCreate do not touch views
     * that are still null.
     */
    private boolean viewsInitialized;

    public LikulatorDialog(Context context, int iconResId, int messageResId, int leftButtonTextResId, int rightButtonTextResId, View.OnClickListener leftButtonClickListener, View.OnClickListener rightButtonClickListener) {
        super(context);
        this.iconResId = iconResId;
        this.messageResId = messageResId;
        this.leftButtonTextResId = leftButtonTextResId;
        this.rightButtonTextResId = rightButtonTextResId;
        this.leftButtonClickListener = leftButtonClickListener;
        this.rightButtonClickListener = rightButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window throws once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_likulator);
        // A transparent window background lets only the layout's own shapes show, and MATCH_PARENT
        // width makes the dialog span the window while height wraps its content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        // setData must follow initViews because it writes into the views found there.
        setData();
    }

    private void initViews() {
        ivDialogIcon = findViewById(R.id.iv_dialog_icon);
        tvMessage = findViewById(R.id.tv_dialog_message);
        tvLeftButton = findViewById(R.id.tv_left_button);
        tvRightButton = findViewById(R.id.tv_right_button);
        viewsInitialized = true;
    }

    private void setData() {
        if (!viewsInitialized) {
            return;
        } else {
            ivDialogIcon.setImageResource(iconResId);
            tvMessage.setText(messageResId);
            tvLeftButton.setText(leftButtonTextResId);
            tvRightButton.setText(rightButtonTextResId);

            // A null listener installs this dialog as the handler, so the button cancels it.
            if (leftButtonClickListener != null) {
                tvLeftButton.setOnClickListener(leftButtonClickListener);
            } else {
                tvLeftButton.setOnClickListener(this);
            }
            if (rightButtonClickListener != null) {
                tvRightButton.setOnClickListener(rightButtonClickListener);
            } else {
                tvRightButton.setOnClickListener(this);
            }
        }
    }

    public void setLeftButtonClickListener(View.OnClickListener onClickListener) {
        leftButtonClickListener = onClickListener;
        setData();
    }

    public void setRightButtonClickListener(View.OnClickListener onClickListener) {
        rightButtonClickListener = onClickListener;
        setData();
    }


    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
        setData();
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
        setData();
    }

    public void setLeftButtonTextResId(int leftButtonTextResId) {
        this.leftButtonTextResId = leftButtonTextResId;
        setData();
    }

    public void setRightButtonTextResId(int rightButtonTextResId) {
        this.rightButtonTextResId = rightButtonTextResId;
        setData();
    }

    @Override
    public void onClick(View v) {
        // cancel() rather than dismiss(), so any cancel listener runs before the dialog is
        // dismissed.
        cancel();
    }
}
