package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash-report service, which is not served here: it writes to the device log.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }
}
