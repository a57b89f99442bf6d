/*
 * Drives the "my fans" screen, gated behind PRO or a rewarded ad, and the drawer's PRO purchase,
 * through Robolectric. Every path goes through fansDialog, which taps a button, checks the label
 * of the chosen dialog button, clicks it and runs the host for 500 between steps. The ad fill and
 * the next purchase's payment are static settings that persist across tests, so resetStandIns puts
 * both back after each test. Whether PRO is stored is read back from Storage.
 */
package pro.bahia.likubahia.activities;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.host.StubHost;
import pro.bahia.likubahia.utils.Storage;
import pro.bahia.likubahia.utils.billing.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pro.bahia.likubahia.fragments.AllProfileFragmentTest.find;
import static pro.bahia.likubahia.fragments.AllProfileFragmentTest.mainAsAva;
import static pro.bahia.likubahia.fragments.AllProfileFragmentTest.until;

/**
 * My fans behind PRO or a rewarded ad; buying PRO in the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFansTest {

    @Rule
    public StubHost host = new StubHost();

    @After
    public void resetStandIns() {
        // Both settings are static, so a paid purchase or ad fill left over from one test would
        // change the next test's outcome.
        MobileAds.setFill(false);
        IabHelper.payNextPurchase(null);
    }

    /** Taps the button and answers the fans dialog: buy PRO (positive) or watch an ad (neutral). */
    private static void fansDialog(View button, int which, int text) {
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the label before clicking, so a dialog whose buttons are ordered differently
        // fails here rather than silently taking the other path.
        assertEquals(button.getContext().getString(text), dialog.getButton(which).getText());
        dialog.getButton(which).performClick();
        // Gives the purchase or ad callback time to arrive before the caller checks its result.
        StubHost.run(500);
    }

    @Test
    public void myFans() throws Exception {
        MainActivity main = mainAsAva();
        View likes = main.findViewById(R.id.ll_likes_count);

        // Unpaid purchase, then an ad without fill: no fans.
        fansDialog(likes, AlertDialog.BUTTON_POSITIVE, R.string.buy_pro);
        // No payment is queued and no ad fill is set at this point, so both choices fail: buying
        // leaves PRO unset, and the ad ends in the failed-to-load message.
        fansDialog(likes, AlertDialog.BUTTON_NEUTRAL, R.string.watch_ads);
        assertEquals(main.getString(R.string.msg_failed_to_load_ad), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(Storage.isProVersion());
        // Checks that neither failed path opened the fans screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A rewarded ad watched to its end opens the fans, most likes first; a tap opens that fan on Facebook.
        MobileAds.setFill(true);
        fansDialog(likes, AlertDialog.BUTTON_NEUTRAL, R.string.watch_ads);
        MyFansActivity fans = StubHost.follow(main);
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.rv_my_fans);
        // Avatars come from Facebook's address, which does not resolve here: the placeholder.
        until(() -> list.getChildCount() == 4 && ((ImageView) list.getChildAt(3).findViewById(R.id.iv_user_photo)).getDrawable() != null);
        String rows = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.tv_number, R.id.tv_user_name, R.id.tv_like_count}) {
                rows += ((TextView) list.getChildAt(i).findViewById(id)).getText() + " ";
            }
        }
        // Rows read as rank, name and like count, ordered by likes 5, 4, 3, 2, which sum to Ava's
        // total of 14.
        assertEquals("1 Ben Okafor 5 2 Cleo Varga 4 3 Dmitri Sato 3 4 Eve Rios 2 ", rows);
        StubHost.screenshot(fans, "my-fans");
        list.getChildAt(0).performClick();
        // Row 0 is Ben Okafor, so the tap opens the Facebook page for id 100002.
        assertEquals("https://www.facebook.com/100002", shadowOf(fans).getNextStartedActivity().getDataString());

        // Paid, from the own profile: PRO stored, the profile's ad gone, the fans open; then at once.
        main.findViewById(R.id.iv_avatar).performClick();
        ProfileActivity profile = StubHost.follow(main);
        // The ad is confirmed visible beforehand, so its disappearance later can only come from
        // the purchase.
        assertTrue(profile.findViewById(R.id.adView).isShown());
        IabHelper.payNextPurchase("pro_version");
        fansDialog(profile.findViewById(R.id.btn_my_fans), AlertDialog.BUTTON_POSITIVE, R.string.buy_pro);
        assertTrue(Storage.isProVersion());
        assertFalse(profile.findViewById(R.id.adView).isShown());
        assertEquals(MyFansActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Holds the latest dialog so the next assertion can prove that tapping likes once PRO is
        // stored opens no new dialog and goes straight to the fans.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        likes.performClick();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MyFansActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyProInDrawer() throws Exception {
        MainActivity main = mainAsAva();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_buy_pro, 0);
        StubHost.run(500);
        // The first tap has no payment queued, so PRO stays unset and the buy button remains on
        // screen for the second try.
        find(main, R.id.btn_buy, null).performClick();
        StubHost.run(500);
        assertFalse(Storage.isProVersion());

        IabHelper.payNextPurchase("pro_version");
        find(main, R.id.btn_buy, null).performClick();
        StubHost.run(500);
        assertTrue(Storage.isProVersion());
        // find only returns shown views, so null means the buy button was hidden or removed after
        // payment.
        assertNull(find(main, R.id.btn_buy, null));
    }
}
