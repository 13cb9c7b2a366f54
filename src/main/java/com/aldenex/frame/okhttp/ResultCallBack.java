package com.aldenex.frame.okhttp;

import java.io.IOException;

import okhttp3.Request;

/**
 * 网络请求回调（在主线程回调）
 */
public interface ResultCallBack {

    /**
     * 请求成功（HTTP 2xx）
     *
     * @param result 返回的内容
     * @param flag   发起请求时传入的标识
     */
    void onSuccess(String result, int flag);

    /**
     * 请求失败（网络错误或非 2xx）
     */
    void onFailure(Request request, IOException e, int flag);
}
