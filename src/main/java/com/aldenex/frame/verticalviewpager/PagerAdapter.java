package com.aldenex.frame.verticalviewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * <ul>
 * <li>{@link VerticalViewPager} 的适配器</li>
 * <li>与 support 库不同，destroyItem 默认什么也不做，子类可以放心调用 super</li>
 * </ul>
 */

public abstract class PagerAdapter {

    private final DataSetObservable mObservable = new DataSetObservable();

    /**
     * 页面数量
     */
    public abstract int getCount();

    /**
     * 创建第 position 页：把页面加入 container，并返回代表该页的对象
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * 销毁第 position 页：子类负责把页面从 container 中移除
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * view 是否是 instantiateItem 返回的 object 所代表的页面
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * 数据变化后调用，页面会全部重建
     */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
