package com.aldenex.frame.pulltorefresh;

/**
 * <ul>
 * <li>加载布局的文字设置接口</li>
 * </ul>
 */

public interface ILoadingLayout {

    /**
     * 设置拉动时显示的文字
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * 设置刷新（加载）中显示的文字
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置松开时显示的文字
     */
    void setReleaseLabel(CharSequence releaseLabel);
}
