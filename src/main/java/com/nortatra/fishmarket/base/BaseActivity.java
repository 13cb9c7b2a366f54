package com.nortatra.fishmarket.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.event.BaseEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Base of the app's screens: the shared title bar (layout include_title), a bottom popup window
 * and the EventBus subscription.
 * <p>
 * EventBus 3.0.0-beta1 keeps only the first subscriber method per name and event type, from the
 * subclass upwards, so an override (annotated with a plain {@code @Subscribe}) is called once, on the
 * posting thread: the app posts its events on the main thread.
 */
public class BaseActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives every event posted on the bus. Subclasses override it and call super.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BaseEvent event) {
    }

    /**
     * The title bar's back button finishes the screen.
     */
    public void back() {
        View back = findViewById(R.id.ll_title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitleName(int resId) {
        setTitleName(getString(resId));
    }

    public void setTitleName(String title) {
        TextView name = (TextView) findViewById(R.id.tv_title_name);
        if (name != null) {
            name.setText(title);
        }
    }

    /**
     * Hides (true) or shows (false) the right button of the title bar.
     */
    public void rightIsGong(boolean gone) {
        View right = findViewById(R.id.ll_title_right);
        if (right != null) {
            right.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the right button of the title bar with the given text colour (a colour value) and text.
     */
    public void rightText(int color, int stringRes) {
        rightIsGong(false);
        TextView text = (TextView) findViewById(R.id.tv_title_right);
        if (text != null) {
            text.setText(stringRes);
            text.setTextColor(color);
        }
    }

    public void rightLinster(View.OnClickListener listener) {
        View right = findViewById(R.id.ll_title_right);
        if (right != null) {
            right.setOnClickListener(listener);
        }
    }

    /**
     * A full-width popup for the given content that closes on a touch outside it or on back.
     */
    public PopupWindow getPopupWindow(View contentView) {
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popupwindow_animation);
        popupWindow.setFocusable(true);
        // Without a background the popup ignores outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * There is no swipe-back gesture here, so there is nothing to turn on or off.
     */
    public void setSwipeBackEnable(boolean enable) {
    }
}
