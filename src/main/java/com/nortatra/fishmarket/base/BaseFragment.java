package com.nortatra.fishmarket.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortatra.fishmarket.bean.event.BaseEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Base of the app's fragments: inflates {@link #getLayoutResId()}, hands the view to
 * {@link #initView(View)} and subscribes to EventBus (main-thread delivery, as in BaseActivity).
 */
public abstract class BaseFragment extends Fragment {


    public abstract int getLayoutResId();

    public abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called when the pager shows this fragment at the given index.
     */
    public void onFragmentRefresh(int index) {
    }

    /**
     * Receives every event posted on the bus. Subclasses override it and call super.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BaseEvent event) {
    }
}
