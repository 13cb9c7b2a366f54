/*
 * Runs once per process to set up shared libraries. It keeps a static reference to itself,
 * configures Universal Image Loader, installs the custom crash handler, and initializes
 * ActiveAndroid and JPush (in debug mode).
 */
package com.nortatra.fishmarket;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.aldenex.frame.generalutils.CrashHandler;

public class NortatraApplication extends Application {

    /**
     * Set in onCreate, so it is null until Application.onCreate has run.
     */
    public static NortatraApplication myApplication;
    @Override
    public void onCreate() {
        super.onCreate();
        myApplication=this;
        initImage();
        CrashHandler.getInstance().setCustomCrashHanler(getApplicationContext());
        ActiveAndroid.initialize(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the ActiveAndroid setup from onCreate. Android calls onTerminate only in
        // emulated processes, not on production devices.
        ActiveAndroid.dispose();
    }

    private void initImage() {
        // Image loading settings: threads run below normal priority; only one size per image is
        // kept in memory; disk cache file names are MD5 hashes of URIs; the disk cache is capped
        // at 100 × 1024 × 1024 = 104,857,600 bytes; and LIFO order loads the most recently
        // requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2) // 降低线程的优先级保证UI线程不受太多影响
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())// MD5加密来保存URI名称
                .diskCacheSize(100 * 1024 * 1024) // 指定缓存区大小
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
    }
}
