/*
 * Renders the privacy-policy string resource as HTML in a text view, under a toolbar whose up
 * button acts as back.
 */
package pro.bahia.likubahia.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import pro.bahia.likubahia.R;

public class TermOfServiceActivity
        extends BaseActivity {

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_terms_of_service);

        final TextView tvPrivacyText = findViewById(R.id.tv_terms_of_service);

        setupToolBar();

        // The fromHtml overload that takes a flag exists from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvPrivacyText.setText(Html.fromHtml(getString(R.string.privacy_policy), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvPrivacyText.setText(Html.fromHtml(getString(R.string.privacy_policy)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen the same way the system back button does.
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void setupToolBar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so getSupportActionBar refers to it
        // here; the empty title clears the toolbar's title text.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }
}
