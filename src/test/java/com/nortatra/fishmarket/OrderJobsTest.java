/*
 * Drives the order screens under Robolectric against the backend that TestSupport sets up,
 * checking what each screen shows, which activity it starts next, which toast it raises and how
 * the backend state changes. OrderManageActivity opens on the tab picked by the
 * "intent_order_details" extra, and OrderDetailsActivity opens on the order named by "ORDER_CODE".
 * The tests then click rows and buttons. The rows helper reads a tab's rows out of the ViewPager's
 * FragmentAdapter, and summary and buttons turn them into short strings so that a whole list
 * compares in one assert. Tests also edit member and order JSON directly to build cases the stock
 * data lacks.
 */
package com.nortatra.fishmarket;

import static com.nortatra.fishmarket.TestSupport.member;
import static com.nortatra.fishmarket.TestSupport.order;
import static com.nortatra.fishmarket.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldenex.frame.pulltorefresh.PullToRefreshScrollView;
import com.aldenex.frame.views.RatingBar;
import com.nortatra.fishmarket.activity.BalancePayActivity;
import com.nortatra.fishmarket.activity.DrawbackActivity;
import com.nortatra.fishmarket.activity.LogisticsInformationActivity;
import com.nortatra.fishmarket.activity.OrderDetailsActivity;
import com.nortatra.fishmarket.activity.OrderManageActivity;
import com.nortatra.fishmarket.activity.PayWaySelectActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.activity.ProductEvaluaActivity;
import com.nortatra.fishmarket.adapter.FragmentAdapter;
import com.nortatra.fishmarket.backend.Backend;
import com.nortatra.fishmarket.http.HttpAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import okhttp3.OkHttpClient;

/** Orders: the lists by status, an order's details, tracking, review and refund. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Runs before every test: the backend is set up first and the login follows, so each test
     * starts signed in.
     */
    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.login();
    }

    /** The order screen as the mine tab opens it for one list. */
    private static OrderManageActivity orders(int flg) {
        // The extra picks the starting tab, though not always as an index. Flag 1 opens tab 1, but
        // flag 7 opens tab 5, the refund tab.
        return TestSupport.open(OrderManageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderManageActivity.class).putExtra("intent_order_details", flg));
    }

    /** Taps the tab strip's tab and returns that tab's order rows. */
    private static LinearLayout tab(OrderManageActivity a, int tab) {
        // Child 0 of the tab bar is the strip that holds one view per tab, so the strip's child
        // index equals the pager index that rows expects.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.atl_order_bar)).getChildAt(0);
        TestSupport.click(strip.getChildAt(tab));
        // The rows are read right after the click, which relies on the tab's load having finished
        // within the click.
        return rows(a, tab);
    }

    private static LinearLayout rows(OrderManageActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.vp_order_pager);
        // getItem returns the tab's fragment, and ll_scroview_add_view is the container its order
        // rows are added to. The fragment's view must already exist, otherwise getView is null and
        // this throws.
        return ((FragmentAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.ll_scroview_add_view);
    }

    private static boolean shown(View row, int id) {
        // The id must be present in the row. Otherwise findViewById returns null and this throws
        // rather than answering false.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** "status: first item" of each row, to compare lists at a glance. */
    private static String summary(LinearLayout rows) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only rows after the first get a separator, so two rows render as "待付款:挪威三文鱼刺身 500g,
            // 待付款:深海银鳕鱼 300g".
            s.append(i == 0 ? "" : ", ").append(text(row, R.id.tv_order_item_static)).append(':')
                    .append(text(row, R.id.tv_order_item_child_name));
        }
        return s.toString();
    }

    /** Which of cancel, pay, track, receive and review the row shows. */
    private static String buttons(View row) {
        // A hidden control bar yields "" whatever its children say, so "" means either the bar is
        // hidden or none of the five buttons is visible.
        if (!shown(row, R.id.ll_control)) {
            return "";
        }
        String s = "";
        // The output follows this fixed order, not the layout's order, so an unpaid row reads
        // "取消订单 立即付款" with cancel first.
        int[] ids = {R.id.tv_order_item_cancellation, R.id.tv_order_item_go_pay, R.id.tv_order_item_order_tracking,
                R.id.tv_order_item_shouhuo, R.id.tv_order_item_go_evaluate};
        for (int id : ids) {
            s += shown(row, id) ? text(row, id) + " " : "";
        }
        // Each shown label adds a trailing space; trim drops the last one, and an empty result
        // stays "".
        return s.trim();
    }

    private static OrderDetailsActivity details(String sn) {
        return TestSupport.open(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailsActivity.class).putExtra("ORDER_CODE", sn));
    }

    private static boolean showsText(View v, String text) {
        // Searches depth first and matches by substring, so a label that only contains the text
        // still counts.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String extra(Intent intent, String key) {
        return intent.getStringExtra(key);
    }

    @Test
    public void listsOpenOnTheAskedTabAndEachStatusShowsItsButtons() {
        // Only the starting tab loads on open; tab 0 still has no rows until its tab is clicked.
        OrderManageActivity a = orders(1);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_order_pager)).getCurrentItem());
        LinearLayout unpaid = rows(a, 1);
        assertEquals("待付款:挪威三文鱼刺身 500g, 待付款:深海银鳕鱼 300g", summary(unpaid));
        assertEquals("取消订单 立即付款", buttons(unpaid.getChildAt(0)));
        assertEquals("共1件商品", text(unpaid.getChildAt(0), R.id.tv_order_item_count));
        assertEquals("总价：￥101.00", text(unpaid.getChildAt(0), R.id.tv_order_item_price));
        assertEquals(0, rows(a, 0).getChildCount());

        // Clicking tab 0 loads the full list of ten orders of every status.
        LinearLayout all = tab(a, 0);
        assertEquals(10, all.getChildCount());
        // The second order in the full list shows no buttons at all, while its count still reads
        // two items.
        assertEquals("", buttons(all.getChildAt(1)));
        assertEquals("共2件商品", text(all.getChildAt(1), R.id.tv_order_item_count));
        assertEquals("订单追踪 确认收货", buttons(tab(a, 3).getChildAt(1)));
        LinearLayout done = tab(a, 4);
        assertEquals("交易成功:舟山淡菜干 250g, 交易成功:挪威三文鱼刺身 1kg", summary(done));
        assertEquals("立即评价", buttons(done.getChildAt(0)));
        assertTrue(shown(done.getChildAt(0), R.id.ll_order_item_child_evaluate));
        assertEquals(2, tab(a, 2).getChildCount());

        // Flag 7 lands on pager item 5, whose rows show both the pending and the completed refund
        // states without buttons.
        OrderManageActivity refunds = orders(7);
        assertEquals(5, ((ViewPager) refunds.findViewById(R.id.vp_order_pager)).getCurrentItem());
        assertEquals("退款中:乳山生蚝 12只, 已退款:阿根廷红虾 1kg/盒", summary(rows(refunds, 5)));
        assertEquals("", buttons(rows(refunds, 5).getChildAt(0)));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndAReloadStartsAgainFromPageOne() {
        // Appends 12 clones of the fourth order with new ids and sns. With the stock 10 orders
        // that makes 22, which the screen shows as a first page of 20 and a next page of 2.
        JSONArray list = member().getJSONArray("orders");
        for (int i = 0; i < 12; i++) {
            JSONObject copy = (JSONObject) list.getJSONObject(3).clone();
            copy.put("id", "9" + i);
            copy.put("sn", "2024010100" + (10 + i));
            list.add(copy);
        }
        OrderManageActivity a = orders(0);
        LinearLayout all = rows(a, 0);
        assertEquals(20, all.getChildCount());
        // The row container sits two levels inside the pull-to-refresh wrapper, whose refreshable
        // view is the ScrollView that triggers loading more.
        PullToRefreshScrollView pull = (PullToRefreshScrollView) all.getParent().getParent();
        ScrollView scroll = pull.getRefreshableView();
        // offline the next page fails: its loading footer stops, and the retry starts again from page one
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the live network info so that it can be put back after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the next page request fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Without a measure and layout the scroll range is zero and scrollTo cannot move, so
        // reaching the bottom would never trigger the next page.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 800);
        scroll.scrollTo(0, 100000);
        TestSupport.await();
        // Child 1 of the pull view is the loading footer; after the failed page it is hidden
        // again.
        assertEquals(View.GONE, pull.getChildAt(1).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The retry button sits in the pull view's parent. The retry reloads page one, which is
        // why the count stays at 20 instead of 22.
        TestSupport.click(((View) pull.getParent()).findViewById(R.id.btn_exception_button));
        assertEquals(20, all.getChildCount());
        // Scrolling back to the top first makes the later scrollTo an actual change of position,
        // since scrolling to the same offset reports no scroll.
        scroll.scrollTo(0, 0);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 800);
        scroll.scrollTo(0, 100000);
        TestSupport.await();
        // The second page adds the remaining 2 clones: 20 + 2 = 22.
        assertEquals(22, all.getChildCount());

        // Leaving tab 0 and coming back reloads it from page one, dropping back to 20 rows.
        tab(a, 1);
        tab(a, 0);
        assertEquals(20, all.getChildCount());
    }

    @Test
    public void unpaidListPaysAndCancelsAnOrder() {
        // both unpaid orders came from one checkout: a row's pay takes its own order alone
        order("202403100001").put("paySn", "P202402120006");
        // The test edit above gives the first order the second order's paySn, so both unpaid
        // orders share one checkout.
        OrderManageActivity a = orders(1);
        LinearLayout unpaid = rows(a, 1);
        // Pays the second unpaid row. Its intent carries that row's own order number and 170.00,
        // not the shared checkout or the sum of both orders.
        TestSupport.click(unpaid.getChildAt(1).findViewById(R.id.tv_order_item_go_pay));
        Intent pay = TestSupport.next(a);
        assertEquals(PayWaySelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("202402120006", extra(pay, "intent_paysn"));
        assertEquals("170.00", extra(pay, "intent_amount"));
        PayWaySelectActivity way = TestSupport.open(PayWaySelectActivity.class, pay);
        // ll_pay_yue_linster chooses paying from balance, which starts BalancePayActivity.
        TestSupport.click(way, R.id.ll_pay_yue_linster);
        BalancePayActivity balance = TestSupport.open(BalancePayActivity.class, TestSupport.next(way));
        TestSupport.click(balance, R.id.tv_pay_get_code);
        // A code must be requested before lastCode can return the one sent for this phone and
        // purpose.
        TestSupport.type(balance, R.id.et_pay_input_code, Backend.lastCode("13800000000", "balance_pay"));
        TestSupport.click(balance, R.id.tv_con_pay);
        assertEquals("330.00", member().getString("balance"));
        // Only the paid order moves to status 2; the other order under the same paySn stays at 1.
        assertEquals(2, order("202402120006").getIntValue("status"));
        assertEquals(1, order("202403100001").getIntValue("status"));

        // Records the first product's stock so the cancel can be shown to return one unit to it.
        int stock = Backend.state().getJSONArray("products").getJSONObject(0).getIntValue("stock");
        TestSupport.click(unpaid.getChildAt(0).findViewById(R.id.tv_order_item_cancellation));
        assertEquals("订单已取消", TestSupport.toast());
        // The cancelled row is removed in place, leaving only the row paid above.
        assertEquals("待付款:深海银鳕鱼 300g", summary(unpaid));
        assertEquals(5, order("202403100001").getIntValue("status"));
        assertEquals(stock + 1, Backend.state().getJSONArray("products").getJSONObject(0).getIntValue("stock"));

        // the row paid above is not reloaded: its cancel is refused and the row stays
        TestSupport.click(unpaid.getChildAt(0).findViewById(R.id.tv_order_item_cancellation));
        // The backend refuses to cancel an order that is already paid, and the row count stays at
        // 1.
        assertEquals("操作失败", TestSupport.toast());
        assertEquals(1, unpaid.getChildCount());
    }

    @Test
    public void shippedListTracksAndConfirmsReceipt() throws Exception {
        OrderManageActivity a = orders(3);
        LinearLayout shipped = rows(a, 3);
        // The first shipped row's tracking starts the logistics page with logistics id "503".
        TestSupport.click(shipped.getChildAt(0).findViewById(R.id.tv_order_item_order_tracking));
        Intent track = TestSupport.next(a);
        assertEquals("503", extra(track, "LOGISTICS_ORDER_ID"));
        LogisticsInformationActivity page = TestSupport.open(LogisticsInformationActivity.class, track);
        String url = shadowOf((WebView) page.findViewById(R.id.logistics_webview)).getLastLoadedUrl();
        assertEquals(HttpAddress.LOGISTICS_MESSAGE_URL + "503", url);
        // Fetches the page the WebView was pointed at over HTTP, so the check covers what the
        // backend serves for that id, not just the URL.
        String html = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("202403050003") && html.contains("京东冷链揽收，运输中"));

        // Confirming receipt removes the row from the shipped tab and puts the order first in the
        // finished tab.
        TestSupport.click(shipped.getChildAt(0).findViewById(R.id.tv_order_item_shouhuo));
        assertEquals("确认收货成功", TestSupport.toast());
        assertEquals("待收货:鲜活石斑鱼 约1斤/条", summary(shipped));
        assertEquals("交易成功:鲜活扇贝 1kg", summary(tab(a, 4)).split(", ")[0]);
    }

    @Test
    public void finishedListButtonTellsAFailedAddAndItemsOpenReviewAndDetails() {
        OrderManageActivity a = orders(4);
        View row = rows(a, 4).getChildAt(0);
        // The cart size is recorded so that the unchanged cart after the failed add can be
        // checked.
        int cart = member().getJSONArray("cart").size();
        TestSupport.click(row.findViewById(R.id.tv_order_item_go_evaluate));
        // as written it sends the order's id as the product: nothing joins the cart, so the cart stays shut
        assertEquals("请求失败", TestSupport.toast());
        // A null next intent means no activity was started.
        assertNull(TestSupport.next(a));
        assertEquals(cart, member().getJSONArray("cart").size());

        ViewGroup items = row.findViewById(R.id.ll_order_item_add_view);
        // An item's review button starts ProductEvaluaActivity with that item's product id, 606
        // for the second item.
        TestSupport.click(items.getChildAt(1).findViewById(R.id.ll_order_item_child_evaluate));
        Intent review = TestSupport.next(a);
        assertEquals(ProductEvaluaActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("606", extra(review, "PRODUCT_ID"));
        // Tapping the item row itself opens the order's details, keyed by the order number.
        TestSupport.click(items.getChildAt(1));
        assertEquals("202402200004", extra(TestSupport.next(a), "ORDER_CODE"));
    }

    @Test
    public void detailsShowTheOrderAndLeadToPayItemRefundAndTracking() {
        // For this paid order the details show the refund button and hide the pay button.
        OrderDetailsActivity d = details("202403080002");
        assertEquals("订单编号:202403080002", TestSupport.text(d, R.id.tv_order_sn));
        assertEquals("王小明", TestSupport.text(d, R.id.tv_address_name));
        assertEquals("￥349.00", TestSupport.text(d, R.id.tv_amount_payable));
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.ll_indent_add_view)).getChildCount());
        assertTrue(d.findViewById(R.id.tv_drawback).getVisibility() == View.VISIBLE);
        assertFalse(d.findViewById(R.id.tv_indent_go_pay).getVisibility() == View.VISIBLE);
        // Tapping an item in the details opens its product page with product_id "106".
        TestSupport.click(((ViewGroup) d.findViewById(R.id.ll_indent_add_view)).getChildAt(1));
        Intent item = TestSupport.next(d);
        assertEquals(ProductDetailsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("106", extra(item, "product_id"));
        TestSupport.click(d, R.id.tv_drawback);
        Intent refund = TestSupport.next(d);
        // The refund intent reuses the pay extras: the order number goes under intent_paysn and
        // the payable amount under intent_amount.
        assertEquals("202403080002", extra(refund, "intent_paysn"));
        assertEquals("349.00", extra(refund, "intent_amount"));

        OrderDetailsActivity unpaid = details("202403100001");
        TestSupport.click(unpaid, R.id.tv_indent_go_pay);
        // Pay raises a toast before starting the payment screen with this order's 101.00.
        assertEquals("去支付", TestSupport.toast());
        Intent pay = TestSupport.next(unpaid);
        assertEquals(PayWaySelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("101.00", extra(pay, "intent_amount"));

        OrderDetailsActivity shipped = details("202403050003");
        TestSupport.click(shipped, R.id.tv_indent_trace);
        Intent track = TestSupport.next(shipped);
        assertEquals(LogisticsInformationActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("503", extra(track, "LOGISTICS_ORDER_ID"));

        // An order number the backend does not know ends in a toast instead of a filled screen.
        details("209901010001");
        assertEquals("订单不存在", TestSupport.toast());
    }

    @Test
    public void cancelAndReceiptInDetailsRefreshTheOpenLists() {
        // The list is opened first and stays open, so changes made in the details screens must
        // refresh it without reopening.
        OrderManageActivity a = orders(1);
        OrderDetailsActivity d = details("202403100001");
        TestSupport.click(d, R.id.tv_indent_cancel);
        assertEquals("订单已取消", TestSupport.toast());
        // A successful cancel finishes the details screen, and the open unpaid list drops that
        // order.
        assertTrue(d.isFinishing());
        assertEquals("待付款:深海银鳕鱼 300g", summary(rows(a, 1)));

        OrderDetailsActivity shipped = details("202403050003");
        TestSupport.click(shipped, R.id.tv_indent_shouhuo);
        assertEquals("确认收货成功", TestSupport.toast());
        // Status 4 is the same value the later step writes to mark an order already received.
        assertEquals(4, order("202403050003").getIntValue("status"));
        // The open shipped tab now holds one row, since the received order left it.
        assertEquals(1, tab(a, 3).getChildCount());

        // already received elsewhere: the second confirmation fails and the screen stays
        OrderDetailsActivity again = details("202402080008");
        // The status changes after the screen has loaded, so the screen still offers receive while
        // the backend refuses it.
        order("202402080008").put("status", 4);
        TestSupport.click(again, R.id.tv_indent_shouhuo);
        assertEquals("操作失败", TestSupport.toast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void reviewOfAFinishedItemShowsInTheProductsReviews() {
        OrderDetailsActivity d = details("202402200004");
        // For a finished order, tv_indent_go_pj starts the review screen for its item.
        TestSupport.click(d, R.id.tv_indent_go_pj);
        ProductEvaluaActivity review = TestSupport.open(ProductEvaluaActivity.class, TestSupport.next(d));
        TestSupport.click(review, R.id.btn_submit_evalua);
        // Submitting with neither a rating nor text is refused.
        assertEquals("提交失败", TestSupport.toast());

        ((RatingBar) review.findViewById(R.id.rb_describe_speed)).setStar(3f);
        TestSupport.type(review, R.id.et_evalua_text, "淡菜很干净，煲汤很鲜");
        TestSupport.click(review, R.id.btn_submit_evalua);
        assertEquals("评论提交成功", TestSupport.toast());
        assertTrue(review.isFinishing());

        ProductDetailsActivity product = TestSupport.open(ProductDetailsActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("product_id", "111"));
        // Searches every view of the product page, so the new review counts wherever it is shown.
        assertTrue(showsText(product.getWindow().getDecorView(), "淡菜很干净，煲汤很鲜"));
        JSONArray comments = Backend.state().getJSONArray("comments");
        // The stored comment's score equals the three stars set on the rating bar.
        assertEquals(3, comments.getJSONObject(comments.size() - 1).getIntValue("score"));

        // an item of an order not yet finished cannot be reviewed
        ProductEvaluaActivity early = TestSupport.open(ProductEvaluaActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ProductEvaluaActivity.class).putExtra("PRODUCT_ID", "604"));
        // Product 604 belongs to an order that is not finished, so a review with text is still
        // refused.
        TestSupport.type(early, R.id.et_evalua_text, "还没到");
        TestSupport.click(early, R.id.btn_submit_evalua);
        assertEquals("提交失败", TestSupport.toast());
    }

    /** Picks a photo the way the chooser popup offers it and answers the started picker. */
    private static void photo(DrawbackActivity d, int source, Intent result) {
        // Opens the chooser popup; the source id then picks camera or album.
        TestSupport.click(d, R.id.rl_transe_photo);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestSupport.click(popup.findViewById(source));
        // Answers the picker the chooser started with the given result, as a finished camera or
        // gallery activity would.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // Waits for the picked image to be handled before the caller counts the grid.
        TestSupport.await();
    }

    @Test
    public void refundNeedsAReasonThenSendsPhotosAndTheOrderMovesToTheRefundTab() {
        OrderDetailsActivity order = details("202403050003");
        TestSupport.click(order, R.id.tv_drawback);
        DrawbackActivity d = TestSupport.open(DrawbackActivity.class, TestSupport.next(order));
        // The refund amount is filled in from the order, 89.80 here.
        assertEquals("89.80", TestSupport.text(d, R.id.et_drawback_count));
        TestSupport.click(d, R.id.tv_submit);
        assertEquals("请选择退款原因", TestSupport.toast());

        TestSupport.click(d, R.id.tv_show);
        ListView reasons = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 2 picks the third reason in the popup list, which then shows in tv_show.
        reasons.performItemClick(null, 2, 2);
        assertEquals("商品不新鲜", TestSupport.text(d, R.id.tv_show));

        // The camera result carries a 40 by 30 bitmap under the "data" extra.
        photo(d, R.id.tv_camera, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering a stream lets the content resolver open the album Uri, returning three
        // bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[]{1, 2, 3}));
        photo(d, R.id.tv_album, new Intent().setData(picked));
        // One camera photo and one album photo give the grid two entries.
        assertEquals(2, ((GridView) d.findViewById(R.id.gv_photo)).getAdapter().getCount());

        TestSupport.type(d, R.id.et_drawback_intro, "开箱有异味");
        TestSupport.click(d, R.id.tv_submit);
        // Submitting with a reason set asks for confirmation in a dialog first; only OK sends the
        // refund.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要申请退款吗？", ((TextView) confirm.findViewById(R.id.tv_tip_message)).getText().toString());
        TestSupport.click(confirm.findViewById(R.id.btn_ok));
        assertEquals("退款申请已提交", TestSupport.toast());
        assertTrue(d.isFinishing());
        JSONObject refund = order("202403050003").getJSONObject("refund");
        assertNotNull(refund);
        // The refund is stored on the order with the chosen reason, the prefilled amount and the
        // typed intro.
        assertEquals("商品不新鲜 89.80 开箱有异味", refund.getString("reason") + " " + refund.getString("amount")
                + " " + refund.getString("intro"));
        // Flag 7 opens the refund tab, where this order now comes first and shows as refund
        // pending.
        assertEquals("退款中:鲜活扇贝 1kg", summary(rows(orders(7), 5)).split(", ")[0]);
    }
}
