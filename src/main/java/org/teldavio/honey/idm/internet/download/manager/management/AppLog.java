/*
 * Static wrappers around android.util.Log. Calls made through the empty overloads print nothing.
 * The other overloads join the message and the extra arguments with plain string concatenation,
 * then write at debug, warning or error priority.
 */
package org.teldavio.honey.idm.internet.download.manager.management;

import android.util.Log;

// Overloads with empty bodies are logging calls that are switched off.
public class AppLog {
    public static void logDebug(String tag, String msg) {
    }

    /**
     * The number is appended with no separator, so ("count", 5) logs "count5".
     */
    public static void logDebug(String tag, String msg, int n) {
        Log.d(tag, msg + n);
    }

    public static void logDebug(String tag, String msg, Object obj) {
    }

    /**
     * Arguments are joined without spaces, so a null argument appears as the text "null".
     */
    public static void logDebug(String tag, String msg, Object obj1, Object obj2, Object obj3) {
        Log.d(tag, msg + obj1 + obj2 + obj3);
    }

    public static void logDebug(String tag, String msg, String str) {
        Log.d(tag, msg + str);
    }

    public static void logInfo(String tag, String msg, boolean val) {
    }

    public static void logInfo(String tag, String msg, int val) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg, Object object) {
    }

    /**
     * This is an info-named call, but it still writes at debug priority through Log.d.
     */
    public static void logInfo(String tag, String msg, Object object1, Object object2) {
        Log.d(tag, msg + object1 + object2);
    }

    public static void logInfo(String tag, String msg, Object object1, Object object2, Object object3) {
    }

    public static void logInfo(String tag, String msg, String str) {
    }

    public static void logInfo(String tag, String msg, String str, int val) {
    }

    /**
     * The throwable goes to Log separately, so its stack trace is printed after the message.
     */
    public static void logWarning(String tag, String msg, Throwable ex) {
        Log.w(tag, msg, ex);
    }

    public static void logError(String tag, String msg, Throwable ex) {
        Log.e(tag, msg, ex);
    }

    public static void logTrace(String tag, String msg) {
        Log.d(tag, msg);
    }
}
