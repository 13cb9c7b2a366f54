/*
 * Order click hooks routed by OrderLinster from codes 789 to 795. The two two-argument methods
 * also take a child position; the rest take only a parent position.
 */
package com.nortatra.fishmarket.callback;

public interface OerderCallBack {

    void orderLinster(int fatherPosition, int childPosition);

    void productEvaluteLinster(int fatherPosition, int childPosition);

    void orderCancallation(int fatherPosition);

    void orderGoPay(int fatherPosition);

    void orderTaackingLinster(int fatherPosition);

    void orderShuohuoLinster(int fatherPosition);

    void orderEvaluateLinster(int fatherPosition);
}
