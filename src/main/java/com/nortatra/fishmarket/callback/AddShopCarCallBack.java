/*
 * Receives AddShopLinster clicks, along with the position that listener was built with.
 */
package com.nortatra.fishmarket.callback;

public interface AddShopCarCallBack {

    void addShopcarLinsetr(int position);
}
