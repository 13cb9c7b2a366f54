/*
 * Checks MainActivity's four-tab host, its cart badge and the version check it runs when it opens,
 * under Robolectric with the backend TestSupport.backend prepares. The badge test sets the login
 * flag and a stored item count in shared preferences before opening the screen, then drives the
 * badge with a ShopCountEvent. The update test raises the backend's version so the dialog appears,
 * confirms the download, then runs the update service by hand and checks the installer is started
 * on the finished file.
 */
package com.nortatra.fishmarket;

import static com.nortatra.fishmarket.TestSupport.badge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabHost;

import com.aldenex.frame.appupdate.UpdateAppDialog;
import com.aldenex.frame.appupdate.UpdateAppService;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.nortatra.fishmarket.backend.Backend;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.fragment.main.ClassifyFragment;
import com.nortatra.fishmarket.fragment.main.HomeFragment;
import com.nortatra.fishmarket.fragment.main.PersonalFragment;
import com.nortatra.fishmarket.fragment.main.ShopcarFrament;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

import de.greenrobot.event.EventBus;

/** The main screen: its four tabs, the cart badge and the automatic version check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Used for shared preferences and for the shadow's record of started services and activities.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Tabs are visited from last to first so each fragment is created and found under its tab
     * text. The badge starts from the stored count '3', a ShopCountEvent of '0' blanks it, and a
     * fresh open while logged out shows no count.
     */
    @Test
    public void theFourTabsSwitchAndTheBadgeFollowsTheCartCount() {
        SharedPreferencesUtil.putBoolean(app, "is_login", true);
        SharedPreferencesUtil.putString(app, "updata_item", "3");
        MainActivity main = TestSupport.open(MainActivity.class);
        TabHost tabs = main.findViewById(R.id.tabHost);
        String[] names = main.getResources().getStringArray(R.array.main_tab_text);
        Class<?>[] fragments = {HomeFragment.class, ClassifyFragment.class, ShopcarFrament.class, PersonalFragment.class};
        for (int i = 3; i >= 0; i--) {
            tabs.setCurrentTab(i);
            TestSupport.await();
            assertEquals(names[i], tabs.getCurrentTabTag());
            assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(names[i])));
        }
        assertEquals("3", badge(main));
        EventBus.getDefault().post(new ShopCountEvent("0"));
        assertEquals("", badge(main));

        SharedPreferencesUtil.putBoolean(app, "is_login", false);
        assertEquals("", badge(TestSupport.open(MainActivity.class)));
    }

    /**
     * Version code 2 with name '1.1' makes the update dialog show on open.
     */
    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsAndAsksToInstall() {
        Backend.state().getJSONObject("version").put("version_code", 2);
        Backend.state().getJSONObject("version").put("version", "1.1");
        MainActivity main = TestSupport.open(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_update_now).performClick();

        // not on Wi-Fi here: the app asks before downloading
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts UpdateAppService; its intent is captured and run later by hand.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), service.getComponent().getClassName());

        // the installer is started on the whole downloaded file
        long[] lengthAtInstall = {-1};
        // The monitor records the file's length at the moment the installer activity starts.
        // Matching that against the final length shows the download was complete before install
        // began.
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                lengthAtInstall[0] = new File(intent.getData().getPath()).length();
                return null;
            }
        });
        // handleIntent runs the service's work on the test thread, saving to the path GeneralUtil
        // gives for version '1.1'.
        Robolectric.buildIntentService(UpdateAppService.class, service).create().handleIntent();
        File apk = new File(GeneralUtil.getAPKSaveFilePath(app, "1.1"));
        assertTrue(apk.length() > 0);
        assertEquals(apk.length(), lengthAtInstall[0]);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertNotNull(main);
    }

    /**
     * With the backend's default version, no dialog is created.
     */
    @Test
    public void theSameVersionOffersNoUpdate() {
        TestSupport.open(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
