// Stand-in for the Google Play in-app billing helper (IabHelper of the billing samples): no store
// is reached and no key is checked. Every purchase answers unpaid, unless a test's own call to
// payNextPurchase makes the next purchase of that SKU succeed.
package pro.bahia.likubahia.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static String paidSku;

    private int requestCode = -1;

    /**
     * Purchases need no startSetup first, unlike the sample helper, which refuses a flow before
     * setup is done.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Not in the real API: a test's switch. The next purchase of this SKU succeeds, once.
     */
    public static void payNextPurchase(String sku) {
        paidSku = sku;
    }

    /**
     * Answers at once, as if the store's purchase screen had come back.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        // The real helper reports a finished flow from handleActivityResult; this one never does,
        // and never throws IabAsyncInProgressException.
        this.requestCode = requestCode;
        if (sku.equals(paidSku)) {
            paidSku = null;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled"), null);
        }
    }

    /**
     * Takes only the result of its own purchase flow's request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == this.requestCode;
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
