package pro.bahia.likubahia.utils;

/** Helps to show advertisements more along than on every users click
 * Usage:
 *      - in onCreate method call AdvertisingUtil.getInstance().incrementCounter();
 *      - when you finally want to show the ad call AdvertisingUtil.getInstance().needToShow();
 *      - check first if we need to show the ad-> AdvertisingUtil.getInstance().isNeedToShow()
 *      -----when ad disappeared ---> AdvertisingUtil.getInstance().resetCounter();
 *
 */
public class AdvertisingUtil {

    /**
     * Lazily created and not synchronized, so it is meant to be used from one thread.
     */
    private static AdvertisingUtil advertisingUtil;
    //starts at ADVERTISE_SHOWING_VALUE so the ad can be shown right away
    private int mCounter = ADVERTISE_SHOWING_VALUE;

    public static AdvertisingUtil getInstance() {
        if (advertisingUtil == null) {
            advertisingUtil = new AdvertisingUtil();
        }
        return advertisingUtil;
    }

    //static field to check for our counter
    public static final int ADVERTISE_SHOWING_VALUE = 5;

    //increments our counter
    public void incrementCounter(){
        // After resetCounter(), five increments (0 to 5) are needed before isNeedToShow() returns
        // true again.
        mCounter++;
    }

    //sets our counter to showing value which means that we are ready to show
    //the ad.
    public void needToShow(){
        mCounter = ADVERTISE_SHOWING_VALUE;
    }

    //resets counter
    public void resetCounter(){
        mCounter = 0;
    }

    //checks if we are ready to show the advertisement or no
    public boolean isNeedToShow() {
        // The counter has no upper bound. Any value from 5 upward means show.
        return mCounter >= ADVERTISE_SHOWING_VALUE;
    }
}
