package net.zensalor.android.logwrap;

import android.util.Log;

/**
 * Stand-in for the logging library that the android.support-era classes call, which no registry
 * serves: logs through android.util.Log under one tag; d() with no message logs the calling method.
 */
public final class LogWrap {
    private static final String TAG = "CountdownList";

    private LogWrap() {}

    public static void d() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
