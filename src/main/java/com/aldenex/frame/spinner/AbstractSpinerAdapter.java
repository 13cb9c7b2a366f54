/*
 * Base list adapter that holds its own copy of the items and a selected index; subclasses build
 * the rows. refreshData replaces both and notifies attached views.
 */
package com.aldenex.frame.spinner;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>下拉框列表适配器的基类：保存数据和选中位置，子类负责 getView</li>
 * </ul>
 */

public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * 下拉框条目选择回调
     */
    public interface OnItemSelectListener {
        void onItemClick(int pos);
    }

    protected final List<T> mObjects = new ArrayList<>();
    protected int mSelectItem;// 选中的位置

    /**
     * 替换数据并设置选中位置
     */
    public void refreshData(List<T> objects, int selIndex) {
        mObjects.clear();
        // A null list just empties the adapter. Items are copied in, so later changes to the
        // caller's list are not seen until the next refresh.
        if (objects != null) {
            mObjects.addAll(objects);
        }
        // Stored unchecked against the new size, so an out-of-range value matches no row.
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across refreshData.
        return position;
    }
}
