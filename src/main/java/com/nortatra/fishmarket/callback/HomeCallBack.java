/*
 * Two click hooks: one takes a parent position, the other a parent and a child position.
 */
package com.nortatra.fishmarket.callback;

/**
 * @类说明:首页的点击回调
 */
public interface HomeCallBack {

    void fatherClick(int position);

    void childClick(int fatherPosition, int childPostion);
}
