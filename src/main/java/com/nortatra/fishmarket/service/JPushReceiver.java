/*
 * Shows a short toast when the user opens a JPush notification; every other broadcast action is
 * ignored.
 */
package com.nortatra.fishmarket.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Toast.makeText(context, "极光推送的消息", Toast.LENGTH_SHORT).show();
        }
    }
}
