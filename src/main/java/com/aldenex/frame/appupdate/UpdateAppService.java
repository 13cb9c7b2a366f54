/*
 * Downloads an update APK on the IntentService worker thread, shows progress in a notification and
 * opens the installer once the file is complete. UpdateAppDialog starts it with apkUrl and
 * versionName extras. onHandleIntent first builds the notification and removes the APK saved for
 * the installed version, then streams the response body into the file for the new version.
 * "appFileSize" holds the content length before streaming and the bytes actually written
 * afterwards; the dialog compares that value with the file on disk to choose between downloading
 * and installing. A thrown exception during the request or copy turns the notification into a
 * failure message.
 */
package com.aldenex.frame.appupdate;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.aldenex.frame.R;
import com.aldenex.frame.generalutils.ApkUtil;
import com.aldenex.frame.generalutils.FileUtils;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 版本更新服务
 */
public class UpdateAppService extends IntentService {

    /**
     * Bytes read per loop pass; each pass can post at most one progress update.
     */
    private static final int BUFFER_SIZE = 10 * 1024;

    private String TAG = "UpdateAppService";

    private NotificationManager mNotificationManager;

    private NotificationCompat.Builder mBuilder;

    /**
     * One fixed id, so progress, success and failure all replace the same notification.
     */
    private int notifyId = 102;


    public UpdateAppService() {
        super("UpdateAppService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs for every intent, so each download gets a fresh builder. It must come before
        // updateProgress, installApk or the catch block, which all use mBuilder and
        // mNotificationManager.
        initNotify();
        String urlStr = intent.getStringExtra("apkUrl");
        String versionName = intent.getStringExtra("versionName");
        String installedVersion = ApkUtil.getAppVersionName(this);
        BufferedSink sink = null;
        BufferedSource source = null;
        Log.i("taglv_tag", "urlStr = " + urlStr);

        // The file saved under the installed version's name belongs to an update that is now
        // installed, so it is removed before the new download.
        if (FileUtils.isFileExist(GeneralUtil.getAPKSaveFilePath(this, installedVersion))) {
            FileUtils.deleteFile(GeneralUtil.getAPKSaveFilePath(this, installedVersion));
        }
        try {
            Request request = new Request.Builder().url(urlStr).build();
            Response response = OKHttpUtils.getInstance().getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                if (!FileUtils.isFileExist(GeneralUtil.getAPKSaveFilePath(this, versionName))) {
                    FileUtils.makeDirs(GeneralUtil.getAPKSaveFilePath(this, versionName));
                }

                File apkFile = new File(GeneralUtil.getAPKSaveFilePath(this, versionName));

                // OkHttp returns -1 when the server sends no length, and in that case the progress
                // below stays at 0.
                long byteTotal = response.body().contentLength();
                // Recording the expected size before copying means a download cut short leaves a
                // file whose size differs from this value.
                SharedPreferencesUtil.putString(this, "appFileSize", byteTotal + "");
                byte[] buffer = new byte[BUFFER_SIZE];
                long byteSum = 0;
                int byteLen = 0;
                int oldProgress = 0;

                source = Okio.buffer(response.body().source());
                sink = Okio.buffer(Okio.sink(apkFile));
                while ((byteLen = source.read(buffer)) != -1) {
                    byteSum += byteLen;
                    sink.write(buffer, 0, byteLen);
                    // Integer percent, for example 5,120,000 of 10,240,000 bytes gives 50.
                    int progress = byteTotal > 0 ? (int) (byteSum * 100L / byteTotal) : 0;
                    // 如果进度与之前进度相等，则不更新，如果更新太频繁，否则会造成界面卡顿
                    if (progress != oldProgress) {
                        updateProgress(progress);
                    }
                    oldProgress = progress;
                }
                // Closing flushes the buffered bytes so the file is complete before its size is
                // recorded and the installer opens it.
                sink.close();
                // Replaces the content length with the number of bytes actually written, so the
                // value matches the file even when the length was unknown.
                SharedPreferencesUtil.putString(this, "appFileSize", byteSum + "");
                installApk(apkFile);
            } else {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Calling setProgress(0, 0, false) removes the progress bar, leaving only the failure
            // text.
            mBuilder.setContentTitle(getString(R.string.text_app_update_downloading_fail)).setContentText(getString(R.string
                    .text_app_update_downloading_fail)).setProgress(0, 0, false);
            mNotificationManager.notify(notifyId, mBuilder.build());
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the shared mBuilder and mNotificationManager; nothing is posted until updateProgress,
     * installApk or the failure path calls notify.
     */
    private void initNotify() {
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(pendingintent).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                .setOngoing(false)//可滑动删除
                .setSmallIcon(R.mipmap.app_icon);
    }

    /**
     * Called only when the integer percent changes, so a full download posts at most about a
     * hundred updates.
     */
    private void updateProgress(int progress) {
        // 更改通知内容
        mBuilder.setContentTitle(getString(R.string.text_app_update_downloading))
                .setContentText(getString(R.string.text_app_update_current_progress) + progress + "%").setTicker(getString(
                R.string.text_app_update_downloading))
                .setProgress(100, progress, false);

        Intent notificationIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * Marks the notification as complete, opens the installer for the file and attaches the same
     * install intent to the notification.
     */
    private void installApk(File apkFile) throws Exception {
        mBuilder.setContentTitle(getString(R.string.text_app_update_downloading_success)).setContentText(getString(R.string
                .text_app_update_downloading_success))
                .setProgress(100, 100, false);

        // Mode 644 makes the file readable by other processes, such as the package installer,
        // while only the owner can write to it.
        String[] command = {"chmod", "644", apkFile.toString()};

        ProcessBuilder builder = new ProcessBuilder(command);
        builder.start();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        Notification n = mBuilder.build();
        // Auto-cancel makes a tap on the notification remove it.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(notifyId, n);
        mNotificationManager.cancel(notifyId);
    }

}
