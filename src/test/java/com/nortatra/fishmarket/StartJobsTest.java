/*
 * Robolectric tests for the app's start and for the request layer it uses. The splash screen
 * starts either the guide or the main screen, depending on whether the stored "versionName"
 * preference matches the installed version, and it stores the current version afterwards. The last
 * page of the guide opens the main screen. Every HTTP endpoint constant is checked to point at the
 * local backend replacement. OKHttpUtils callbacks are checked to run on the main thread for
 * success, error status, a bad path and an unreachable host.
 */
package com.nortatra.fishmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldenex.frame.generalutils.ApkUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.nortatra.fishmarket.activity.LeadingActivity;
import com.nortatra.fishmarket.activity.SplashActivity;
import com.nortatra.fishmarket.backend.Backend;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/** The app's start (splash, guide pages, main screen) and the request layer it rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Checks that nothing is started right away, advances the clock by a second so the splash
     * delay runs out, then returns the intent the finishing splash started.
     */
    private Intent splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull("nothing before the splash time", TestSupport.next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return TestSupport.next(splash);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreen() {
        Intent next = splash();
        assertEquals(LeadingActivity.class.getName(), next.getComponent().getClassName());

        LeadingActivity guide = TestSupport.open(LeadingActivity.class, next);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to page 2 and waiting lets the third guide fragment create its view, so its
        // button can be looked up.
        pager.setCurrentItem(2);
        TestSupport.await();
        View last = ((android.support.v4.app.Fragment) ((com.nortatra.fishmarket.adapter.FragmentAdapter) pager.getAdapter())
                .getItem(2)).getView().findViewById(R.id.btn_guide);
        assertEquals(View.VISIBLE, last.getVisibility());
        TestSupport.click(last);
        assertEquals(MainActivity.class.getName(), TestSupport.next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aLaterRunOfTheSameVersionGoesStraightToMainAndAnUpgradeShowsTheGuide() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Storing the installed version name marks the guide as already seen, so the splash goes
        // straight to the main screen.
        SharedPreferencesUtil.putString(app, "versionName", ApkUtil.getVersionName(app));
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());

        // An older stored version makes the splash show the guide again and overwrite the
        // preference with the installed version.
        SharedPreferencesUtil.putString(app, "versionName", "0.9");
        assertEquals(LeadingActivity.class.getName(), splash().getComponent().getClassName());
        assertEquals(ApkUtil.getVersionName(app), SharedPreferencesUtil.getString(app, "versionName"));
    }

    @Test
    public void everyEndpointGoesToTheConfiguredBackendNotTheFixedAddress() throws Exception {
        assertEquals(Backend.url(), HttpAddress.SERVICE_URL);
        for (Field field : HttpAddress.class.getFields()) {
            String value = (String) field.get(null);
            if (value.startsWith("http://")) {
                assertTrue(field.getName(), value.startsWith("http://127.0.0.1:"));
            }
        }
    }

    @Test
    public void requestsReportSuccessErrorStatusAndFailureOnTheMainThread() {
        final List<String> seen = new ArrayList<>();
        ResultCallBack callBack = new ResultCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                // Records each result as flag plus the response's "status" value, so the final
                // list shows both the order of the calls and their outcomes.
                seen.add(flag + ":" + com.aldenex.frame.generalutils.JsonUtil.getString(result, "status", ""));
            }

            @Override
            public void onFailure(Request request, IOException e, int flag) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                seen.add(flag + ":failure");
            }
        };
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Flags 1 to 4 are a correct login (status "1"), a wrong password (status "0"), an unknown
        // path on the backend and a closed port. The last two both come back through onFailure.
        // Waiting after each call keeps the list in call order.
        OKHttpUtils.postAsyncNoDialog(app, HttpAddress.LOGIN_URL,
                new RequestParams(app).getLoginParams("13800000000", "123456"), callBack, 1);
        TestSupport.await();
        OKHttpUtils.postAsyncNoDialog(app, HttpAddress.LOGIN_URL,
                new RequestParams(app).getLoginParams("13800000000", "bad"), callBack, 2);
        TestSupport.await();
        OKHttpUtils.postAsyncNoDialog(app, HttpAddress.SERVICE_URL + "app/nothing.htm", null, callBack, 3);
        TestSupport.await();
        OKHttpUtils.postAsyncNoDialog(app, "http://127.0.0.1:9/none", null, callBack, 4);
        TestSupport.await();
        assertEquals("[1:1, 2:0, 3:failure, 4:failure]", seen.toString());
    }
}
