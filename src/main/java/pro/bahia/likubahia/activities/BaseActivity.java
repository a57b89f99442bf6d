/*
 * Collects behaviour shared by the app's activities. At most one progress dialog is held at a
 * time: showProgressDialog first dismisses any earlier one, and dismissProgressDialog clears the
 * reference, so a repeat call does nothing. onActivityResult turns the sharing dialog's return
 * into an EventBus event for the subscribers that wait for it.
 */
package pro.bahia.likubahia.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.greenrobot.eventbus.EventBus;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.models.EventBusModels.ShareInfoToFacebookModel;
import pro.bahia.likubahia.utils.CommonUtils;
import pro.bahia.likubahia.utils.Constants;

/**
 * Base of every activity of the app: the progress dialog, the keyboard, the toolbar's up arrow and
 * the end of a Facebook share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        // Without this, a second call would overwrite the reference and leave the first dialog on
        // screen with no way to dismiss it.
        dismissProgressDialog();
        progressDialog = CommonUtils.createProgressDialog(this);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes the layout's R.id.toolbar the action bar, with an up arrow that goes back.
     */
    protected void setUpToolbar() {
        // Needs R.id.toolbar in the layout already set by setContentView; without it
        // getSupportActionBar() returns null on the next line.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the back key.
            onBackPressed();
            return true;
        }
        // Other items go to the default handling, which returns false unless something else
        // consumes them.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The share dialog (CommonUtils.shareUserInfo) returns here; the event ends the sharing state
     * of the screens that started it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a cancelled share posts the event as well.
        if (requestCode == Constants.SHARING_DIALOG_REQUEST_CODE) {
            EventBus.getDefault().post(new ShareInfoToFacebookModel());
        }
    }
}
