/*
 * Shows a white popup list of strings for spinner-style choosing. A private StringAdapter backs
 * the list. refreshData fills it and sets the highlighted row. A row click moves the highlight,
 * dismisses the window, then passes the clicked position to the listener given to setItemListener.
 * The window takes focus and closes on outside touches.
 */
package com.aldenex.frame.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldenex.frame.generalutils.GeneralUtil;

import java.util.List;

/**
 * <ul>
 * <li>下拉框弹窗：文字列表，点击条目回调并关闭</li>
 * <li>宽度由调用方 setWidth 设置，高度随内容</li>
 * </ul>
 */

public class SpinnerPopupWindow extends PopupWindow {

    private final StringAdapter mAdapter;
    private AbstractSpinerAdapter.OnItemSelectListener mItemSelectListener;

    public SpinnerPopupWindow(Context context) {
        super(context);
        mAdapter = new StringAdapter(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlight is moved here, before the listener runs, so reopening the popup shows
                // the last choice even without another refreshData.
                mAdapter.mSelectItem = position;
                mAdapter.notifyDataSetChanged();
                // Dismissed before the callback, so a listener that shows the popup again does so
                // after it has closed.
                dismiss();
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemClick(position);
                }
            }
        });
        setContentView(listView);
        // Both sizes wrap content unless the caller overrides them before showing.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside touches and the back key to dismiss the window.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 设置条目和选中位置
     */
    public void refreshData(List<String> list, int selIndex) {
        mAdapter.refreshData(list, selIndex);
    }

    public void setItemListener(AbstractSpinerAdapter.OnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * 文字条目适配器，选中的条目文字高亮
     */
    private static class StringAdapter extends AbstractSpinerAdapter<String> {

        private final Context context;

        StringAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are only ever the TextViews created below, so a recycled convertView can be
            // cast directly.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                int padding = GeneralUtil.dip2px(context, 10);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            textView.setText(getItem(position));
            // Colour is set on every bind, not only on creation, because a recycled row may still
            // carry the previous highlight.
            textView.setTextColor(position == mSelectItem ? 0xFFFF5000 : 0xFF333333);
            return textView;
        }
    }
}
