/*
 * Caches an inflated list row and its child views: get reuses the holder stored in the row's tag
 * or inflates a new row, and getView looks each id up once, then serves it from a SparseArray.
 */
package com.aldenex.frame.generalutils.adapterutil;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用 ViewHolder：按 id 缓存条目中的控件
 */
public class AdapterViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    private final View convertView;

    private AdapterViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot false applies the parent's layout params without adding the row, which the
        // list does itself when the adapter returns it.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 holder，没有时填充布局新建
     */
    static AdapterViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view whose tag is not a holder is replaced by a freshly inflated row rather
        // than reused.
        if (convertView == null || !(convertView.getTag() instanceof AdapterViewHolder)) {
            return new AdapterViewHolder(context, parent, layoutId);
        }
        return (AdapterViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return convertView;
    }

    /**
     * 按 id 取条目中的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id stores null, which reads back as absent, so it is searched again on the
            // next call.
            views.put(viewId, view);
        }
        return (T) view;
    }
}
