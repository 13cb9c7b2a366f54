/*
 * ItemSpearLinster calls itemLinster with the position it was constructed with.
 */
package com.nortatra.fishmarket.callback;

public interface SpearCallBack {

    void itemLinster(int position);
}
