package com.nortatra.fishmarket.ot.home;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

/**
 * The main screen's tab host. The support version adds each tab's fragment under the tab's tag;
 * this one also runs the tab switch at once, so that right after setCurrentTab the main screen
 * finds the tab's fragment by its tag with its view built, and so does the tab change listener
 * (it runs after the switch, so an event it posts reaches the shown fragment).
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {
    private FragmentManager fragmentManager;
    private OnTabChangeListener listener;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        fragmentManager = manager;
    }

    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
        if (fragmentManager != null) {
            fragmentManager.executePendingTransactions();
        }
        if (listener != null) {
            listener.onTabChanged(tabId);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        listener = l;
    }
}
