package com.aldenex.frame.banner;

import android.content.Context;
import android.view.View;

/**
 * <ul>
 * <li>轮播图每一页的视图持有者</li>
 * </ul>
 */

public interface Holder<T> {

    /**
     * 创建该页的视图
     */
    View createView(Context context);

    /**
     * 用数据刷新该页的视图
     */
    void UpdateUI(Context context, int position, T data);
}
