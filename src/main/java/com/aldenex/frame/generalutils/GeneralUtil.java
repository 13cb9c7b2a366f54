/*
 * Unrelated static helpers: error toasts, image loading through Universal-Image-Loader, switching
 * content to the LoadingView error layout, time parsing and formatting, number formatting and
 * string masking, file paths, dp-to-px conversion and screen-size storage. They share no state;
 * date formatters are created per call, and the screen size is stored in SharedPreferencesUtil's
 * default file.
 */
package com.aldenex.frame.generalutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.aldenex.frame.views.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 */
public class GeneralUtil {

    private static final String TAG = "GeneralUtil";

    private static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * 请求结果处理出错时：记录日志并提示
     */
    public static void tryShow(Context context, Exception e) {
        Log.e(TAG, "request handling failed", e);
        ToastUtil.showToast(context, "网络请求失败");
    }

    /**
     * 用 Universal-Image-Loader 加载网络图片
     *
     * @param placeholderRes 加载中显示的图片
     * @param errorRes       地址为空或加载失败时显示的图片
     */
    public static void loadingNetImg(Context context, ImageView imageView, String url, int placeholderRes, int errorRes) {
        // Both an empty URL and a failed load show errorRes; images are cached in memory and on
        // disk, and RGB_565 drops alpha to halve memory per pixel compared with ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(errorRes)
                .showImageOnFail(errorRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 隐藏内容，显示 LoadingView 的网络异常（无数据）布局
     */
    public static void showNetErrorView(Context context, LoadingView loadingView, View content) {
        // GONE rather than INVISIBLE, so the hidden content takes no layout space while the error
        // view shows.
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showNoNetwrokView();
    }

    /**
     * 比较两个 HH:mm:ss 时间：time1 早于 time2 返回 -1，相同 0，晚于 1
     */
    public static int compareTime(Context context, String time1, String time2) {
        // Only times of day are parsed, all on the same base day, so comparing Dates compares
        // hours, minutes and seconds: "09:00:00" against "10:30:00" gives -1.
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        try {
            Date d1 = format.parse(time1);
            Date d2 = format.parse(time2);
            return Integer.signum(d1.compareTo(d2));
        } catch (ParseException e) {
            Log.e(TAG, "compareTime " + time1 + " / " + time2, e);
            // Unparseable input is reported as 0, the same as equal times.
            return 0;
        }
    }

    /**
     * 当前时间 HH:mm:ss
     */
    public static String getTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date());
    }

    /**
     * 秒数转 "hh：mm：ss"（全角冒号）
     */
    public static String formatLongToTimeStr(long seconds) {
        // 3725 seconds gives 1 hour, 3725 % 3600 = 125 so 2 minutes, and 3725 % 60 = 5 seconds,
        // printed "01：02：05"; hours above 99 print with more digits.
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        return String.format(Locale.US, "%02d：%02d：%02d", hour, minute, second);
    }

    /**
     * 保留两位小数，空串按 0 处理
     */
    public static String formatDouble(String value) {
        if (value == null || value.trim().length() == 0) {
            return "0.00";
        }
        // HALF_UP turns "2.345" into "2.35"; text that is not a number throws
        // NumberFormatException to the caller.
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 隐藏中间部分：手机号保留前 3 后 4 位，其余保留首尾各一个字
     */
    public static String asteriskString(String str) {
        if (str == null || str.length() < 2) {
            return str == null ? "" : str;
        }
        int length = str.length();
        // One head plus one tail character would hide nothing in a two-character string, so only
        // the second is masked.
        if (length == 2) {
            return str.charAt(0) + "*";
        }
        // Length 11 or more keeps 3 leading and 4 trailing characters, so "12345678901" becomes
        // "123****8901"; shorter strings keep one at each end, so "abcd" becomes "a**d".
        int head = length >= 11 ? 3 : 1;
        int tail = length >= 11 ? 4 : 1;
        StringBuilder sb = new StringBuilder(str.substring(0, head));
        for (int i = head; i < length - tail; i++) {
            sb.append('*');
        }
        return sb.append(str.substring(length - tail)).toString();
    }

    /**
     * 新版本安装包的保存路径
     */
    public static String getAPKSaveFilePath(Context context, String version) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir("apk");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "apk");
        }
        // The file name combines package and version, so each version gets its own file.
        return new File(dir, context.getPackageName() + "_" + version + ".apk").getAbsolutePath();
    }

    /**
     * 字符串转 long，失败返回 def
     */
    public static long str2Long(String str, long def) {
        try {
            // A null str throws inside the try and also yields def.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static String getAppVersionName(Context context) {
        return ApkUtil.getAppVersionName(context);
    }

    /**
     * 状态栏高度（px），取不到时返回 0
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimen by name; an id of 0 means no such
        // resource.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5 px, where plain truncation would give 4.
        return (int) (dp * density + 0.5f);
    }

    public static int DPtoPX(int dp, Context context) {
        return dip2px(context, dp);
    }

    /**
     * 记录屏幕宽高（px）到 "windowWidth" / "windowHeight"
     */
    public static void getWindowAttrribute(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read back later through SharedPreferencesUtil.getInt with the same keys.
        SharedPreferencesUtil.putInt(activity, "windowWidth", metrics.widthPixels);
        SharedPreferencesUtil.putInt(activity, "windowHeight", metrics.heightPixels);
    }
}
