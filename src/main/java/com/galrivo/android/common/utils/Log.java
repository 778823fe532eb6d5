package com.galrivo.android.common.utils;

/**
 * The library's log, handing on to {@link android.util.Log}.
 */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
