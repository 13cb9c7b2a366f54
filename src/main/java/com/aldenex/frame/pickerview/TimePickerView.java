/*
 * Builds, in code, a bottom-anchored dialog with a cancel/confirm bar and three NumberPicker
 * columns for year, month and day. mCalendar holds the date to display, and applyTime copies it
 * into the pickers. Year or month changes call updateDayRange, so the day column matches that
 * month's length. Confirming reads the three pickers into a cleared Calendar, dismisses the
 * dialog, and then hands the Date to the listener. Defaults are years 1900 to 2100, the current
 * date and a cancelable dialog.
 */
package com.aldenex.frame.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldenex.frame.generalutils.GeneralUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * <ul>
 * <li>底部弹出的日期选择器（年、月、日三列）</li>
 * <li>点“确定”回调所选日期（当天 00:00:00）并关闭，点“取消”直接关闭</li>
 * </ul>
 */

public class TimePickerView {

    /**
     * 选择器类型
     */
    public enum Type {
        /** 年月日 */
        YEAR_MONTH_DAY
    }

    /**
     * 日期选择回调
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Dialog mDialog;
    private final LinearLayout mContentView;
    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private final Calendar mCalendar = Calendar.getInstance();// 要显示的日期
    private OnTimeSelectListener mOnTimeSelectListener;

    /**
     * Type 目前只有 YEAR_MONTH_DAY，所以总是显示年、月、日三列
     */
    public TimePickerView(Context context, Type type) {
        this.context = context;
        int padding = GeneralUtil.dip2px(context, 12);

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setBackgroundColor(Color.WHITE);

        // 顶部按钮栏
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = createButton("取消", padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = createButton("确定", padding);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
            }
        });
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes the free space, pushing cancel to the left edge
        // and confirm to the right.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        mContentView.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 年、月、日三列
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_VERTICAL);
        wheels.setPadding(padding, 0, padding, 0);
        mYearPicker = addColumn(wheels, "年");
        mMonthPicker = addColumn(wheels, "月");
        mDayPicker = addColumn(wheels, "日");
        mContentView.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mYearPicker.setMaxValue(2100);
        mYearPicker.setMinValue(1900);
        mMonthPicker.setMaxValue(12);
        mMonthPicker.setMinValue(1);
        // The day column starts at 1 to 31 and is narrowed by updateDayRange as soon as applyTime
        // runs.
        mDayPicker.setMaxValue(31);
        mDayPicker.setMinValue(1);
        NumberPicker.OnValueChangeListener dayRangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        // Only year and month decide a month's length, so the day picker gets no listener.
        mYearPicker.setOnValueChangedListener(dayRangeUpdater);
        mMonthPicker.setOnValueChangedListener(dayRangeUpdater);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContentView);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent background and zero decor padding let the white content span the full
            // width at the bottom of the screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCancelable(true);
        // Loads mCalendar, which holds the date and time of construction, into the pickers.
        applyTime();
    }

    /**
     * 设置可选年份范围
     */
    public void setRange(int startYear, int endYear) {
        // Widen first, so min never exceeds max in between.
        mYearPicker.setMinValue(Math.min(startYear, mYearPicker.getMinValue()));
        // For example, setRange(2000, 2050) from the defaults keeps min at 1900, sets max to 2050,
        // then min to 2000; applyTime then re-sets the year, so a stored 1999 shows as 2000.
        mYearPicker.setMaxValue(endYear);
        mYearPicker.setMinValue(startYear);
        applyTime();
    }

    /**
     * 设置显示的日期，超出年份范围时取最近的年份；null 表示今天
     */
    public void setTime(Date date) {
        // mCalendar keeps the given date even when its year is outside the range; only the picker
        // shows the nearest allowed year.
        mCalendar.setTime(date != null ? date : new Date());
        applyTime();
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        mYearPicker.setWrapSelectorWheel(cyclic);
        mMonthPicker.setWrapSelectorWheel(cyclic);
        mDayPicker.setWrapSelectorWheel(cyclic);
    }

    /**
     * 是否可以通过返回键和点击外部关闭
     */
    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mOnTimeSelectListener = listener;
    }

    public void show() {
        // Returning when the dialog is already showing keeps repeated calls from restarting the
        // enter animation.
        if (mDialog.isShowing()) {
            return;
        }
        mDialog.show();
        mContentView.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private void applyTime() {
        mYearPicker.setValue(mCalendar.get(Calendar.YEAR));// NumberPicker clamps to its range
        // Calendar counts months from 0, while the picker counts from 1.
        mMonthPicker.setValue(mCalendar.get(Calendar.MONTH) + 1);
        // The day range is updated before the day is set: if the previous month left a max of 28,
        // setValue(31) for March 31 would clamp to 28.
        updateDayRange();
        mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 日的最大值随年、月变化
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time fields and any leftover day, so only the year and month set next
        // decide the result.
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        // For example, year 2024 with month 2 gives 29 and 2023 gives 28; NumberPicker clamps a
        // current day above the new max, so January 31 turns into February 28, 2023.
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void returnData() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The cleared calendar leaves the time at 00:00:00.000 in the default time zone, and the
        // month is converted back to 0-based.
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, mDayPicker.getValue());
        // The dialog is dismissed before the listener runs, so the listener sees it closed.
        dismiss();
        if (mOnTimeSelectListener != null) {
            mOnTimeSelectListener.onTimeSelect(calendar.getTime());
        }
    }

    private NumberPicker addColumn(LinearLayout parent, String unit) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the picker's inner text field, so values change by scrolling rather than
        // through the soft keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 splits the row evenly among the three pickers, while each unit
        // label keeps its own width.
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView label = new TextView(context);
        label.setText(unit);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setPadding(GeneralUtil.dip2px(context, 4), 0, GeneralUtil.dip2px(context, 8), 0);
        parent.addView(label);
        return picker;
    }

    private TextView createButton(String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF333333);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        return button;
    }
}
