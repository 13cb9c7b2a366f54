/*
 * Reads the app's own package info from PackageManager and exposes its version code and name,
 * turning a missing package into 0 or an empty string instead of an exception.
 */
package com.aldenex.frame.generalutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class ApkUtil {

    /**
     * Flag 0 asks for no extra package details; only version fields are read.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** versionCode，取不到时返回 0 */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** versionName，取不到时返回 "" */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName can be null even when the lookup succeeds, so both cases fall back to "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 同 getAppVersionName */
    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }
}
