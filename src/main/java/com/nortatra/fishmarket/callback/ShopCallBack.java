/*
 * Click hooks dispatched by ItemLinster. Codes 79, 78 and 233 reach the one-position methods;
 * codes 110, 112, 120 and 118 reach the parent-and-child ones.
 */
package com.nortatra.fishmarket.callback;

public interface ShopCallBack {

    void itemLinster(int position);

    void isCheckLinster(int position);

    void isChildCheckLinster(int fatherPosition, int childPositon);

    void childImageOrNameLinster(int fatherPosition, int childPositon);

    void childRadcingLinster(int fatherPosition, int childPositon);

    void childAddLinster(int fatherPosition, int childPositon);

    void itemLookedCommodityLinster(int position);
}
