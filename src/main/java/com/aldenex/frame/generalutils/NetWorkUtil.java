/*
 * Reads the active network from ConnectivityManager; both queries treat a missing service, no
 * active network and a network that is not connected in the same way.
 */
package com.aldenex.frame.generalutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 是否有可用的网络连接 */
    public static boolean isNetWorkConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /** 当前网络类型（ConnectivityManager.TYPE_*），无连接时返回 -1 */
    public static int getCurrentNetWorkStatus(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // getType returns a ConnectivityManager.TYPE_* value such as TYPE_WIFI or TYPE_MOBILE.
        return info.getType();
    }
}
