package pro.bahia.likubahia.interfaces;

/**
 * Called back once the user's fans have been requested.
 */
public interface OnGetMyFansListener {

    /**
     * Enum kind of bought version.
     */
    enum MyFansMode {HAS_PRO_VERSION, BOUGHT_PRO_VERSION}

    /**
     * Called when the user's fans are requested.
     */
    void onGetMyFans();

}
