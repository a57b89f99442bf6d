/*
 * Declares two click callbacks, one for watching an ad and one for buying pro.
 */
package pro.bahia.likubahia.interfaces;

public interface OnGetFansDialogListener {
    void onWatchAdClicked();
    void onBuyProClicked();
}
