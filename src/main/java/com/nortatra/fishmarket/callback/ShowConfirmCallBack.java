package com.nortatra.fishmarket.callback;

/**
 * @编写内容:弹出框的确认点击回调
 */
public interface ShowConfirmCallBack {

    /**
     * ShowConfirmLinster passes its id as name and its count as tel.
     */
    void showConfrimOnClick(String name, String tel, int flg);
}
