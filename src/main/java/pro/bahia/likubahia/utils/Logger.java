package pro.bahia.likubahia.utils;

import android.util.Log;

public class Logger {

    /**
     * When false, every log call does nothing.
     */
    private static final boolean DEBUG = true;

    private static final int STACK_TRACE_LEVELS_UP = 4;

    public static void d(String s) {
        if (DEBUG)
            Log.d(Constants.LOG_TAG, getClassName() + " " + s);
    }
    public static void e(String s){
        if(DEBUG){
            Log.e(Constants.LOG_TAG,getClassName()+" "+s);
        }
    }

    private static String getClassName() {
        // On Android, frames 0 and 1 are the stack walk itself, 2 is getClassName and 3 is d or e,
        // so index 4 is their caller. Calling getClassName from a different depth names a
        // different frame.
        String fileName = Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP].getFileName();
        // Removes the 5 characters of ".java", e.g. "MainActivity.java" becomes "MainActivity".
        return fileName != null ? fileName.substring(0, fileName.length() - 5) : "UNKNOWN Class name";
    }
}
