/*
 * Shows the user's points and a list of scoring rules, and sends a sign-in request when the user
 * taps the sign-in button. When the view is set up, it shows the cached score and starts a rules
 * request. Both requests go through OKHttpUtils.postAsync with this fragment as the callback, and
 * the integer flag (1 for sign-in, 2 for rules) routes each response in onSuccess to signInData or
 * ruleData. A successful sign-in updates both the shown score and the cached "updata_score"
 * preference that initView reads the next time the view is built.
 */
package com.nortatra.fishmarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.base.BaseFragment;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.RuleBean;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SignFragment extends BaseFragment implements ResultCallBack {
    private TextView tv_go_attendance;
    private TextView mTextViewScore;
    private TextView tv_rule;
    /**
     * Rule entries from the last rules response; ruleData replaces the contents only when that
     * response carries a non-null ruleList.
     */
    private List<RuleBean> list;

    public static SignFragment newInstance() {
        return new SignFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_qiandao;
    }

    @Override
    public void initView(View view) {
        mTextViewScore = (TextView) view.findViewById(R.id.tv_score);
        tv_go_attendance = (TextView) view.findViewById(R.id.tv_go_attendance);
        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        tv_go_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flag is read at click time, so a login completed in LoginActivity
                // takes effect without rebuilding the view.
                if (SharedPreferencesUtil.getBoolean(getContext(), "is_login", false)) {
                    post();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        // A logged-out user sees "0" even if a score is still cached from an earlier sign-in.
        if (SharedPreferencesUtil.getBoolean(getContext(), "is_login", false)) {
            mTextViewScore.setText(SharedPreferencesUtil.getString(getContext(), "updata_score", "0"));
        } else {
            mTextViewScore.setText("0");
        }
        // The list must exist before rulePost, because ruleData clears and fills it when the rules
        // response arrives.
        initListView();
        rulePost();
    }

    private void initListView() {
        list = new ArrayList<>();
    }

    private void rulePost() {
        // Flag 2 marks this response as the rules response in onSuccess; no request parameters are
        // sent.
        OKHttpUtils.postAsync(getActivity(), HttpAddress.SCORE_RULE_URL, null, SignFragment.this, true, 2);
    }

    private void post() {
        // Flag 1 marks this response as the sign-in response; the body comes from RequestParams
        // built on the host activity.
        OKHttpUtils.postAsync(getActivity(), HttpAddress.SIGN_IN_URL, new RequestParams(getActivity()).getParams(), SignFragment.this, true, 1);
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }

    @Override
    public void onSuccess(String response, int flag) {
        // Any flag other than 1 or 2 is ignored; parse errors in either branch are caught and
        // handed to GeneralUtil.tryShow instead of leaving the callback.
        switch (flag) {
            case 1:
                try {
                    signInData(response);
                } catch (Exception e) {
                    GeneralUtil.tryShow(getActivity(), e);
                }
                break;
            case 2:
                try {
                    ruleData(response);
                } catch (Exception e) {
                    GeneralUtil.tryShow(getActivity(), e);
                }
                break;
        }
    }

    private void signInData(String response) {
        // Only the string "1" counts as success; a missing status defaults to "" and takes the
        // failure branch.
        String status = JsonUtil.getString(response, "status", "");
        if ("1".equals(status)) {
            // The score is read from the nested "data" object; if it is absent, "" is both shown
            // and cached.
            String json = JsonUtil.getString(JsonUtil.getString(response, "data", ""), "score", "");
            mTextViewScore.setText(json);
            SharedPreferencesUtil.putString(getContext(), "updata_score", json);
            ToastUtil.showToast(getActivity(), R.string.sign_in_success);
        } else {
            String msg = JsonUtil.getString(response, "msg", "");
            // Only these two msg values show a toast; any other failure message leaves the screen
            // unchanged.
            if ("sign_repeat_error".equals(msg)) {
                ToastUtil.showToast(getActivity(), "今日已签到");
            }
            if ("param_error".equals(msg)) {
                ToastUtil.showToast(getActivity(), "签到失败");
            }

        }
    }

    private void ruleData(String response) {
        String status = JsonUtil.getString(response, "status", "");
        if ("1".equals(status)) {
            String json = JsonUtil.getString(response, "data", "");
            ManageInfo manage = JSON.parseObject(json, ManageInfo.class);
            // A null ruleList keeps the previous entries, which are then rendered again below.
            if (manage.ruleList != null) {
                list.clear();
                list.addAll(manage.ruleList);
            }
            // Each remark is followed by a newline, e.g. remarks "A" and "B" give "A\nB\n"; an
            // empty list sets empty text.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i).remark);
                stringBuilder.append("\n");
            }
            tv_rule.setText(stringBuilder);
        }
    }

}
