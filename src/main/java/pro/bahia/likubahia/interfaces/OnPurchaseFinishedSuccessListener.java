/*
 * Declares one callback that is invoked when a purchase finishes successfully.
 */
package pro.bahia.likubahia.interfaces;

public interface OnPurchaseFinishedSuccessListener {
    void onPurchaseFinishedSuccess();
}
