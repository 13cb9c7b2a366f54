/*
 * ConfirmLinster calls confrimOnClick with the id and position it was built with.
 */
package com.nortatra.fishmarket.callback;

public interface ConfirmCallBack {

    void confrimOnClick(String id, int position);
}
