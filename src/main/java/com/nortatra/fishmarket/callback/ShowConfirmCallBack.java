package com.nortatra.fishmarket.callback;

/**
 * @编写内容:弹出框的确认点击回调
 */
public interface ShowConfirmCallBack {

    /**
     * ShowConfirmLinster passes its id and the count its TextView shows.
     */
    void showConfrimOnClick(String id, String count, int flg);
}
