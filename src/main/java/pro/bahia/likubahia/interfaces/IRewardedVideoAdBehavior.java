package pro.bahia.likubahia.interfaces;

/**
 * Fetching the user's fans, with the result given to a listener.
 */
public interface IRewardedVideoAdBehavior {

    /**
     * Requests the user's fans.
     *
     * @param listener notified when the fans are got.
     */
    void getMyFans(OnGetMyFansListener listener);

}
