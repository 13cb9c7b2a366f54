/*
 * Drives the "my" page menu: it fills the list from a string array resource and routes each tap by
 * row position. Rows 0 to 3 open their pages only when the "is_login" flag written by LoginAssist
 * is true, and open LoginActivity otherwise. Row 4 sends a version check under flag 1. Its
 * response is compared with the installed version code and leads to either an update dialog or an
 * "already newest" toast. Row 5 opens the about page.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.AboutUsAvtivity;
import com.nortatra.fishmarket.activity.AddressManageActivity;
import com.nortatra.fishmarket.activity.BusinessAttentionActivity;
import com.nortatra.fishmarket.activity.CollectionActivity;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.activity.ScoreDetailsActivity;
import com.nortatra.fishmarket.adapter.MyListAdapter;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.appupdate.UpdateAppDialog;
import com.aldenex.frame.generalutils.ApkUtil;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.views.WrapListView;

import java.io.IOException;

import okhttp3.Request;

public class MyFragmentAssist implements AdapterView.OnItemClickListener, ResultCallBack {

    private Context context;
    private WrapListView mListView;

    public MyFragmentAssist(Context context, WrapListView mListView) {
        this.context = context;
        this.mListView = mListView;
    }


    public void initList() {
        mListView.setOnItemClickListener(this);
        // Rows come from R.array.my_list, so the case numbers in onItemClick must follow that
        // array's order.
        String[] texts = context.getResources().getStringArray(R.array.my_list);
        MyListAdapter mMyListAdapter = new MyListAdapter(context, texts);
        mListView.setAdapter(mMyListAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (position) {
            case 0:
                // "is_login" defaults to false when it has never been saved, so a user who has not
                // logged in is sent to LoginActivity.
                if (SharedPreferencesUtil.getBoolean(context, "is_login", false)) {
                    context.startActivity(new Intent(context, BusinessAttentionActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case 1:
                if (SharedPreferencesUtil.getBoolean(context, "is_login", false)) {
                    context.startActivity(new Intent(context, CollectionActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case 2:
                if (SharedPreferencesUtil.getBoolean(context, "is_login", false)) {
                    Intent intent = new Intent(context, ScoreDetailsActivity.class);
                    // The details screen gets 0 under "score_details".
                    intent.putExtra("score_details", 0);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case 3:
                if (SharedPreferencesUtil.getBoolean(context, "is_login", false)) {
                    context.startActivity(new Intent(context, AddressManageActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case 4:
                // Flag 1 makes onSuccess send the response to updataVersionData.
                OKHttpUtils.postAsync(context, HttpAddress.APP_UPDATA_VERSION_URL, new RequestParams(context).getUpDataVersionParams(), this, true, 1);
                break;
            case 5:

                Intent intentAbout = new Intent(context, AboutUsAvtivity.class);
                context.startActivity(intentAbout);

                break;

        }
    }


    /**
     * Only the first entry of the version list is used, and a null list does nothing.
     */
    private void updataVersionData(String response) {

        String status = JsonUtil.getString(response, "status", "");
        if ("1".equals(status)) {
            String json = JsonUtil.getString(response, "data", "");
            ManageInfo info = JSON.parseObject(json, ManageInfo.class);

            if (info.version != null) {
                // Any is_mandatory_update value other than "0" makes the update forced, and any
                // nonzero is_show_guide turns on the guide: "1" and 1 give a forced update with
                // the guide.
                info.version.get(0).isEnforceUpdate = !"0".equals(info.version.get(0).is_mandatory_update);
                info.version.get(0).isShowGuide = info.version.get(0).is_show_guide != 0;
                // A server version_code of 12 against an installed 11 shows the update dialog; 11
                // against 11 shows the "already newest" toast instead.
                if (info.version.get(0).version_code > ApkUtil.getAppVersionCode(context)) {

                    // "isAppNew" records whether a newer build exists, while "isUpdateGuide" is
                    // saved the same way in both branches.
                    SharedPreferencesUtil.putBoolean(context, "isAppNew", true);
                    SharedPreferencesUtil.putBoolean(context, "isUpdateGuide", info.version.get(0).isShowGuide);

                    new UpdateAppDialog(context, info.version.get(0), 0).show();
                } else {
                    SharedPreferencesUtil.putBoolean(context, "isAppNew", false);
                    SharedPreferencesUtil.putBoolean(context, "isUpdateGuide", info.version.get(0).isShowGuide);
                    ToastUtil.showToast(context, R.string.text_app_update_already_new_version);
                }

            }
        } else {
            // Any status other than "1" shows a generic request-failed toast.
            ToastUtil.showToast(context, "请求失败");
        }
    }


    @Override
    public void onSuccess(String response, int flag) {
        switch (flag) {
            case 1:
                try {
                    // Parse errors, including an empty version list whose get(0) throws, are
                    // caught here and passed to GeneralUtil.tryShow.
                    updataVersionData(response);
                } catch (Exception e) {
                    GeneralUtil.tryShow(context, e);
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }
}
