/*
 * Every write uses apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a read straight after a write already sees the new value. Instances hold one
 * SharedPreferences for their whole life; static methods look the default file up on each call.
 */
package com.aldenex.frame.generalutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具。
 * 静态方法读写应用默认的配置文件（与 PreferenceManager 的默认文件同名）；
 * 实例方法读写构造时指定名字的文件。
 */
public class SharedPreferencesUtil {

    private SharedPreferences sp;

    public SharedPreferencesUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** 不存在时返回 null */
    public String getStringByKey(String key) {
        return sp.getString(key, null);
    }

    private static SharedPreferences getDefault(Context context) {
        // Uses the same file and mode that PreferenceManager's default preferences use, so values
        // written here are visible to code that reads those.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getDefault(context).edit().putString(key, value).apply();
    }

    /** 不存在时返回 null */
    public static String getString(Context context, String key) {
        return getDefault(context).getString(key, null);
    }

    public static String getString(Context context, String key, String def) {
        return getDefault(context).getString(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getDefault(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getDefault(context).getBoolean(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        getDefault(context).edit().putInt(key, value).apply();
    }

    /** 不存在时返回 0 */
    public static int getInt(Context context, String key) {
        // A stored 0 and a missing key both return 0.
        return getDefault(context).getInt(key, 0);
    }
}
