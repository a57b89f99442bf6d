/*
 * Covers the entry screens with the StubHost server up. The splash hands over to login and
 * finishes, the login logo fades in, and the terms link opens the terms screen. Guest entry is
 * gated by a terms dialog: cancel keeps the user on login, and OK opens the main screen in guest
 * mode. With no active network, guest entry stops at an alert instead.
 */
package pro.bahia.likubahia.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.host.StubHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher to the login screen, and on from there as a guest or to the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubHost host = new StubHost();

    @Test
    public void splashLeadsToLoginWhoseLinkShowsTheTerms() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StubHost.run(5000);
        // The followed activity is assigned to LoginActivity, so the test fails if the splash
        // started anything else.
        LoginActivity login = StubHost.follow(splash);
        assertTrue(splash.isFinishing());
        StubHost.run(2000);
        // The logo text has faded in.
        assertEquals(255, ((ImageView) login.findViewById(R.id.iv_logo_text)).getImageAlpha());
        assertEquals(1f, login.findViewById(R.id.iv_logo_text).getAlpha(), 0f);
        login.findViewById(R.id.tv_terms_and_policy).performClick();
        TermOfServiceActivity terms = StubHost.follow(login);
        String text = ((TextView) terms.findViewById(R.id.tv_terms_of_service)).getText().toString();
        // The text is passed as the failure message, so a wrong terms text shows up in the test
        // report.
        assertTrue(text, text.startsWith("Terms of service and privacy policy"));
    }

    @Test
    public void guestAgreesToTermsOnFirstStart() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_guest).performClick();
        // On a first start the guest tap shows the terms dialog, which ShadowDialog gives as the
        // latest one.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.terms_dialog_btn_cancel).performClick();
        assertFalse(terms.isShowing());
        // After cancel nothing has been started, so a refusal leaves the user on login.
        assertNull(shadowOf(login).getNextStartedActivity());

        // terms is not looked up again, so the OK tap below relies on the second guest tap showing
        // the same dialog instance.
        login.findViewById(R.id.btn_guest).performClick();
        terms.findViewById(R.id.terms_dialog_btn_ok).performClick();
        // Agreeing finishes login, and StubHost.follow then picks up the MainActivity it started.
        assertTrue(login.isFinishing());
        MainActivity main = StubHost.follow(login);
        // Guest mode (1): the rating screen has no own header and no user name.
        assertEquals(View.GONE, main.findViewById(R.id.ll_header).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_name).getVisibility());
    }

    @Test
    public void withoutNetworkGuestGoesNowhere() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the connectivity check see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_guest).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection", shadowOf(dialog).getTitle().toString());
        // The alert's positive button only dismisses it: nothing starts, and login stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
