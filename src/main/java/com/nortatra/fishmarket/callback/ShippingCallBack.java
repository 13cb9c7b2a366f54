/*
 * ShippingLinster maps codes 462, 463 and 464 to these three methods, in that order.
 */
package com.nortatra.fishmarket.callback;

public interface ShippingCallBack {

    void checkLinster(int position);

    void comileLinster(int position);

    void deteleLinster(int position);

}
