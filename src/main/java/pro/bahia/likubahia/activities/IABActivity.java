/*
 * Gives subclass activities an in-app purchase flow for one pro item. onCreate builds a helper
 * with the public key, buyProVersion launches the flow through it, and onActivityResult hands the
 * returned result back to the helper, which then calls purchaseFinishedListener. On a successful
 * purchase of the pro item, the listener saves the pro flag, broadcasts
 * ACTION_PURCHASE_FINISHED_SUCCESS and tells the caller's listener; every other outcome reports
 * failure to that listener. onCreate must run before buyProVersion or onActivityResult, since both
 * use the helper.
 */
package pro.bahia.likubahia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import pro.bahia.likubahia.interfaces.OnBuyProVersionListener;
import pro.bahia.likubahia.utils.Constants;
import pro.bahia.likubahia.utils.Logger;
import pro.bahia.likubahia.utils.Storage;
import pro.bahia.likubahia.utils.billing.IabHelper;
import pro.bahia.likubahia.utils.billing.IabResult;
import pro.bahia.likubahia.utils.billing.Purchase;

public abstract class IABActivity extends BaseActivity {

    public static final String ACTION_PURCHASE_FINISHED_SUCCESS = "pro.bahia.likubahia.activities.ACTION_PURCHASE_FINISHED_SUCCESS";

    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;
    /**
     * Static, so every IABActivity instance shares one helper, and each onCreate replaces it with
     * one bound to the newest activity.
     */
    protected static IabHelper iabHelper;
    /**
     * Set on each buyProVersion call, possibly to null, and read when the purchase completes; a
     * later call overwrites an earlier one.
     */
    private OnBuyProVersionListener mOnBuyProVersionListener;
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.e("Purchase finished: " + result + ", purchase: " + purchase);
            if (iabHelper == null) {
                Logger.e("iabHelper == null");
                if (mOnBuyProVersionListener != null) {
                    mOnBuyProVersionListener.onBuyProVersionFail();
                }
                return;
            }

            // A failed result is reported as failure before purchase is read.
            if (result.isFailure()) {
                Logger.e("Error purchasing: " + result);
                if (mOnBuyProVersionListener != null) {
                    mOnBuyProVersionListener.onBuyProVersionFail();
                }
                return;
            } else {
                Logger.e("Purchase successful.");
                Logger.e("purchase.getSku()= " + purchase.getSku());
                // Only the item that buyProVersion launches unlocks pro; a successful purchase of
                // any other item still reports failure.
                if (purchase.getSku().equals("pro_version")) {
                    Logger.e("purchase.getSku().equals(Constants.SKU_PRO_VERSION) = true");
                    Storage.setProVersion(true);
                    sendResultPurchaseBroadcast();
                    if (mOnBuyProVersionListener != null) {
                        mOnBuyProVersionListener.onBuyProVersionSuccess();
                    }
                } else {
                    if (mOnBuyProVersionListener != null) {
                        mOnBuyProVersionListener.onBuyProVersionFail();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iabHelper = new IabHelper(this, Constants.BASE_64_PUBLIC_KEY);
    }

    protected void buyProVersion() {
        buyProVersion(null);
    }

    protected void buyProVersion(OnBuyProVersionListener onBuyProVersionListener) {
        mOnBuyProVersionListener = onBuyProVersionListener;
        try {
            iabHelper.launchPurchaseFlow(IABActivity.this,
                    "pro_version", RC_REQUEST,
                    purchaseFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.e("Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * Receivers registered for ACTION_PURCHASE_FINISHED_SUCCESS with the default category learn
     * that pro has just been bought.
     */
    private void sendResultPurchaseBroadcast() {
        Intent intentResponse = new Intent();
        intentResponse.setAction(ACTION_PURCHASE_FINISHED_SUCCESS);
        intentResponse.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intentResponse);
    }

    /**
     * The helper reports whether the result belonged to its purchase flow (request code
     * RC_REQUEST); only if it did not does the usual activity handling run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.d("onActivityResult handled by IABUtil.");
        }
    }
}
