/*
 * IndentLinster calls childItemLinster, but only when its flag is 1.
 */
package com.nortatra.fishmarket.callback;

public interface IndentCallBack {

    void childItemLinster(int position);
}
