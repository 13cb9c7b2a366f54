/*
 * Sends form or multipart POSTs asynchronously through one lazily created OkHttpClient (15 s
 * connect, 30 s read and write timeouts) and reports back on the main thread. Each static entry
 * point builds a Request, may open a ProgressDialog or prepare a LoadingView, and hands them to
 * enqueue with the caller's flag. enqueue reads the body on OkHttp's worker thread and turns a
 * non-2xx status into an IOException. deliverSuccess or deliverFailure then posts to the
 * main-thread Handler, dismisses the dialog, switches the LoadingView and content, and calls the
 * ResultCallBack with the unchanged flag.
 */
package com.aldenex.frame.okhttp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.aldenex.frame.R;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.views.LoadingView;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 异步 POST 封装。所有请求共用一个 OkHttpClient，回调都在主线程执行。
 */
public class OKHttpUtils {

    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

    /**
     * Created on the first getInstance call and kept afterwards; every static post method goes
     * through it.
     */
    private static OKHttpUtils instance;

    private final OkHttpClient httpClient;

    /**
     * Bound to the main looper because OkHttp runs its callbacks on its own threads; dialogs,
     * views and the ResultCallBack are touched only from runnables posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OKHttpUtils() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized, so two threads racing on the first call still end up with one instance and one
     * client.
     */
    public static synchronized OKHttpUtils getInstance() {
        if (instance == null) {
            instance = new OKHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * 表单 POST，显示默认的加载对话框
     */
    public static void postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack,
                                 int flag) {
        postAsync(context, url, params, callBack, true, flag);
    }

    /**
     * 表单 POST，showDialog 为 true 时显示默认的加载对话框
     */
    public static void postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack,
                                 boolean showDialog, int flag) {
        // The dialog stays null when showDialog is false or the context is not an unfinished
        // Activity; dismissDialog then does nothing.
        ProgressDialog dialog = showDialog
                ? showLoadingDialog(context, context.getString(R.string.hint_text_dialog_loading_data)) : null;
        getInstance().enqueue(buildFormRequest(url, params), callBack, dialog, null, null, flag);
    }

    /**
     * 表单 POST，显示内容为 dialogMsgResId 的加载对话框
     */
    public static void postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack,
                                 int dialogMsgResId, int flag) {
        // The dialog can still be null here under the same Activity rule.
        ProgressDialog dialog = showLoadingDialog(context, context.getString(dialogMsgResId));
        getInstance().enqueue(buildFormRequest(url, params), callBack, dialog, null, null, flag);
    }

    /**
     * 表单 POST，用 LoadingView 表示加载状态：成功时隐藏 LoadingView 并显示 content，
     * 失败时显示 LoadingView 的网络异常布局。回调的 flag 总是 1。
     *
     * @param isRetry 重新加载时为 true，此时先显示 LoadingView 的加载动画
     */
    public static void postAsync(Context context, String url, Map<String, String> params, ResultCallBack callBack,
                                 LoadingView loadingView, View content, boolean isRetry) {
        // Without isRetry, the LoadingView keeps whatever state the caller gave it.
        if (isRetry) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoadingView();
        }
        // content must be non-null whenever a LoadingView is passed, since success sets its
        // visibility.
        getInstance().enqueue(buildFormRequest(url, params), callBack, null, loadingView, content, 1);
    }

    /**
     * 表单 POST，不显示任何加载提示
     */
    public static void postAsyncNoDialog(Context context, String url, Map<String, String> params,
                                         ResultCallBack callBack, int flag) {
        getInstance().enqueue(buildFormRequest(url, params), callBack, null, null, null, flag);
    }

    /**
     * multipart/form-data 上传：普通字段加上 files 中每个文件（以其 key 为字段名，image/jpeg）
     */
    public static void postUploadFileAsync(Context context, String url, Map<String, String> params,
                                           ResultCallBack callBack, Map<String, File> files, boolean showDialog,
                                           int flag) {
        // FORM type makes the body multipart/form-data, with one part per field or file.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field instead of being dropped.
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // Each part is named by the map key, carries the file's own name and is labelled
                // image/jpeg whatever the file holds; the file is read when OkHttp writes the
                // body, not here.
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MEDIA_TYPE_JPEG, file));
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        ProgressDialog dialog = showDialog
                ? showLoadingDialog(context, context.getString(R.string.hint_text_dialog_loading_data)) : null;
        getInstance().enqueue(request, callBack, dialog, null, null, flag);
    }

    private static Request buildFormRequest(String url, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values become empty strings, as in the multipart path; a null map yields an
                // empty url-encoded body.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    /**
     * 只在未结束的 Activity 上显示加载对话框，否则返回 null
     */
    private static ProgressDialog showLoadingDialog(Context context, String message) {
        // A dialog needs an Activity window, and a finishing Activity can no longer show one, so
        // both cases return null and the request goes on without a dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Only outside taps are ignored; the back key can still cancel it, because cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private void enqueue(final Request request, final ResultCallBack callBack, final ProgressDialog dialog,
                         final LoadingView loadingView, final View content, final int flag) {
        // The call runs on OkHttp's dispatcher, and exactly one of onFailure or onResponse runs
        // for it.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, e, callBack, dialog, loadingView, content, flag);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body, so that happens here on the worker thread; a
                    // missing body counts as an empty string.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliverSuccess(body, callBack, dialog, loadingView, content, flag);
                    } else {
                        // Non-2xx responses take the failure path: for example, status 404 with
                        // message Not Found becomes an IOException reading HTTP 404 Not Found.
                        deliverFailure(request, new IOException("HTTP " + response.code() + " " + response.message()),
                                callBack, dialog, loadingView, content, flag);
                    }
                } catch (IOException e) {
                    // A read error on the body is reported the same way as a network failure.
                    deliverFailure(request, e, callBack, dialog, loadingView, content, flag);
                } finally {
                    // Closing in finally releases the response on every path, including a failed
                    // body read.
                    response.close();
                }
            }
        });
    }

    private void deliverSuccess(final String body, final ResultCallBack callBack, final ProgressDialog dialog,
                                final LoadingView loadingView, final View content, final int flag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog(dialog);
                // On success the LoadingView is hidden and content revealed; requests without a
                // LoadingView skip this.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                }
                // callBack is invoked without a null check, so every caller must supply one.
                callBack.onSuccess(body, flag);
            }
        });
    }

    private void deliverFailure(final Request request, final IOException e, final ResultCallBack callBack,
                                final ProgressDialog dialog, final LoadingView loadingView, final View content,
                                final int flag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog(dialog);
                if (loadingView != null) {
                    GeneralUtil.showNetErrorView(loadingView.getContext(), loadingView, content);
                }
                callBack.onFailure(request, e, flag);
            }
        });
    }

    private static void dismissDialog(ProgressDialog dialog) {
        // Null when no dialog was opened, and a dialog already hidden needs nothing either.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // 所在 Activity 已销毁，窗口已不在
        }
    }
}
