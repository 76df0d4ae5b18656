/*
 * Sends error and debug messages to Android's log, joining TAG_PREFIX to each caller's tag so that
 * all entries share one filterable prefix.
 */
package app.util;

import android.util.Log;

/** Error logger that prefixes every tag */
public class Logger { 
	// global tag prefix
	public static String TAG_PREFIX = "ANTIQUITY-";
	
	public static void init() {	
	}
	
    public static void logError(String tag, String message, Throwable ex) {
        Log.e(TAG_PREFIX + tag, message, ex);
    }
    
    public static void logError(String tag, Throwable ex) {
        // With no message given, the stack trace text of the throwable is logged as the message.
        Log.e(TAG_PREFIX + tag, Log.getStackTraceString(ex));
    }

    public static void logError(String tag, String message) {
        Log.e(TAG_PREFIX + tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(TAG_PREFIX + tag, message);
    }

    public static void timestamp() {
        System.currentTimeMillis();
    }
}
