/*
 * Launch screen that starts JPush and calls GeneralUtil.getWindowAttrribute(). After a one-second
 * delay it posts message 0 to its handler, which picks LeadingActivity or MainActivity by
 * comparing the stored version name with the installed one. JPush onResume/onPause are forwarded,
 * and onDestroy() clears any handler work still pending.
 */
package com.nortatra.fishmarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.nortatra.fishmarket.MainActivity;
import com.aldenex.frame.generalutils.ApkUtil;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;

/**
 * 启动页
 */

public class SplashActivity extends Activity {

    /**
     * Created during construction on the UI thread with no looper argument, so it runs on the main
     * looper. Only what == 0 triggers navigation.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    toWelcomOrMainActivity();
                    break;
                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JPushInterface.init(this);
        GeneralUtil.getWindowAttrribute(this);
        // Both the delayed runnable and the message it sends go through mHandler, so
        // removeCallbacksAndMessages(null) cancels either stage.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen before the delay ends cancels the navigation.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 跳转到欢迎页或者主页面
     */
    private void toWelcomOrMainActivity() {
        // Counts as a first run when no version name is stored or the stored one differs, so an
        // upgrade also shows LeadingActivity; for example stored "1.0" with installed "1.1" gives
        // true.
        boolean isFirstRun = false;
        String versionName = ApkUtil.getVersionName(this);
        if (SharedPreferencesUtil.getString(this, "versionName") != null) {
            if (!SharedPreferencesUtil.getString(this, "versionName").equals(versionName)) {
                isFirstRun = true;
            } else {
                isFirstRun = false;
            }
        } else {
            isFirstRun = true;
        }
        if (isFirstRun) {
            Intent intent = new Intent(SplashActivity.this, LeadingActivity.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        }
        // Saved after starting the next screen, so the next launch with the same version goes
        // straight to MainActivity.
        SharedPreferencesUtil.putString(this, "versionName", versionName);
        // Finishing removes the splash from the back stack, so back does not return to it.
        finish();
    }
}
