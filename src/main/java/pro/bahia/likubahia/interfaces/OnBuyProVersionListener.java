/*
 * Declares two callbacks that report whether buying the pro version succeeded or failed.
 */
package pro.bahia.likubahia.interfaces;

public interface OnBuyProVersionListener {
    void onBuyProVersionSuccess();
    void onBuyProVersionFail();
}
