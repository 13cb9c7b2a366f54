/*
 * Called by PItemLinster with the position bound when that listener was created.
 */
package com.nortatra.fishmarket.callback;

/**
 * @类说明:品牌的点击事件
 */
public interface BrandCallBack {

    void OnItemLinster(int position);
}
