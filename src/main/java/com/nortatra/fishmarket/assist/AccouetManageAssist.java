/*
 * Drives the birthday field of the account screen through a year-month-day picker. initTime builds
 * the picker, limits its years and restores any birthday saved in SharedPreferences, and it must
 * run before showTime, which otherwise finds pvTime unset. When the user picks a date, the inner
 * listener posts it to the server. Only a response status of "1" updates the text view and the
 * stored value, so the screen shows a new birthday only after the server accepts it.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.DateUtil;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pickerview.TimePickerView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Request;

public class AccouetManageAssist {

    private Context context;
    private ImageView mImageViewSetImage;
    private TextView mTextViewBirth;
    private TimePickerView pvTime;

    /**
     * Holds the last picked date between onTimeSelect and onSuccess; with two picks in flight, a
     * successful response shows whichever date was picked last.
     */
    private String strDate;

    public AccouetManageAssist(Context context, ImageView mImageViewSetImage, TextView mTextViewBirth) {
        this.context = context;
        this.mImageViewSetImage = mImageViewSetImage;
        this.mTextViewBirth = mTextViewBirth;
    }


    /**
     * 初始化 时间 对话框
     */
    public void initTime() {
        pvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // Years run from 1960 to the year before the current one, so if the current year is Y the
        // latest selectable year is Y-1.
        pvTime.setRange(1960, calendar.get(Calendar.YEAR) - 1);
        // Defaults the wheel to today; the stored birthday below replaces this when one exists.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new DateActionSheetListener(context));

        // The stored value uses yyyy-MM-dd, the same format written in onSuccess, which is why it
        // can be parsed back with that pattern.
        String time = SharedPreferencesUtil.getString(context, "user_birthday", "");
        if (!TextUtils.isEmpty(time)) {
            mTextViewBirth.setText(time);
            pvTime.setTime(DateUtil.formatStr2Date(time, "yyyy-MM-dd"));
        }
    }

    /**
     * 显示 时间
     */
    public void showTime() {
        pvTime.show();
    }

    //时间对话框
    private class DateActionSheetListener implements TimePickerView.OnTimeSelectListener, ResultCallBack {
        private Context context;

        public DateActionSheetListener(Context context) {
            this.context = context;
        }

        @Override
        public void onTimeSelect(Date date) {
            strDate = DateUtil.formatDate2Str(date, "yyyy-MM-dd");
            // 提交新的 用户生日到服务器 并处理返回结果
            OKHttpUtils.postAsync(context, HttpAddress.UPDATA_UER_BIRTHDAY_URL,
                    new RequestParams(context).getUpdataBirthdayParams(strDate), this, true, 1);
        }

        @Override
        public void onSuccess(String response, int flag) {
            try {
                String status = JsonUtil.getString(response, "status", "");
                if ("1".equals(status)) {
                    mTextViewBirth.setText(strDate);
                    SharedPreferencesUtil.putString(context, "user_birthday", strDate);
                } else {
                    ToastUtil.showToast(context, "生日修改失败");
                }
            } catch (Exception e) {
                GeneralUtil.tryShow(context, e);
            }
        }

        /**
         * Network failures are ignored, so the shown and saved birthday stay unchanged.
         */
        @Override
        public void onFailure(Request request, IOException e, int flag) {

        }
    }
}
