/*
 * Drives the cart, checkout, buy-now and payment screens under Robolectric against the backend
 * that TestSupport.backend prepares before each test. Each test checks both what the screens show
 * and the member, order and product JSON that Backend holds. A flow is followed by taking the
 * intent a screen started next and opening it as the following screen, so one test can run from
 * the cart tab through to payment. Private helpers read the cart as a compact string, find rows
 * inside containers, pick a voucher on the screen a click just launched, and run a balance payment
 * end to end. Several tests edit the shared JSON directly to set up refusals, so the order of
 * edits and clicks inside a test matters.
 */
package com.nortatra.fishmarket;

import static com.nortatra.fishmarket.TestSupport.badge;
import static com.nortatra.fishmarket.TestSupport.member;
import static com.nortatra.fishmarket.TestSupport.order;
import static com.nortatra.fishmarket.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.fishmarket.activity.AddressManageActivity;
import com.nortatra.fishmarket.activity.BalancePayActivity;
import com.nortatra.fishmarket.activity.BusinessDetailsAvtivity;
import com.nortatra.fishmarket.activity.OrderSubmitCarActivity;
import com.nortatra.fishmarket.activity.OrderSubmitImmediatelyActivity;
import com.nortatra.fishmarket.activity.PayWaySelectActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.activity.ShopCarActivity;
import com.nortatra.fishmarket.activity.VouchersActivity;
import com.nortatra.fishmarket.backend.Backend;
import com.nortatra.fishmarket.bean.event.AddressEvent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The cart (tab and screen), checkout from the cart, buy now, and paying by balance, Alipay and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static String cart() {
        StringBuilder s = new StringBuilder();
        for (Object o : member().getJSONArray("cart")) {
            JSONObject line = (JSONObject) o;
            s.append(line.getString("id")).append('x').append(line.getIntValue("quantity"))
                    .append(line.getIntValue("isSelected") == 1 ? "+ " : "- ");
        }
        return s.toString().trim();
    }

    /** Logs in and opens the cart tab of the main screen. */
    private static MainActivity cartTab(boolean login) {
        // Passing false leaves the current session as it is, so a caller that has already logged
        // in still gets the member's cart.
        if (login) {
            TestSupport.login();
        }
        MainActivity main = TestSupport.open(MainActivity.class);
        // Index 2 is the cart tab, the same index cartView uses to look up the fragment by its tab
        // text.
        main.tabHost.setCurrentTab(2);
        // TestSupport.await lets pending work finish, so the tab has its rows before callers read
        // them.
        TestSupport.await();
        return main;
    }

    private static View cartView(MainActivity main) {
        // Fragments are tagged with their tab's text, so the third entry of the tab-text array
        // names the cart fragment.
        String tag = main.getResources().getStringArray(R.array.main_tab_text)[2];
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * The cart and checkout screens add one child view per shop directly into a container, so a
     * row is a plain child lookup; getChildAt gives null past the end.
     */
    private static View row(View root, int listId, int index) {
        return ((ViewGroup) root.findViewById(listId)).getChildAt(index);
    }

    private static int rows(View root, int listId) {
        return ((ViewGroup) root.findViewById(listId)).getChildCount();
    }

    /** Opens the voucher list the screen just started and picks the given row; returns how many it listed. */
    private static int pickVoucher(Activity from, int index) {
        // The voucher screen is built from the intent the calling screen started last, so this
        // must directly follow the click that opens it.
        VouchersActivity vouchers = TestSupport.open(VouchersActivity.class, TestSupport.next(from));
        ListView list = vouchers.findViewById(R.id.lv_vouchers);
        // Counted before the click, so the return value is what was offered rather than what is
        // left.
        int count = list.getAdapter().getCount();
        shadowOf(list).performItemClick(index);
        TestSupport.await();
        assertTrue(vouchers.isFinishing());
        return count;
    }

    /**
     * Carries the two extras the payment-choice screen reads: the amount to show and the order's
     * pay serial number.
     */
    private static Intent payIntent(String amount, String paySn) {
        return new Intent(RuntimeEnvironment.getApplication(), PayWaySelectActivity.class)
                .putExtra("intent_amount", amount).putExtra("intent_paysn", paySn);
    }

    private static void waitForToast(int before) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps (about 5 seconds) and calls TestSupport.await
        // each round. It stops as soon as the toast count moves past before. On timeout it returns
        // quietly, leaving the caller's toast assertion to fail.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == before; i++) {
            Thread.sleep(20);
            TestSupport.await();
        }
    }

    /**
     * The totals follow one sequence. The start is 336.00, with every shop selected except the
     * scallop shop. Unchecking the salmon line removes 178.00, giving 158.00. Selecting the
     * scallop shop adds 119.70, giving 277.70. Select-all brings the salmon line back, giving
     * 455.70.
     */
    @Test
    public void cartTabListsByShopAndSelectionQuantityAndDeleteFollowTheTotal() {
        MainActivity main = cartTab(true);
        View cart = cartView(main);
        assertEquals(3, rows(cart, R.id.ll_shop_add_view));
        View salmonShop = row(cart, R.id.ll_shop_add_view, 0);
        View shrimpShop = row(cart, R.id.ll_shop_add_view, 1);
        View scallopShop = row(cart, R.id.ll_shop_add_view, 2);
        assertEquals("北海渔场旗舰店", text(salmonShop, R.id.tv_shop_item_name));
        assertEquals("挪威三文鱼刺身", text(salmonShop, R.id.tv_shop_item_child_name));
        assertEquals("2", text(salmonShop, R.id.tv_shop_item_child_count));
        assertFalse(((CheckBox) scallopShop.findViewById(R.id.cb_shop_item_checkbox)).isChecked());
        // The badge shows 3, one per line in the cart.
        assertEquals("总计：￥336.00", text(cart, R.id.tv_shop_all_price));
        assertEquals("3", badge(main));

        TestSupport.click(salmonShop.findViewById(R.id.cb_shop_item_child_checkbox));
        assertEquals("总计：￥158.00", text(cart, R.id.tv_shop_all_price));
        TestSupport.click(scallopShop.findViewById(R.id.cb_shop_item_checkbox));
        assertEquals("总计：￥277.70", text(cart, R.id.tv_shop_all_price));
        // The cart string shows the checkbox clicks reached the backend, not only the screen.
        assertEquals("701x2- 702x1+ 703x3+", cart());
        TestSupport.click(cart.findViewById(R.id.cb_shop_buttom_title_all_elects));
        assertEquals("总计：￥455.70", text(cart, R.id.tv_shop_all_price));

        TestSupport.click(scallopShop.findViewById(R.id.tv_shop_item_child_add));
        assertEquals("4", text(scallopShop, R.id.tv_shop_item_child_count));
        assertEquals("4", text(scallopShop, R.id.tv_shop_item_child_X));
        // Decrementing salmon from 2 reaches 1, and the second decrement leaves it at 1. One more
        // scallop (3 to 4) adds 119.70 / 3 = 39.90, and salmon at 1 removes 89.00, so 455.70 +
        // 39.90 − 89.00 = 406.60.
        TestSupport.click(salmonShop.findViewById(R.id.tv_shop_item_child_redcing));
        TestSupport.click(salmonShop.findViewById(R.id.tv_shop_item_child_redcing));
        assertEquals("1", text(salmonShop, R.id.tv_shop_item_child_count));
        assertEquals("总计：￥406.60", text(cart, R.id.tv_shop_all_price));
        assertEquals("701x1+ 702x1+ 703x4+", cart());

        // A line's name opens product details with that line's product id.
        TestSupport.click(salmonShop.findViewById(R.id.tv_shop_item_child_name));
        Intent product = TestSupport.next(main);
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("product_id"));
        // The 'looked' strip under the shops holds six products; clicking its first row opens
        // product 109.
        View liked = row(cart, R.id.ll_shop_haslooked, 0);
        assertEquals(6, rows(cart, R.id.ll_shop_haslooked));
        assertEquals("鲜活扇贝", text(liked, R.id.tv_looked_name));
        TestSupport.click(liked);
        assertEquals("109", TestSupport.next(main).getStringExtra("product_id"));

        TestSupport.click(shrimpShop.findViewById(R.id.cb_shop_item_child_checkbox));
        TestSupport.click(cart.findViewById(R.id.cb_shop_title_right));
        assertEquals("完成", text(cart, R.id.cb_shop_title_right));
        // In edit mode the bottom bar swaps the settle block for the delete block, and the title
        // button reads '完成'.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_shop_buttom_title_delete_gone).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.ll_shop_buttom_title_settlement_gone).getVisibility());
        TestSupport.click(cart.findViewById(R.id.ll_shop_buttom_title_delete_gone));
        assertEquals("702x1-", cart());
        assertEquals(1, rows(cart, R.id.ll_shop_add_view));
        assertEquals("东港海鲜专营店", text(row(cart, R.id.ll_shop_add_view, 0), R.id.tv_shop_item_name));
        assertEquals("1", badge(main));

        // Leaving edit mode and settling with nothing selected only toasts; no screen is started.
        TestSupport.click(cart.findViewById(R.id.cb_shop_title_right));
        TestSupport.click(cart.findViewById(R.id.tv_shop_go_settlement));
        assertEquals("请选择要结算的商品", TestSupport.toast());
        assertNull(TestSupport.next(main));

        // a pull-down keeps the shown rows working until its answer comes
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(
                cart.findViewById(R.id.sl_shop_refresh_layout), "mListener").onRefresh();
        // While the refresh is still pending, the shown row still sends its selection change to
        // the backend, and the list keeps its one shop.
        TestSupport.click(row(cart, R.id.ll_shop_add_view, 0).findViewById(R.id.cb_shop_item_child_checkbox));
        assertEquals("702x1+", cart());
        assertEquals(1, rows(cart, R.id.ll_shop_add_view));
    }

    /**
     * Checkout totals 190.00 + 173.00 = 363.00 before vouchers. A 20.00 voucher on the salmon shop
     * and a 10.00 one on the shrimp shop give 170.00 + 163.00 = 333.00, the amount passed to the
     * payment screen.
     */
    @Test
    public void cartCheckoutTakesVouchersAndAChangedAddressThenGoesToPayAndReloadsTheCart() {
        MainActivity main = cartTab(true);
        TestSupport.click(cartView(main).findViewById(R.id.tv_shop_go_settlement));
        // Opened from the intent the settle button started, so the checkout works on the cart's
        // selected lines.
        OrderSubmitCarActivity checkout = TestSupport.open(OrderSubmitCarActivity.class, TestSupport.next(main));
        assertEquals("山东省青岛市市南区香港中路10号", TestSupport.text(checkout, R.id.tv_indent_address));
        assertEquals(2, rows(checkout.getWindow().getDecorView(), R.id.ll_confirm_add_view));
        View salmonShop = row(checkout.getWindow().getDecorView(), R.id.ll_confirm_add_view, 0);
        View shrimpShop = row(checkout.getWindow().getDecorView(), R.id.ll_confirm_add_view, 1);
        assertEquals("北海渔场旗舰店", text(salmonShop, R.id.tv_item_confirm_name));
        assertEquals("顺丰冷链", text(salmonShop, R.id.tv_item_express_way_text));
        assertEquals("￥190.00", text(salmonShop, R.id.tv_item_confirm_price));
        assertEquals("￥173.00", text(shrimpShop, R.id.tv_item_confirm_price));
        assertEquals("总计：￥363.00", TestSupport.text(checkout, R.id.tv_indent_price));

        // The salmon shop's voucher list offers two vouchers, and row 1 is taken.
        TestSupport.click(salmonShop.findViewById(R.id.ll_item_vou_linster));
        assertEquals(2, pickVoucher(checkout, 1));
        TestSupport.click(row(checkout.getWindow().getDecorView(), R.id.ll_confirm_add_view, 1)
                .findViewById(R.id.ll_item_vou_linster));
        assertEquals("the voucher taken is not offered again", 1, pickVoucher(checkout, 0));
        assertEquals("￥20.00", text(row(checkout.getWindow().getDecorView(), R.id.ll_confirm_add_view, 0), R.id.tv_item_vou_price));
        assertEquals("￥10.00", text(row(checkout.getWindow().getDecorView(), R.id.ll_confirm_add_view, 1), R.id.tv_item_vou_price));

        // Ticking address row 1 closes the address screen, and the checkout shows that address and
        // phone. The same row's id, 82, ends up on the shrimp order.
        TestSupport.click(checkout, R.id.ll_confirm_site);
        AddressManageActivity addresses = TestSupport.open(AddressManageActivity.class, TestSupport.next(checkout));
        TestSupport.click(row(addresses.getWindow().getDecorView(), R.id.lv_shipping_list, 1)
                .findViewById(R.id.cb_shipping_item_checkbox));
        assertTrue(addresses.isFinishing());
        assertEquals("北京市朝阳区建国路88号", TestSupport.text(checkout, R.id.tv_indent_address));
        assertEquals("13800000001", TestSupport.text(checkout, R.id.tv_indent_user_phone));

        // Submitting toasts, starts the payment screen and closes the checkout.
        TestSupport.click(checkout, R.id.tv_confirm_go_pay);
        assertEquals("订单提交成功，请支付！", TestSupport.toast());
        Intent pay = TestSupport.next(checkout);
        assertEquals(PayWaySelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("333.00", pay.getStringExtra("intent_amount"));
        assertTrue(checkout.isFinishing());
        // The shrimp order sits before the salmon order in the member's order list, and the pay
        // intent's serial is the salmon order's paySn.
        JSONObject shrimpOrder = member().getJSONArray("orders").getJSONObject(0);
        JSONObject salmonOrder = member().getJSONArray("orders").getJSONObject(1);
        assertEquals(pay.getStringExtra("intent_paysn"), salmonOrder.getString("paySn"));
        assertEquals("170.00", salmonOrder.getString("amountPaid"));
        assertEquals("163.00", shrimpOrder.getString("amountPaid"));
        assertEquals("82", shrimpOrder.getString("addressId"));
        // The submitted lines leave the cart, so only the unselected scallop line stays. The cart
        // tab and its badge drop to one shop.
        assertEquals("703x3-", cart());
        assertEquals(1, rows(cartView(main), R.id.ll_shop_add_view));
        assertEquals("1", badge(main));
    }

    /**
     * Buys two of product 107. The screen shows 611.00; a 20.00 voucher gives the 591.00 sent to
     * payment.
     */
    @Test
    public void buyNowShowsTheProductTakesAVoucherAndGoesToPay() {
        TestSupport.login();
        OrderSubmitImmediatelyActivity buy = TestSupport.open(OrderSubmitImmediatelyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderSubmitImmediatelyActivity.class)
                        .putExtra("PRODUCT_ID", "107").putExtra("PRODUCT_COUNT", "2"));
        assertEquals("东港海鲜专营店", TestSupport.text(buy, R.id.tv_now_confirm_name));
        assertEquals("阳澄湖大闸蟹 公蟹4两 8只", TestSupport.text(buy, R.id.tv_confirm_child_now_name));
        assertEquals("X2", TestSupport.text(buy, R.id.tv_confirm_child_now_count));
        assertEquals("￥611.00", TestSupport.text(buy, R.id.tv_now_confirm_price));

        TestSupport.click(buy, R.id.ll_vou_linster);
        assertEquals(2, pickVoucher(buy, 1));
        assertEquals("￥20.00", TestSupport.text(buy, R.id.tv_vou_price));
        TestSupport.click(buy, R.id.tv_now_confirm_go_pay);
        Intent pay = TestSupport.next(buy);
        assertEquals(PayWaySelectActivity.class.getName(), pay.getComponent().getClassName());
        // The new order records voucher 92, and the product at index 6 reads stock 13 after the
        // purchase.
        assertEquals("591.00", pay.getStringExtra("intent_amount"));
        JSONObject order = member().getJSONArray("orders").getJSONObject(0);
        assertEquals(pay.getStringExtra("intent_paysn"), order.getString("paySn"));
        assertEquals("92", order.getString("voucher"));
        assertEquals(13, Backend.state().getJSONArray("products").getJSONObject(6).getIntValue("stock"));
        assertTrue(buy.isFinishing());
    }

    /**
     * Pays 101.00 from balance. The member's balance goes from 500.00, the amount shown in the
     * balance screen test, to 399.00, and the order's status becomes 2.
     */
    @Test
    public void payByBalanceWithTheSmsCodeShowsSuccessAndTakesTheBalance() {
        TestSupport.login();
        PayWaySelectActivity way = TestSupport.open(PayWaySelectActivity.class, payIntent("101.00", "P202403100001"));
        assertEquals("￥101.00", TestSupport.text(way, R.id.tv_pay_price));
        TestSupport.click(way, R.id.ll_pay_yue_linster);
        // Choosing balance closes the way screen and starts the balance screen.
        assertTrue(way.isFinishing());
        BalancePayActivity balance = TestSupport.open(BalancePayActivity.class, TestSupport.next(way));
        assertEquals("手机号码：13800000000", TestSupport.text(balance, R.id.tv_pay_phone));
        TestSupport.click(balance, R.id.tv_pay_get_code);
        // Requesting a code starts a 90-second countdown on the button. Idling the main looper for
        // 91 s runs it out, and the button text returns.
        assertEquals("90秒", TestSupport.text(balance, R.id.tv_pay_get_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals("获取验证码", TestSupport.text(balance, R.id.tv_pay_get_code));
        // Backend.lastCode gives the code issued for this phone and the 'balance_pay' purpose, so
        // the test types the real one.
        TestSupport.type(balance, R.id.et_pay_input_code, Backend.lastCode("13800000000", "balance_pay"));
        TestSupport.click(balance, R.id.tv_con_pay);

        Intent result = TestSupport.next(balance);
        // PAY_STATUS '1' on the result intent is what the details screen turns into the success
        // text.
        assertEquals("1", result.getStringExtra("PAY_STATUS"));
        BusinessDetailsAvtivity details = TestSupport.open(BusinessDetailsAvtivity.class, result);
        assertEquals("支付成功！", TestSupport.text(details, R.id.tv_pay_text));
        assertEquals("399.00", member().getString("balance"));
        assertEquals(2, order("202403100001").getIntValue("status"));
        TestSupport.click(details, R.id.tv_pay_shop);
        assertEquals(MainActivity.class.getName(), TestSupport.next(details).getComponent().getClassName());
    }

    /**
     * All three channels are tried without leaving the screen. The coupon row only toasts.
     * Alipay's failure arrives as a later toast and the screen stays open. WeChat hands a PayReq
     * to whatever IWXAPI is stored in the static PayWaySelectActivity.api.
     */
    @Test
    public void alipayAndWechatAnswerUnpaidAndTheCouponRowOnlyToasts() throws Exception {
        TestSupport.login();
        PayWaySelectActivity way = TestSupport.open(PayWaySelectActivity.class, payIntent("170.00", "P202402120006"));
        TestSupport.click(way, R.id.ll_pay_yhq_linster);
        assertEquals("优惠券", TestSupport.toast());

        // The toast count before the click is the baseline waitForToast compares against.
        int toasts = ShadowToast.shownToastCount();
        TestSupport.click(way, R.id.ll_pay_alipay);
        waitForToast(toasts);
        assertEquals("支付失败", TestSupport.toast());
        assertFalse(way.isFinishing());

        // A stub IWXAPI records each PayReq instead of contacting WeChat; registerApp and sendReq
        // both answer false.
        final List<PayReq> sent = new ArrayList<>();
        IWXAPI wechat = new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                sent.add(req);
                return false;
            }
        };
        // Assigned after each screen is opened, so that screen's click reaches the stub.
        PayWaySelectActivity.api = wechat;
        TestSupport.click(way, R.id.ll_pay_wechat);
        assertEquals(1, sent.size());
        assertEquals("Sign=WXPay", sent.get(0).packageValue);
        // Sending the WeChat request leaves the order at status 1.
        assertEquals(1, order("202402120006").getIntValue("status"));

        // P202403080002 is an order the screen treats as paid, so this click adds no request.
        PayWaySelectActivity paid = TestSupport.open(PayWaySelectActivity.class, payIntent("349.00", "P202403080002"));
        PayWaySelectActivity.api = wechat;
        TestSupport.click(paid, R.id.ll_pay_wechat);
        assertEquals("a paid order gets no WeChat request", 1, sent.size());
    }

    /**
     * Logged out, the cart tab hides its content and shows the loading view with the empty-data
     * message. The standalone cart screen loads three shop rows as soon as it opens.
     */
    @Test
    public void cartShowsTheLoggedOutAndEmptyStatesAndTheOrdersCartScreenLoadsAtOnce() {
        View cart = cartView(cartTab(false));
        assertEquals(View.GONE, cart.findViewById(R.id.ll_is_gone).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.loading_view).getVisibility());
        assertEquals("暂无数据~", text(cart, R.id.exception_message));

        TestSupport.login();
        ShopCarActivity screen = TestSupport.open(ShopCarActivity.class);
        assertEquals(3, rows(screen.getWindow().getDecorView(), R.id.ll_shop_add_view));
        TestSupport.click(screen, R.id.ll_back);
        assertTrue(screen.isFinishing());

        // Clearing the cart JSON and reopening the tab gives an empty answer, which hides the
        // content, the edit button and the badge text.
        member().getJSONArray("cart").clear();
        MainActivity main = cartTab(false);
        cart = cartView(main);
        assertEquals(View.GONE, cart.findViewById(R.id.ll_is_gone).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.cb_shop_title_right).getVisibility());
        assertEquals("", badge(main));
    }

    /**
     * Refusals come in order: no address, no usable voucher, short stock on salmon, then a line
     * whose shop has no default shipping. The order count stays at 10 and the cart keeps its
     * lines.
     */
    @Test
    public void cartCheckoutRefusesWithoutAddressVoucherStockOrShipping() {
        TestSupport.login();
        // Cloned before clearing, so the same addresses can be put back later in the test.
        JSONArray addresses = (JSONArray) member().getJSONArray("addresses").clone();
        member().getJSONArray("addresses").clear();
        // Marking every voucher used leaves none for the voucher row to offer.
        for (Object v : member().getJSONArray("vouchers")) {
            ((JSONObject) v).put("used", true);
        }
        OrderSubmitCarActivity checkout = TestSupport.open(OrderSubmitCarActivity.class);
        assertEquals("请选择收货地址", TestSupport.text(checkout, R.id.tv_indent_address));
        // With no address the address block is hidden and the prompt stands in the address field.
        assertEquals(View.GONE, checkout.findViewById(R.id.rl_address_isgone).getVisibility());
        TestSupport.click(checkout, R.id.tv_confirm_go_pay);
        assertEquals("请选择收货地址", TestSupport.toast());

        TestSupport.click(row(checkout.getWindow().getDecorView(), R.id.ll_confirm_add_view, 0)
                .findViewById(R.id.ll_item_vou_linster));
        assertEquals("当前没有可用购物券", TestSupport.toast());
        assertNull(TestSupport.next(checkout));

        member().getJSONArray("addresses").addAll(addresses);
        // Posting AddressEvent(1) after restoring the addresses makes the open checkout load the
        // default address again.
        EventBus.getDefault().post(new AddressEvent(1));
        TestSupport.await();
        assertEquals("山东省青岛市市南区香港中路10号", TestSupport.text(checkout, R.id.tv_indent_address));
        // Salmon (product index 0) is in the cart with quantity 2, so stock 1 is short. Stock goes
        // back to 50 before the next check.
        JSONObject salmon = Backend.state().getJSONArray("products").getJSONObject(0);
        salmon.put("stock", 1);
        TestSupport.click(checkout, R.id.tv_confirm_go_pay);
        assertEquals("商品库存不足", TestSupport.toast());
        salmon.put("stock", 50);
        // A selected line for product 115 is added straight into the cart JSON.
        JSONObject crab = new JSONObject();
        crab.put("id", "799");
        crab.put("productId", "115");
        crab.put("quantity", 1);
        crab.put("isSelected", 1);
        member().getJSONArray("cart").add(crab);
        TestSupport.click(checkout, R.id.tv_confirm_go_pay);
        assertEquals("商家默认物流方式不存在", TestSupport.toast());
        assertNull(TestSupport.next(checkout));
        assertEquals(10, member().getJSONArray("orders").size());
        assertEquals("701x2+ 702x1+ 703x3- 799x1+", cart());
    }

    /**
     * Buys two of product 108 with no address. Submitting is refused until the address chooser
     * returns, even with RESULT_CANCELED; after that the screen shows the restored default
     * address. Stock 1 is refused, while stock 3 passes and ends at 1.
     */
    @Test
    public void buyNowWithoutAddressIsBlockedUntilOneIsChosenThenStockIsChecked() {
        TestSupport.login();
        JSONArray addresses = (JSONArray) member().getJSONArray("addresses").clone();
        member().getJSONArray("addresses").clear();
        OrderSubmitImmediatelyActivity buy = TestSupport.open(OrderSubmitImmediatelyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderSubmitImmediatelyActivity.class)
                        .putExtra("PRODUCT_ID", "108").putExtra("PRODUCT_COUNT", "2"));
        assertEquals("请选择默认收货地址", TestSupport.text(buy, R.id.tv_now_address));
        TestSupport.click(buy, R.id.tv_now_confirm_go_pay);
        assertEquals("请选择地址", TestSupport.toast());

        TestSupport.click(buy, R.id.ll_now_site);
        // The address screen is started for a result, so it is read from the shadow's for-result
        // record rather than through TestSupport.next.
        Intent chooser = shadowOf(buy).getNextStartedActivityForResult().intent;
        assertEquals(AddressManageActivity.class.getName(), chooser.getComponent().getClassName());
        member().getJSONArray("addresses").addAll(addresses);
        // Addresses are restored before the result is delivered, so the reload the result triggers
        // finds them.
        shadowOf(buy).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        TestSupport.await();
        assertEquals("山东省青岛市市南区香港中路10号", TestSupport.text(buy, R.id.tv_now_address));

        JSONObject crab = Backend.state().getJSONArray("products").getJSONObject(7);
        crab.put("stock", 1);
        TestSupport.click(buy, R.id.tv_now_confirm_go_pay);
        assertEquals("商品库存不足", TestSupport.toast());
        crab.put("stock", 3);
        TestSupport.click(buy, R.id.tv_now_confirm_go_pay);
        assertEquals(PayWaySelectActivity.class.getName(), TestSupport.next(buy).getComponent().getClassName());
        assertEquals(1, crab.getIntValue("stock"));
    }

    /** Pays by balance with the code sent or the given one; returns the next screen's intent. */
    private static Intent balancePay(String paySn, String code) {
        // Opened with only the pay serial. A code is requested before typing, so Backend.lastCode
        // has one to return.
        BalancePayActivity balance = TestSupport.open(BalancePayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalancePayActivity.class).putExtra("intent_paysn", paySn));
        TestSupport.click(balance, R.id.tv_pay_get_code);
        TestSupport.type(balance, R.id.et_pay_input_code, code == null ? Backend.lastCode("13800000000", "balance_pay") : code);
        TestSupport.click(balance, R.id.tv_con_pay);
        assertTrue(balance.isFinishing());
        return TestSupport.next(balance);
    }

    /**
     * A missing code stops with a toast and starts nothing. A wrong code gives PAY_STATUS '0'. An
     * already-paid order gets the amount message. A 100.00 balance gets '余额不足', with the balance
     * and the order status left as they were.
     */
    @Test
    public void balancePayRefusesAMissingOrWrongCodeAPaidOrderAndAShortBalance() {
        TestSupport.login();
        BalancePayActivity balance = TestSupport.open(BalancePayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalancePayActivity.class).putExtra("intent_paysn", "P202402120006"));
        TestSupport.click(balance, R.id.tv_con_pay);
        assertEquals("请输入验证码", TestSupport.toast());
        assertNull(TestSupport.next(balance));

        Intent failed = balancePay("P202402120006", "000000");
        assertEquals("0", failed.getStringExtra("PAY_STATUS"));
        assertEquals("支付失败", TestSupport.toast());
        BusinessDetailsAvtivity details = TestSupport.open(BusinessDetailsAvtivity.class, failed);
        assertEquals("支付失败", TestSupport.text(details, R.id.tv_pay_text));
        // On failure the details screen hides its shop button.
        assertEquals(View.GONE, details.findViewById(R.id.tv_pay_shop).getVisibility());

        balancePay("P202403080002", null);
        assertEquals("支付金额不正确", TestSupport.toast());
        // Lowering the stored balance to 100.00 makes the next payment of the same order fail for
        // lack of funds.
        member().put("balance", "100.00");
        assertEquals("0", balancePay("P202402120006", null).getStringExtra("PAY_STATUS"));
        assertEquals("余额不足", TestSupport.toast());
        assertEquals("100.00", member().getString("balance"));
        assertEquals(1, order("202402120006").getIntValue("status"));
    }
}
