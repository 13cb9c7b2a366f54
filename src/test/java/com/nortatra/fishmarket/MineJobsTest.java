/*
 * Checks the 'mine' tab of MainActivity and the screens it opens, under Robolectric. These are
 * login gating, order shortcuts and the menu list, then addresses, followed brands, favourites,
 * points, balance and top-up, vouchers, messages and paging. Tests follow navigation by resolving
 * the class of the next started intent, and read list rows through their adapters. State lives in
 * the backend JSON that TestSupport prepares before each test, and several tests edit it directly.
 * Calling pause() then resume() on an ActivityController is how a screen is made to reload after
 * such edits or after a form closes.
 */
package com.nortatra.fishmarket;

import static com.nortatra.fishmarket.TestSupport.await;
import static com.nortatra.fishmarket.TestSupport.click;
import static com.nortatra.fishmarket.TestSupport.member;
import static com.nortatra.fishmarket.TestSupport.next;
import static com.nortatra.fishmarket.TestSupport.open;
import static com.nortatra.fishmarket.TestSupport.rowText;
import static com.nortatra.fishmarket.TestSupport.scrollToEnd;
import static com.nortatra.fishmarket.TestSupport.text;
import static com.nortatra.fishmarket.TestSupport.toast;
import static com.nortatra.fishmarket.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.fishmarket.activity.AboutUsAvtivity;
import com.nortatra.fishmarket.activity.AccountManageActivity;
import com.nortatra.fishmarket.activity.AddAddressActivity;
import com.nortatra.fishmarket.activity.AddressManageActivity;
import com.nortatra.fishmarket.activity.AvailableBalanceActivity;
import com.nortatra.fishmarket.activity.AvailableVouchersActivity;
import com.nortatra.fishmarket.activity.BrandDetailsActivity;
import com.nortatra.fishmarket.activity.BusinessAttentionActivity;
import com.nortatra.fishmarket.activity.ChargeActivity;
import com.nortatra.fishmarket.activity.CollectionActivity;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.activity.MessageActivity;
import com.nortatra.fishmarket.activity.OrderManageActivity;
import com.nortatra.fishmarket.activity.PayStateActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.activity.ScoreDetailsActivity;
import com.nortatra.fishmarket.activity.SettingActivity;
import com.nortatra.fishmarket.backend.Backend;
import com.nortatra.fishmarket.bean.event.MyEvent;
import com.nortatra.fishmarket.http.HttpAddress;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.pulltorefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The "mine" tab and the screens it leads to: addresses, follows, favourites, points, balance, vouchers. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** MainActivity on its "mine" tab; returns the tab's root view. */
    private static View mineTab(MainActivity main) {
        ((TabHost) main.findViewById(R.id.tabHost)).setCurrentTab(3);
        await();
        // The fragment is tagged with its tab text '我的'.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("我的");
        return f.getView();
    }

    /** Row i of a list, as its adapter binds it. */
    private static View row(AdapterView<?> list, int i) {
        // Binds a fresh view with a null convertView instead of reading the on-screen child, so
        // clicks reach the listeners the adapter sets while binding.
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Null when the activity started nothing, which lets callers assert that no navigation
     * happened.
     */
    private static Class<?> nextType(Activity a) {
        Intent i = next(a);
        return i == null ? null : classOf(i);
    }

    /**
     * Turns the started component's name into a Class, so tests compare classes.
     */
    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logged out, every gated control and the first four menu rows lead to the login screen. Menu
     * row 5 opens the about screen and the settings button opens settings.
     */
    @Test
    public void mineTabLoggedOut() {
        MainActivity main = open(MainActivity.class);
        View tab = mineTab(main);
        assertEquals("点击登录", ((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString());
        int[] gated = {R.id.iv_my_image, R.id.rl_credit_available, R.id.rl_available_vouchers, R.id.rl_intent_order,
                R.id.ll_wait_pay, R.id.ll_my_fahuo, R.id.ll_my_shouhuo, R.id.ll_my_success, R.id.ll_my_tuihuo};
        for (int id : gated) {
            click(tab.findViewById(id));
            assertEquals(LoginActivity.class, nextType(main));
        }
        ListView menu = tab.findViewById(R.id.my_list);
        assertEquals(6, menu.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            menu.performItemClick(row(menu, i), i, i);
            assertEquals(LoginActivity.class, nextType(main));
        }
        menu.performItemClick(row(menu, 5), 5, 5);
        assertEquals(AboutUsAvtivity.class, nextType(main));
        click(tab.findViewById(R.id.ll_set_linster));
        assertEquals(SettingActivity.class, nextType(main));
    }

    /**
     * TestSupport.login runs after the tab is already shown, and the tab updates to the member's
     * name without being reopened.
     */
    @Test
    public void mineTabLoggedIn() {
        MainActivity main = open(MainActivity.class);
        View tab = mineTab(main);
        TestSupport.login();
        assertEquals("渔友小王", ((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString());
        int[] ids = {R.id.rl_intent_order, R.id.ll_wait_pay, R.id.ll_my_fahuo, R.id.ll_my_shouhuo, R.id.ll_my_success, R.id.ll_my_tuihuo};
        // The intent_order_details value each order shortcut passes, matched by position to ids.
        int[] lists = {0, 1, 2, 3, 4, 7};
        for (int i = 0; i < ids.length; i++) {
            click(tab.findViewById(ids[i]));
            Intent intent = next(main);
            assertEquals(OrderManageActivity.class, classOf(intent));
            assertEquals(lists[i], intent.getIntExtra("intent_order_details", -1));
        }
        click(tab.findViewById(R.id.iv_my_image));
        assertEquals(AccountManageActivity.class, nextType(main));
        click(tab.findViewById(R.id.rl_credit_available));
        assertEquals(AvailableBalanceActivity.class, nextType(main));
        click(tab.findViewById(R.id.rl_available_vouchers));
        assertEquals(AvailableVouchersActivity.class, nextType(main));
        ListView menu = tab.findViewById(R.id.my_list);
        Class<?>[] rows = {BusinessAttentionActivity.class, CollectionActivity.class, ScoreDetailsActivity.class, AddressManageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.performItemClick(row(menu, i), i, i);
            Intent intent = next(main);
            assertEquals(rows[i], classOf(intent));
        }
        // MyEvent 2 shows the new name, MyEvent 0 the logged-out prompt
        SharedPreferencesUtil.putString(main, "change_user_name", "新昵称");
        EventBus.getDefault().post(new MyEvent(2));
        await();
        assertEquals("新昵称", ((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString());
        EventBus.getDefault().post(new MyEvent(0));
        await();
        assertEquals("点击登录", ((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString());
    }

    /**
     * Menu row 4 shows version '1.0' and runs the check. An equal version toasts '已是最新版本'; a
     * raised one shows the dialog with its not-now button visible.
     */
    @Test
    public void versionCheckAndAbout() {
        MainActivity main = open(MainActivity.class);
        ListView menu = mineTab(main).findViewById(R.id.my_list);
        assertEquals("1.0", rowText(menu, 4, R.id.my_item_version));
        menu.performItemClick(row(menu, 4), 4, 4);
        await();
        assertEquals("已是最新版本", toast());
        Backend.state().getJSONObject("version").put("version_code", 2);
        Backend.state().getJSONObject("version").put("version", "1.1");
        menu.performItemClick(row(menu, 4), 4, 4);
        await();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString().contains("1.1"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_not_now).getVisibility());

        AboutUsAvtivity about = open(AboutUsAvtivity.class);
        String url = shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl();
        assertEquals(HttpAddress.ABOUT_US_URL, url);
    }

    /**
     * A phone of 12345678901 is refused and 13712345678 accepted. Row 1's id 82 reaches the edit
     * form as SHIPPING_ID. Deleting needs the dialog's OK, and ticking a non-default row closes
     * the screen.
     */
    @Test
    public void addresses() {
        TestSupport.login();
        ActivityController<AddressManageActivity> screen =
                Robolectric.buildActivity(AddressManageActivity.class).setup();
        await();
        AddressManageActivity manage = screen.get();
        ListView list = manage.findViewById(R.id.lv_shipping_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("北京市朝阳区建国路88号", rowText(list, 1, R.id.tv_shipping_item_address));
        // add: the title's right button
        click(manage, R.id.ll_title_right);
        Intent add = next(manage);
        assertEquals(AddAddressActivity.class, classOf(add));
        AddAddressActivity form = open(AddAddressActivity.class, add);
        type(form, R.id.et_new_name, "李四");
        type(form, R.id.et_new_phone, "12345678901");
        type(form, R.id.et_new_address, "上海市浦东新区1号");
        click(form, R.id.btn_new_save);
        assertEquals("请输入有效的手机号", toast());
        type(form, R.id.et_new_phone, "13712345678");
        click(form, R.id.btn_new_save);
        assertTrue(form.isFinishing());
        assertEquals(3, member().getJSONArray("addresses").size());
        // pause then resume reloads the list, which now has the two original rows plus the new
        // one.
        screen.pause().resume();
        await();
        assertEquals(3, list.getAdapter().getCount());
        // edit row 1
        click(row(list, 1).findViewById(R.id.ll_shipping_item_comile));
        Intent edit = next(manage);
        assertEquals("82", edit.getStringExtra("SHIPPING_ID"));
        form = open(AddAddressActivity.class, edit);
        assertEquals("编辑收货地址", text(form, R.id.tv_title_name));
        type(form, R.id.et_new_address, "北京市海淀区中关村1号");
        click(form, R.id.btn_new_save);
        assertEquals("北京市海淀区中关村1号", member().getJSONArray("addresses").getJSONObject(1).getString("address"));
        // delete row 2 after the confirm dialog
        screen.pause().resume();
        await();
        click(row(list, 2).findViewById(R.id.ll_shipping_item_detele));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btn_ok));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, member().getJSONArray("addresses").size());
        // set row 1 as default: the screen closes
        click(row(list, 1).findViewById(R.id.cb_shipping_item_checkbox));
        assertTrue(manage.isFinishing());
        // Default moves from stored address 0 to address 1.
        assertEquals(1, member().getJSONArray("addresses").getJSONObject(1).getIntValue("isDefault"));
        assertEquals(0, member().getJSONArray("addresses").getJSONObject(0).getIntValue("isDefault"));
    }

    /**
     * Brand row 0's title opens brand 11. Row 1's menu opens a popup whose follow entry unfollows
     * it, so attentions keeps only '11'.
     */
    @Test
    public void followedBrands() {
        TestSupport.login();
        BusinessAttentionActivity bus = open(BusinessAttentionActivity.class);
        ListView list = ((PullToRefreshListView) bus.findViewById(R.id.lv_bus_list)).getRefreshableView();
        assertEquals(2, list.getAdapter().getCount());
        click(row(list, 0).findViewById(R.id.tv_bus_item_title));
        Intent brand = next(bus);
        assertEquals(BrandDetailsActivity.class, classOf(brand));
        assertEquals("11", brand.getStringExtra("brand_id"));
        click(row(list, 1).findViewById(R.id.ll_bus_item_linster));
        // The popup is read from the application shadow's latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        click(pop.getContentView().findViewById(R.id.ll_pop_attention));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(JSONArray.parseArray("[\"11\"]"), member().getJSONArray("attentions"));
    }

    /**
     * Row 1 opens product 107, and its cart icon adds one line with a toast; the 'looked' strip
     * below the list is filled.
     */
    @Test
    public void favourites() {
        TestSupport.login();
        CollectionActivity fav = open(CollectionActivity.class);
        ListView list = fav.findViewById(R.id.slv_baby_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("￥ 89.00", rowText(list, 0, R.id.tv_baby_item_xprice));
        assertTrue(((ViewGroup) fav.findViewById(R.id.ll_baby_haslooked)).getChildCount() > 0);
        list.performItemClick(row(list, 1), 1, 1);
        Intent product = next(fav);
        assertEquals(ProductDetailsActivity.class, classOf(product));
        assertEquals("107", product.getStringExtra("product_id"));
        int cart = member().getJSONArray("cart").size();
        click(row(list, 1).findViewById(R.id.iv_baby_add_shop));
        assertEquals("已加入购物车", toast());
        assertEquals(cart + 1, member().getJSONArray("cart").size());
    }

    @Test
    public void favouritesEmpty() {
        TestSupport.login();
        member().getJSONArray("favorites").clear();
        open(CollectionActivity.class);
        assertEquals("您暂无收藏宝贝", toast());
    }

    /**
     * Signing in adds 5 to a score of 120 once; a second try toasts and the stored score stays
     * 125. After pause and resume the history gains a '每日签到' +5 row at the top.
     */
    @Test
    public void points() {
        TestSupport.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreDetailsActivity.class);
        intent.putExtra("score_details", 0);
        ActivityController<ScoreDetailsActivity> screen =
                Robolectric.buildActivity(ScoreDetailsActivity.class, intent).setup();
        await();
        ScoreDetailsActivity score = screen.get();
        ListView history = ((PullToRefreshListView) score.findViewById(R.id.lv_score_list)).getRefreshableView();
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("-5", rowText(history, 0, R.id.tv_item_score_count));
        assertEquals("+25", rowText(history, 1, R.id.tv_item_score_count));
        assertEquals("120", text(score, R.id.tv_score));
        assertTrue(text(score, R.id.tv_rule).contains("每日签到可获得5积分"));
        click(score, R.id.tv_go_attendance);
        assertEquals("签到成功", toast());
        assertEquals("125", text(score, R.id.tv_score));
        click(score, R.id.tv_go_attendance);
        assertEquals("今日已签到", toast());
        assertEquals("125", member().getString("score"));
        screen.pause().resume();
        await();
        assertEquals(4, history.getAdapter().getCount());
        assertEquals("每日签到", rowText(history, 0, R.id.tv_score_get));
        assertEquals("+5", rowText(history, 0, R.id.tv_item_score_count));
    }

    /**
     * An empty amount toasts before any request, and '0' gets a failed request and no next screen.
     * 50 starts PayStateActivity with an XML body whose total_fee is 50.00. The balance stays
     * 500.00, since nothing is paid.
     */
    @Test
    public void balanceAndTopUp() {
        TestSupport.login();
        AvailableBalanceActivity balance = open(AvailableBalanceActivity.class);
        assertEquals("500.00", text(balance, R.id.tv_balance));
        ListView log = ((PullToRefreshListView) balance.findViewById(R.id.lv_balance_list)).getRefreshableView();
        assertEquals(4, log.getAdapter().getCount());
        assertEquals("-349.00", rowText(log, 0, R.id.tv_item_balance_price));
        click(balance, R.id.ll_top_up);
        Intent top = next(balance);
        assertEquals(ChargeActivity.class, classOf(top));
        ChargeActivity charge = open(ChargeActivity.class, top);
        assertEquals("13800000000", text(charge, R.id.tv_top_up_id));
        click(charge, R.id.btn_com);
        assertEquals("请输入金额", toast());
        type(charge, R.id.et_top_up_meney, "0");
        click(charge, R.id.btn_com);
        assertEquals("请求失败", toast());
        assertNull(next(charge));
        type(charge, R.id.et_top_up_meney, "50");
        click(charge, R.id.btn_com);
        Intent state = next(charge);
        assertEquals(PayStateActivity.class, classOf(state));
        assertTrue(state.getStringExtra("xml").startsWith("<xml>"));
        assertTrue(state.getStringExtra("xml").contains("<total_fee>50.00</total_fee>"));
        PayStateActivity pay = open(PayStateActivity.class, state);
        assertEquals("未支付", text(pay, R.id.tv_pay_text));
        assertEquals("500.00", member().getString("balance"));
    }

    @Test
    public void vouchers() {
        TestSupport.login();
        AvailableVouchersActivity v = open(AvailableVouchersActivity.class);
        ListView list = v.findViewById(R.id.lv_ava_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("20.00", rowText(list, 1, R.id.tv_item_vou_price));
        // Row 1 shows its amount without a currency sign, and its validity range.
        assertEquals("有效期：2024-02-01 - 2099-12-31", rowText(list, 1, R.id.tv_item_vou_time));
    }

    /**
     * Opened without logging in, the message list is empty.
     */
    @Test
    public void messages() {
        MessageActivity m = open(MessageActivity.class);
        assertEquals("消息", text(m, R.id.tv_title_name));
        assertEquals(0, ((ListView) m.findViewById(R.id.lv_message_list)).getAdapter().getCount());
    }

    /** Adds n copies of list's first element with ids base+1..base+n; returns the ids. */
    private static List<String> copies(JSONArray list, int n, int base) {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            // Cloning element 0 keeps every other field, so copies render like the original and
            // differ only by id.
            JSONObject o = (JSONObject) list.getJSONObject(0).clone();
            o.put("id", String.valueOf(base + i));
            list.add(o);
            ids.add(String.valueOf(base + i));
        }
        return ids;
    }

    /**
     * First pages hold 10 rows, 20 for favourites. Brands grow 2+10=12, points 3+10=13, balance
     * 4+9=13 and favourites 2+20=22, so one scroll to the end loads the rest of each.
     */
    @Test
    public void listsLoadTheNextPage() {
        TestSupport.login();
        member().getJSONArray("attentions").addAll(copies(Backend.state().getJSONArray("brands"), 10, 500));
        copies(member().getJSONArray("scoreLog"), 10, 600);
        copies(member().getJSONArray("payLog"), 9, 700);
        member().getJSONArray("favorites").addAll(copies(Backend.state().getJSONArray("products"), 20, 800));

        BusinessAttentionActivity bus = open(BusinessAttentionActivity.class);
        ListView brands = ((PullToRefreshListView) bus.findViewById(R.id.lv_bus_list)).getRefreshableView();
        assertEquals(10, brands.getAdapter().getCount());
        scrollToEnd(brands);
        assertEquals(12, brands.getAdapter().getCount());

        ActivityController<ScoreDetailsActivity> score = Robolectric.buildActivity(ScoreDetailsActivity.class).setup();
        await();
        ListView history = ((PullToRefreshListView) score.get().findViewById(R.id.lv_score_list)).getRefreshableView();
        assertEquals(10, history.getAdapter().getCount());
        // the next page fails (the backend answers HTTP 500): the loading ends and a later pull asks for that page again
        JSONArray scoreLog = member().getJSONArray("scoreLog");
        member().put("scoreLog", "unreadable");
        scrollToEnd(history);
        assertEquals(10, history.getAdapter().getCount());
        member().put("scoreLog", scoreLog);
        // Moving up a little before scrolling to the end again makes the end a fresh arrival, so
        // the failed page is requested again.
        history.smoothScrollBy(-100, 0);
        scrollToEnd(history);
        assertEquals(13, history.getAdapter().getCount());
        // coming back to the screen reloads page 1 in place of the list
        score.pause().resume();
        await();
        assertEquals(10, history.getAdapter().getCount());

        AvailableBalanceActivity balance = open(AvailableBalanceActivity.class);
        ListView log = ((PullToRefreshListView) balance.findViewById(R.id.lv_balance_list)).getRefreshableView();
        assertEquals(10, log.getAdapter().getCount());
        scrollToEnd(log);
        assertEquals(13, log.getAdapter().getCount());

        CollectionActivity fav = open(CollectionActivity.class);
        ListView products = fav.findViewById(R.id.slv_baby_listview);
        assertEquals(20, products.getAdapter().getCount());
        ((PullToRefreshScrollView) fav.findViewById(R.id.pull_refresh_scrollview))
                .getRefreshableView().scrollTo(0, 100000);
        // Awaited twice before reading the count, after the scroll view is moved to its bottom.
        await();
        await();
        assertEquals(22, products.getAdapter().getCount());
    }

    /**
     * Saving checks name, then phone, then address, one toast at a time, and nothing is stored
     * until all three are given.
     */
    @Test
    public void addressFormChecksAndDefaultRow() {
        TestSupport.login();
        AddAddressActivity form = open(AddAddressActivity.class);
        assertEquals("新增收货地址", text(form, R.id.tv_title_name));
        click(form, R.id.btn_new_save);
        assertEquals("请输入您的姓名", toast());
        type(form, R.id.et_new_name, "李四");
        click(form, R.id.btn_new_save);
        assertEquals("请输入您的手机号", toast());
        type(form, R.id.et_new_phone, "13712345678");
        click(form, R.id.btn_new_save);
        assertEquals("请输入您的详细地址", toast());
        assertEquals(2, member().getJSONArray("addresses").size());
        // the default row's checkbox sends nothing and leaves the screen open; cancel keeps the row
        AddressManageActivity manage = open(AddressManageActivity.class);
        ListView list = manage.findViewById(R.id.lv_shipping_list);
        click(row(list, 0).findViewById(R.id.cb_shipping_item_checkbox));
        assertFalse(manage.isFinishing());
        click(row(list, 0).findViewById(R.id.ll_shipping_item_detele));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, member().getJSONArray("addresses").size());
    }

    /**
     * Logged out, the points screen shows 0, and the sign-in button leads to the login screen.
     */
    @Test
    public void signInNeedsLogin() {
        ScoreDetailsActivity score = open(ScoreDetailsActivity.class);
        assertEquals("0", text(score, R.id.tv_score));
        click(score, R.id.tv_go_attendance);
        assertEquals(LoginActivity.class, nextType(score));
    }
}
