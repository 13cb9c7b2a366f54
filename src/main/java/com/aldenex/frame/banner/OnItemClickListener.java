package com.aldenex.frame.banner;

/**
 * <ul>
 * <li>轮播图页面点击回调</li>
 * </ul>
 */

public interface OnItemClickListener {
    void onItemClick(int position);
}
