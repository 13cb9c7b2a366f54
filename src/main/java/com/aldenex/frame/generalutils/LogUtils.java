/*
 * Passes info-level messages straight to android.util.Log.
 */
package com.aldenex.frame.generalutils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
