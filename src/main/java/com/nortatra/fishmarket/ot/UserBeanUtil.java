/*
 * Saves a UserBean as Gson JSON under the key "user_bean" in the "user_info" preferences and reads
 * it back, printing and swallowing any exception.
 */
package com.nortatra.fishmarket.ot;

import android.content.Context;

import com.nortatra.fishmarket.bean.UserBean;
import com.google.gson.Gson;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;

public class UserBeanUtil {

    public static void setUserBean(Context mContext, UserBean userBean) {
        try {
            Gson gson = new Gson();
            SharedPreferencesUtil sp = new SharedPreferencesUtil(mContext, "user_info");
            sp.saveString("user_bean", gson.toJson(userBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty bean is returned only if an exception occurs; Gson returns null for a null or
     * empty stored string, and that null replaces the empty bean, so callers can receive null.
     */
    public static UserBean getUserBean(Context mContext) {
        UserBean userBean = new UserBean();
        try {
            Gson gson = new Gson();
            SharedPreferencesUtil sp = new SharedPreferencesUtil(mContext, "user_info");
            userBean = gson.fromJson(sp.getStringByKey("user_bean"), UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userBean;
    }


}
