/*
 * BusLinster calls brandLinster for flag 0 and attentionLinster for flag 1.
 */
package com.nortatra.fishmarket.callback;

/**
 * 经营品牌的点击事件
 */
public interface BusCallBack {

    void brandLinster(int position);

    void attentionLinster(int position);

}
