package com.nortatra.fishmarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Dispatcher;

/** Helpers shared by the app's tests: the backend replacement and waiting for the app's requests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend replacement on 127.0.0.1 (once) and gives it its seed state. */
    public static void backend() {
        Backend.start();
        Backend.reset();
        try {
            // activities of earlier tests stay registered on the default bus: start each test with a new one
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until every request the app sent is answered and its callback has run. */
    public static void await() {
        Dispatcher dispatcher = OKHttpUtils.getInstance().getHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity as another screen would, with its intent, and waits for its first requests. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        await();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** Logs in through the login screen with the seeded member. */
    public static void login() {
        login("13800000000", "123456");
    }

    public static LoginActivity login(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.btn_login);
        return login;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        await();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A text of row i of a list, as its adapter binds the row. */
    public static String rowText(AdapterView<?> list, int row, int id) {
        return text(list.getAdapter().getView(row, null, list), id);
    }

    /** Scrolls a paged list to its end, which asks for the next page. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        await();
        await();
    }

    /** Swipes a SwipeRefreshLayout down: runs its refresh listener and waits for the requests. */
    public static void pullDown(View refreshLayout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refreshLayout, "mListener").onRefresh();
        await();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The seeded member 71 (13800000000) in the backend replacement's state. */
    public static JSONObject member() {
        return Backend.state().getJSONArray("members").getJSONObject(0);
    }

    /** The seeded member's order with this sn. */
    public static JSONObject order(String sn) {
        for (Object o : member().getJSONArray("orders")) {
            if (sn.equals(((JSONObject) o).getString("sn"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The cart badge on the main tabs: its text, or "" while it is hidden. */
    public static String badge(MainActivity main) {
        // Robolectric's TabHost builds no tab views, so the badge is read from the screen's field
        TextView badge = ReflectionHelpers.getField(main, "mBadgeTextView");
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
