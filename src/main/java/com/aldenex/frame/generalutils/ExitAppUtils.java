/*
 * A singleton that finishes the given Activity only when the back key is pressed twice within two
 * seconds, showing a hint toast after the first press.
 */
package com.aldenex.frame.generalutils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * 连按两次返回键退出程序
 */
public class ExitAppUtils {

    /**
     * Window in milliseconds for the second press.
     */
    private static final long EXIT_INTERVAL = 2000;

    private static ExitAppUtils instance;

    private long lastBackTime;

    private ExitAppUtils() {
    }

    public static synchronized ExitAppUtils getInstance() {
        if (instance == null) {
            instance = new ExitAppUtils();
        }
        return instance;
    }

    /**
     * 在 onKeyDown 中调用：第一次按返回键提示，2 秒内再按一次则结束界面
     */
    public void outSystem(Activity activity, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        // uptimeMillis does not jump with wall-clock changes; a lastBackTime of 0 marks no pending
        // first press.
        long now = SystemClock.uptimeMillis();
        if (lastBackTime == 0 || now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now;
            ToastUtil.showToast(activity, "再按一次退出程序");
        } else {
            // Resetting means a later back press starts over with the hint.
            lastBackTime = 0;
            activity.finish();
        }
    }
}
