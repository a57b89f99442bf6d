/*
 * Persists flags and counters in one private SharedPreferences file, fetched through the
 * application context on every call. Each setter writes one key with apply(), which updates memory
 * at once and writes to disk in the background. Getters supply defaults for missing keys: the
 * first-start and new-feature flags default to true, counters to 0 and the pro flag to false.
 */
package pro.bahia.likubahia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import pro.bahia.likubahia.application.LikulatorApplication;

/**
 * Used to help the storing processing locally by purpose of saving some variables
 */

public class Storage {

    /**
     * These names are package-private, so other classes in utils can read the same file and keys.
     */
    static final String SHARED_PREFERENCES_NAME = "likulator_fb_prefs";

    static final String KEY_FIRST_START = "first_start_key";
    static final String KEY_FIRST_START_MAIN = "first_start_main_key";
    /**
     * The key contains a space; renaming any key here makes its stored value unreachable, and the
     * getter then returns its default.
     */
    private static final String KEY_FIRST_START_NEW_FEATURE="new feature";
    static final String KEY_TAB_CHANGE_COUNTER = "tab_change_counter";
    static final String KEY_MORE_APPS_COUNTER = "more_apps_counter";
    static final String KEY_IS_PRO_VERSION = "is_pro_version";

    private static final boolean IS_FIRST_START = true;

    private static SharedPreferences getSharedPreferences() {
        return LikulatorApplication.getContext().getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setFirstStart(boolean isFirstStart) {
        getSharedPreferences().edit().putBoolean(KEY_FIRST_START, isFirstStart).apply();
    }

    public static boolean getFirstStart() {
        // A missing key counts as a first start, so a fresh install reads true until
        // setFirstStart(false) is called.
        return getSharedPreferences().getBoolean(KEY_FIRST_START, IS_FIRST_START);
    }

    public static void setMainFirstStart(boolean isFirstStart) {
        getSharedPreferences().edit().putBoolean(KEY_FIRST_START_MAIN, isFirstStart).apply();
    }

    public static boolean getMainFirstStart() {
        // Tracked separately from the first-start flag, so each screen's first start can be
        // cleared on its own.
        return getSharedPreferences().getBoolean(KEY_FIRST_START_MAIN, IS_FIRST_START);
    }

    public static void setTabChangeCounter(int value) {
        getSharedPreferences().edit().putInt(KEY_TAB_CHANGE_COUNTER, value).apply();
    }

    public static int getTabChangeCounter() {
        return getSharedPreferences().getInt(KEY_TAB_CHANGE_COUNTER, 0);
    }

    public static void incrementMoreAppsCounter(){
        // Reads the stored count, or 0 when the key is absent, and writes back one more; a missing
        // key therefore becomes 1.
        int counter = getMoreAppsCounter();
        counter++;
        getSharedPreferences().edit().putInt(KEY_MORE_APPS_COUNTER, counter).apply();
    }

    public static void setMoreAppsCounter(int value){
        getSharedPreferences().edit().putInt(KEY_MORE_APPS_COUNTER, value).apply();
    }

    public static int getMoreAppsCounter(){
        return getSharedPreferences().getInt(KEY_MORE_APPS_COUNTER, 0);
    }

    public static void setProVersion(boolean value) {
        getSharedPreferences().edit().putBoolean(KEY_IS_PRO_VERSION, value).apply();
    }

    public static boolean isProVersion() {
        // Defaults to false, so pro stays off until setProVersion(true) has been stored.
        return getSharedPreferences().getBoolean(KEY_IS_PRO_VERSION, false);
    }

    public static boolean isNewFeatureAvailable(){
        // Stays true until cancelNewFeature writes false; no method here sets it back to true.
        return getSharedPreferences().getBoolean(KEY_FIRST_START_NEW_FEATURE,true);
    }

    public static void cancelNewFeature(){
        getSharedPreferences().edit().putBoolean(KEY_FIRST_START_NEW_FEATURE,false).apply();
    }
}
