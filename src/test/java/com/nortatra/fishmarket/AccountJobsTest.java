/*
 * Robolectric tests drive the account screens against the backend set up by TestSupport.backend().
 * Tests open activities, type and click through TestSupport helpers, then check toasts, view
 * texts, shared preferences, the stored user bean and the backend's member record. A screen
 * launched by another is followed by reading the next started intent and opening its target with
 * that same intent, so extras pass along as in the app. The first group walks whole user flows;
 * the second checks refusal branches and their toasts. The private helpers search view trees and
 * create files and images.
 */
package com.nortatra.fishmarket;

import static com.nortatra.fishmarket.TestSupport.await;
import static com.nortatra.fishmarket.TestSupport.badge;
import static com.nortatra.fishmarket.TestSupport.click;
import static com.nortatra.fishmarket.TestSupport.member;
import static com.nortatra.fishmarket.TestSupport.next;
import static com.nortatra.fishmarket.TestSupport.open;
import static com.nortatra.fishmarket.TestSupport.text;
import static com.nortatra.fishmarket.TestSupport.toast;
import static com.nortatra.fishmarket.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.nortatra.fishmarket.activity.AccountManageActivity;
import com.nortatra.fishmarket.activity.EditNicknameActivity;
import com.nortatra.fishmarket.activity.EditPwdActivity;
import com.nortatra.fishmarket.activity.FindPasswordActivity;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.activity.RegistActivity;
import com.nortatra.fishmarket.activity.SettingActivity;
import com.nortatra.fishmarket.backend.Backend;
import com.nortatra.fishmarket.ot.UserBeanUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** The account: log in, register, reset password, account settings, settings, push. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The Robolectric application, used for preferences, the cache directory, broadcasts, popups
     * and the content resolver shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        // Tests depend on fresh backend data each time: aWrongOldPasswordChangesNothing expects
        // password 123456 even though changeThePassword sets 888888.
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    // ---- through the app's screens ----

    @Test
    public void logInFromTheMeTab() {
        MainActivity main = open(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(3);
        // Lets the work started by switching to the fourth tab finish before the user name view is
        // read.
        await();
        assertEquals("点击登录", text(main, R.id.tv_user_name));
        click(main, R.id.iv_my_image);
        LoginActivity login = openNext(main, LoginActivity.class);

        // Validation stops at the first failing rule, as the toasts show in order: empty phone,
        // then a 10-digit phone rejected locally as invalid, then empty password.
        click(login, R.id.btn_login);
        assertEquals("请输入您的手机号", toast());
        type(login, R.id.et_login_phone, "1380000000");
        click(login, R.id.btn_login);
        assertEquals("请输入有效的手机号", toast());
        type(login, R.id.et_login_phone, "13800000000");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_login_pwd, "123456");
        // numbers of the 14x, 16x and 19x ranges are valid: the server is asked (and knows none of these)
        for (String phone : new String[]{"14700000001", "16600000001", "19900000001"}) {
            // These prefixes pass the local phone check: the toast comes from the server's
            // unknown-phone answer, not the local "invalid number" message.
            type(login, R.id.et_login_phone, phone);
            click(login, R.id.btn_login);
            assertEquals("手机号错误", toast());
        }
        type(login, R.id.et_login_phone, "13800000000");
        ((CheckBox) login.findViewById(R.id.cb_login_cm_pwd)).setChecked(true);
        // The remember-password box is ticked before this login, so the next LoginActivity is
        // prefilled with the password.
        click(login, R.id.btn_login);

        // A successful login finishes the login screen and the main screen updates its name and
        // badge without being reopened.
        assertTrue(login.isFinishing());
        assertEquals("渔友小王", text(main, R.id.tv_user_name));
        assertEquals("3", badge(main));
        assertEquals("71", UserBeanUtil.getUserBean(app).id);
        // The push alias is set to the member id returned by the server.
        assertEquals("71", JPushInterface.alias());
        assertEquals("1990-05-01", SharedPreferencesUtil.getString(app, "user_birthday"));
        // the next visit shows the phone and the remembered password
        LoginActivity again = open(LoginActivity.class);
        assertEquals("13800000000", text(again, R.id.et_login_phone));
        assertEquals("123456", text(again, R.id.et_login_pwd));
        // the box shows unchecked there; ticking and unticking it forgets the password
        assertFalse(((CheckBox) again.findViewById(R.id.cb_login_cm_pwd)).isChecked());
        // Ticking then unticking clears the remembered password: a new screen shows an empty field
        // and cm_password is removed from preferences.
        click(again, R.id.cb_login_cm_pwd);
        click(again, R.id.cb_login_cm_pwd);
        assertEquals("", text(open(LoginActivity.class), R.id.et_login_pwd));
        assertNull(SharedPreferencesUtil.getString(app, "cm_password"));
    }

    @Test
    public void registerWithAnSmsCode() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_regist);
        // Choosing register finishes the login screen before the registration screen opens.
        assertTrue(login.isFinishing());
        RegistActivity regist = openNext(login, RegistActivity.class);

        type(regist, R.id.et_regist_phone, "13700000001");
        type(regist, R.id.et_input_pwd, "abc123");
        // The code is checked locally before anything is sent, so a missing code only gives a
        // toast.
        click(regist, R.id.btn_regist);
        assertEquals("请输入验证码", toast());
        click(regist, R.id.regist_cm_code);
        // Reads the code the backend issued for this phone under the purpose "registe"; reset
        // codes use "reset_password".
        String code = Backend.lastCode("13700000001", "registe");
        assertNotNull(code);
        // Requesting a code starts a countdown at 60 seconds and disables the button until it
        // ends.
        assertEquals("60秒", text(regist, R.id.regist_cm_code));
        assertFalse(regist.findViewById(R.id.regist_cm_code).isClickable());
        // Advances the main looper's clock by one second, which fires one countdown tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", text(regist, R.id.regist_cm_code));

        type(regist, R.id.et_input_code, code);
        click(regist, R.id.btn_regist);
        assertTrue(regist.isFinishing());
        // A successful registration logs the member in directly and stores the name, the
        // updata_item value and the user bean.
        assertTrue(SharedPreferencesUtil.getBoolean(app, "is_login", false));
        assertEquals("渔友0001", SharedPreferencesUtil.getString(app, "change_user_name"));
        assertEquals("0", SharedPreferencesUtil.getString(app, "updata_item"));
        assertEquals("13700000001", UserBeanUtil.getUserBean(app).phone);
        // the new member can log in
        assertTrue(TestSupport.login("13700000001", "abc123").isFinishing());

        // 1 + 58 = 59 seconds have passed, so the button shows 1秒. One more second ends the
        // 60-second countdown, restores the label and makes the button clickable again. The
        // countdown keeps running after the screen has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("1秒", text(regist, R.id.regist_cm_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", text(regist, R.id.regist_cm_code));
        assertTrue(regist.findViewById(R.id.regist_cm_code).isClickable());
    }

    @Test
    public void resetThePasswordThenLogIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_login_dg_pwd);
        FindPasswordActivity find = openNext(login, FindPasswordActivity.class);

        type(find, R.id.et_find_phone, "13800000000");
        type(find, R.id.et_find_input_code, "000000");
        // With a code typed but no password, the empty-password rule fires first, before any code
        // check.
        click(find, R.id.tv_find_pwd);
        assertEquals("请创建密码", toast());
        click(find, R.id.tv_find_get_code);
        assertEquals("60秒", text(find, R.id.tv_find_get_code));
        String code = Backend.lastCode("13800000000", "reset_password");
        type(find, R.id.et_find_input_code, code);
        type(find, R.id.et_found_pwd, "654321");
        click(find, R.id.tv_find_pwd);
        assertEquals("密码找回成功", toast());
        assertTrue(find.isFinishing());

        // After the reset, the old password is refused with 密码错误 and the login screen stays open.
        assertFalse(TestSupport.login("13800000000", "123456").isFinishing());
        assertEquals("密码错误", toast());
        assertTrue(TestSupport.login("13800000000", "654321").isFinishing());
    }

    @Test
    public void changeTheAvatarFromCameraAndAlbum() {
        AccountManageActivity manage = openAccountManage();
        // The backend's live member object: later getString calls see changes the app makes, which
        // the avatar checks rely on.
        JSONObject member = member();

        click(manage, R.id.rl_manage_set_image);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.tv_camera));
        // The camera is started for a result with ACTION_IMAGE_CAPTURE, and the test answers it
        // through the shadow.
        Intent camera = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // a cancelled camera sends nothing
        shadowOf(manage).receiveResult(camera, Activity.RESULT_CANCELED, null);
        await();
        assertEquals(Backend.url() + "img/avatar-71.png", member.getString("pic"));
        // Without an output file, a camera result carries a small Bitmap under the "data" extra,
        // which this 40x30 bitmap imitates.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(manage).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        await();
        // A successful upload dismisses the popup, stores the new address under upload/ in the
        // member record and in user_pic.
        assertFalse(popup.isShowing());
        String first = member.getString("pic");
        assertTrue(first, first.startsWith(Backend.url() + "upload/"));
        assertEquals(first, SharedPreferencesUtil.getString(app, "user_pic"));

        click(manage, R.id.rl_manage_set_image);
        // The earlier popup reference is reused, so this relies on the screen showing the same
        // PopupWindow instance again.
        click(popup.getContentView().findViewById(R.id.tv_album));
        Intent album = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayInputStream png = new ByteArrayInputStream(pngBytes());
        // Registering the bytes for this content URI lets the activity open the picked image
        // through the content resolver.
        shadowOf(app.getContentResolver()).registerInputStream(picked, png);
        shadowOf(manage).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        await();
        String second = member.getString("pic");
        // Every upload yields a new address, so the album picture replaces the camera one.
        assertFalse(second.equals(first));
        assertEquals(second, SharedPreferencesUtil.getString(app, "user_pic"));
    }

    @Test
    public void changeTheBirthday() {
        AccountManageActivity manage = openAccountManage();
        assertEquals("1990-05-01", text(manage, R.id.tv_data_birth));
        click(manage, R.id.rl_birth_data);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        View root = picker.getWindow().getDecorView();
        NumberPicker[] wheels = new NumberPicker[3];
        // Fills the three wheels in tree order. The checks show that order is year, month, day.
        collect(root, wheels, new int[1]);
        assertEquals(1990, wheels[0].getValue());
        assertEquals(5, wheels[1].getValue());
        // A value changed before 取消 is discarded: the member's birthday stays 1990-05-01.
        wheels[0].setValue(1970);
        click(button(root, "取消"));
        assertFalse(picker.isShowing());
        assertEquals("1990-05-01", member().getString("birthday"));
        click(manage, R.id.rl_birth_data);
        // 1988 is a leap year, so 29 February is a valid date for the picker to accept.
        wheels[0].setValue(1988);
        wheels[1].setValue(2);
        wheels[2].setValue(29);
        click(button(root, "确定"));
        assertFalse(picker.isShowing());
        assertEquals("1988-02-29", text(manage, R.id.tv_data_birth));
        // Confirming updates the screen, the member record and user_birthday in the same form,
        // 1988-02-29.
        assertEquals("1988-02-29", member().getString("birthday"));
        assertEquals("1988-02-29", SharedPreferencesUtil.getString(app, "user_birthday"));
    }

    @Test
    public void changeTheNickname() {
        AccountManageActivity manage = openAccountManage();
        assertEquals("渔友小王", text(manage, R.id.tv_change_nickname));
        click(manage, R.id.rl_updata_nickname);
        // The nickname screen is started for a result, and the test opens it with that exact
        // intent so its extras carry the current nickname.
        Intent request = shadowOf(manage).getNextStartedActivityForResult().intent;
        EditNicknameActivity edit = open(EditNicknameActivity.class, request);
        assertEquals("渔友小王", text(edit, R.id.et_change_nickname));

        // Submitting an unchanged nickname is refused with 请修改昵称 and the screen stays open.
        click(edit, R.id.ll_title_right);
        assertEquals("请修改昵称", toast());
        assertFalse(edit.isFinishing());
        click(edit, R.id.ll_clear_text);
        assertEquals("", text(edit, R.id.et_change_nickname));
        type(edit, R.id.et_change_nickname, "老王卖鱼");
        click(edit, R.id.ll_title_right);
        assertEquals("修改成功", toast());
        assertTrue(edit.isFinishing());
        assertEquals("老王卖鱼", member().getString("nickname"));

        // Even a cancelled result leaves the manage screen showing the new name, so its display
        // does not depend on RESULT_OK.
        shadowOf(manage).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("老王卖鱼", text(manage, R.id.tv_change_nickname));
    }

    @Test
    public void changeThePassword() {
        AccountManageActivity manage = openAccountManage();
        click(manage, R.id.rl_update_pwd);
        EditPwdActivity edit = openNext(manage, EditPwdActivity.class);

        type(edit, R.id.et_input_wone_pwd, "123456");
        type(edit, R.id.et_input_new_pwd, "888888");
        // A mismatched confirmation is caught locally before the old password is checked.
        type(edit, R.id.et_confirm_new_pwd, "888889");
        click(edit, R.id.tv_update_confirm);
        assertEquals("两次密码输入不一致", toast());
        type(edit, R.id.et_confirm_new_pwd, "888888");
        click(edit, R.id.tv_update_confirm);
        assertEquals("密码修改成功", toast());
        assertTrue(edit.isFinishing());
        assertEquals("888888", member().getString("password"));
    }

    @Test
    public void logOut() {
        MainActivity main = open(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(3);
        await();
        // Logging in after the main screen is already open still updates its badge, so the screen
        // reacts to a login made elsewhere.
        TestSupport.login();
        assertEquals("3", badge(main));
        click(main, R.id.iv_my_image);
        AccountManageActivity manage = openNext(main, AccountManageActivity.class);

        click(manage, R.id.btn_quit_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_tip_message)).getText().toString());
        // Cancel closes the dialog only; OK logs out, finishes the manage screen and resets the
        // main screen's name and badge.
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(manage.isFinishing());
        click(manage, R.id.btn_quit_login);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertTrue(manage.isFinishing());
        assertFalse(SharedPreferencesUtil.getBoolean(app, "is_login", true));
        // After logout the stored user bean has an empty id rather than being absent.
        assertEquals("", UserBeanUtil.getUserBean(app).id);
        assertEquals("点击登录", text(main, R.id.tv_user_name));
        assertEquals("", badge(main));
    }

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        MainActivity main = open(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(3);
        await();
        write(new File(app.getCacheDir(), "a.tmp"), 1024);
        File dir = new File(app.getCacheDir(), "img");
        dir.mkdirs();
        write(new File(dir, "b.tmp"), 1536);
        click(main, R.id.ll_set_linster);
        SettingActivity set = openNext(main, SettingActivity.class);
        // 1024 + 1536 = 2560 bytes, and 2560 / 1024 = 2.5, so the size shown counts files in
        // subdirectories too.
        assertEquals("2.5KB", text(set, R.id.tv_set_clear_cache_text));

        click(set, R.id.ll_set_clear_cache);
        assertEquals("缓存已清除", toast());
        assertEquals("0.0B", text(set, R.id.tv_set_clear_cache_text));
        // Clearing removes the img subdirectory as well, leaving the cache directory with no
        // entries.
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void openedPushNotificationShowsItsToast() {
        // Both broadcasts target this app's package, with the package as category. Only the
        // notification-opened action produces a toast.
        Intent received = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .addCategory(app.getPackageName());
        app.sendBroadcast(received);
        // Delivers the queued broadcast on the main looper before the toast count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("极光推送的消息", toast());
    }

    // ---- rules and error branches ----

    @Test
    public void loginMsgCodesGiveTheirToasts() {
        // Each refused login maps the server's answer to its own toast: unknown phone, wrong
        // password, frozen member.
        TestSupport.login("13700009999", "123456");
        assertEquals("手机号错误", toast());
        TestSupport.login("13800000000", "000000");
        assertEquals("密码错误", toast());
        TestSupport.login("13900000000", "123456");
        assertEquals("用户已冻结", toast());
        // Marks the member deleted directly in the backend record. Login then fails with 用户已删除 and
        // is_login stays false.
        member().put("status", "deleted");
        LoginActivity login = TestSupport.login("13800000000", "123456");
        assertEquals("用户已删除", toast());
        assertFalse(login.isFinishing());
        assertFalse(SharedPreferencesUtil.getBoolean(app, "is_login", false));
    }

    @Test
    public void smsCodeRefusalsGiveTheirToasts() {
        RegistActivity regist = open(RegistActivity.class);
        type(regist, R.id.et_regist_phone, "13800000000");
        click(regist, R.id.regist_cm_code);
        // A refused code request shows the server's reason and leaves the button label unchanged,
        // so no countdown starts.
        assertEquals("手机号已存在", toast());
        assertEquals("获取验证码", text(regist, R.id.regist_cm_code));
        type(regist, R.id.et_regist_phone, "15800000002");
        type(regist, R.id.et_input_code, "000000");
        type(regist, R.id.et_input_pwd, "abc123");
        click(regist, R.id.btn_regist);
        // A wrong code keeps the registration screen open.
        assertEquals("验证码错误", toast());
        assertFalse(regist.isFinishing());

        FindPasswordActivity find = open(FindPasswordActivity.class);
        type(find, R.id.et_find_phone, "13700000003");
        // a refused code request says why and starts no countdown
        click(find, R.id.tv_find_get_code);
        // For an unregistered phone, both the code request and the reset submission answer 手机号不存在.
        assertEquals("手机号不存在", toast());
        assertEquals("获取验证码", text(find, R.id.tv_find_get_code));
        type(find, R.id.et_find_input_code, "000000");
        type(find, R.id.et_found_pwd, "222222");
        click(find, R.id.tv_find_pwd);
        assertEquals("手机号不存在", toast());
    }

    @Test
    public void registeringAPhoneTakenMeanwhileIsRefused() {
        RegistActivity first = open(RegistActivity.class);
        RegistActivity second = open(RegistActivity.class);
        // Both screens pass the local checks with the same phone and password.
        for (RegistActivity r : new RegistActivity[]{first, second}) {
            type(r, R.id.et_regist_phone, "15000000005");
            type(r, R.id.et_input_pwd, "abc123");
        }
        click(first, R.id.regist_cm_code);
        type(first, R.id.et_input_code, Backend.lastCode("15000000005", "registe"));
        click(first, R.id.btn_regist);
        assertTrue(first.isFinishing());
        type(second, R.id.et_input_code, "123456");
        // After the first screen registers the phone, the second is refused for the taken phone
        // even though its code is arbitrary, so that check answers before any code check.
        click(second, R.id.btn_regist);
        assertEquals("手机号已存在", toast());
        assertFalse(second.isFinishing());
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        // Logs in, then opens the password screen directly rather than through the manage screen.
        TestSupport.login();
        EditPwdActivity edit = open(EditPwdActivity.class);
        type(edit, R.id.et_input_wone_pwd, "654321");
        type(edit, R.id.et_input_new_pwd, "888888");
        type(edit, R.id.et_confirm_new_pwd, "888888");
        click(edit, R.id.tv_update_confirm);
        assertEquals("原密码有误", toast());
        assertFalse(edit.isFinishing());
        // The refused change leaves the stored password as it was.
        assertEquals("123456", member().getString("password"));
    }

    // ---- helpers ----

    private AccountManageActivity openAccountManage() {
        TestSupport.login();
        return open(AccountManageActivity.class);
    }

    /**
     * Fails the test if the next started activity is not of the expected class, then opens that
     * class with the same intent.
     */
    private static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Depth-first, in child order. The counter is a one-element array so every recursive call
     * shares it. More than three pickers would overflow the array.
     */
    private static void collect(View v, NumberPicker[] out, int[] n) {
        if (v instanceof NumberPicker) {
            out[n[0]++] = (NumberPicker) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, n);
            }
        }
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the label exactly, or null
     * if none matches. Buttons qualify because Button extends TextView.
     */
    private static View button(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes exactly size zero bytes, so the cache size the settings screen shows can be
     * predicted.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Encodes a real 20x20 PNG so the picked image can be decoded like a gallery picture.
     */
    private static byte[] pngBytes() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
