/*
 * Shows short toasts from text or from a string resource; the resource variant resolves the string
 * through the given context first.
 */
package com.aldenex.frame.generalutils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示工具
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
