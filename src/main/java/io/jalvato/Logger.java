/*
 * Wraps android.util.Log under one tag. Debug lines are printf-formatted and written only in debug
 * mode, while error lines are written unconditionally.
 */
package io.jalvato;

import android.util.Log;

import java.util.MissingFormatArgumentException;

public class Logger {

    public static void d(String format, Object... args) {
        if (!JalvaTo.isDebugMode) return;
        try {
            Log.d(Constants.LOG_TAG, String.format(format, args));
        } catch (MissingFormatArgumentException e) {
            Log.d(Constants.LOG_TAG, format);
        } catch (Exception e) {
            Log.d(Constants.LOG_TAG, e.toString());
        }
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(Constants.LOG_TAG, msg, throwable);
    }

    public static void e(String msg) {
        Log.e(Constants.LOG_TAG, msg);
    }
}
