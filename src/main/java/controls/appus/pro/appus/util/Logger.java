/*
 * Debug logging helpers that tag each message with the calling class's source file name; while
 * DEBUG is false, d and e do nothing, so the stack lookup is skipped.
 */
package controls.appus.pro.appus.util;

public class Logger {
    private static final boolean DEBUG = false;
    private static final int STACK_TRACE_LEVELS_UP = 4;

    private static String getClassName() {
        // The fixed depth only reaches the caller when getClassName is called directly from d or
        // e; one more wrapper layer would make the tag name the wrong class.
        StackTraceElement elem = Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP];
        String fileName = elem.getFileName();
        // Drops the five-character ".java" suffix, e.g. "MainActivity.java" becomes
        // "MainActivity".
        return fileName != null
                ? fileName.substring(0, fileName.length() - ".java".length())
                : "UNKNOWN Class name";
    }

    public static void d(String log) {
        if (DEBUG) {
            android.util.Log.d(getClassName(), log);
        }
    }

    public static void e(String log) {
        if (DEBUG) {
            android.util.Log.e(getClassName(), log);
        }
    }
}
