/*
 * Robolectric tests that open the product details screen against the local backend replacement,
 * which is reset to its seed state before each test, and check what the page shows and what its
 * actions change. Each page is opened with a "product_id" extra and returned only after its first
 * requests are answered. The tests read labels, the recommendation grid, the tabs, the WebView
 * URLs and the spec popup. Actions are checked through the next started intent, the latest toast
 * and the backend's member record. The last test keeps two product pages alive at once and checks
 * that neither one's data reaches the other.
 */
package com.nortatra.fishmarket;

import static com.nortatra.fishmarket.TestSupport.await;
import static com.nortatra.fishmarket.TestSupport.badge;
import static com.nortatra.fishmarket.TestSupport.click;
import static com.nortatra.fishmarket.TestSupport.member;
import static com.nortatra.fishmarket.TestSupport.next;
import static com.nortatra.fishmarket.TestSupport.pullDown;
import static com.nortatra.fishmarket.TestSupport.rowText;
import static com.nortatra.fishmarket.TestSupport.scrollToEnd;
import static com.nortatra.fishmarket.TestSupport.text;
import static com.nortatra.fishmarket.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.taglistview.TagListView;
import com.aldenex.frame.verticalviewpager.VerticalViewPager;
import com.aldenex.frame.views.CustomViewPager;
import com.aldenex.frame.views.RatingBar;
import com.nortatra.fishmarket.activity.BrandDetailsActivity;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.activity.OrderSubmitImmediatelyActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.backend.Backend;
import com.nortatra.fishmarket.fragment.product.DetailsFragment;
import com.nortatra.fishmarket.http.HttpAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The product page (ProductDetailsActivity and its three tabs), its spec popup and its actions. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * Reseeds the backend and replaces the default event bus, so products, members, carts and
     * favourites start the same in every test whatever order the tests run in.
     */
    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Opens the product page as the home page, cart, lists and order details do: extra product_id. */
    private static ProductDetailsActivity product(String id) {
        // TestSupport.open builds and sets up the activity, then waits until the app's requests
        // and their callbacks are done, so the page's fields are already filled when this returns.
        return TestSupport.open(ProductDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductDetailsActivity.class).putExtra("product_id", id));
    }

    /** The WebView of the details tab (DetailsFragment). */
    private static WebView detailsWeb(ProductDetailsActivity a) {
        // Returns the view of the first attached DetailsFragment, or null if none is attached, in
        // which case shadowOf in the callers would fail.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DetailsFragment) {
                return (WebView) f.getView().findViewById(R.id.comm_webview);
            }
        }
        return null;
    }

    private static ListView reviewList(ProductDetailsActivity a) {
        // The pull-to-refresh wrapper holds the real ListView, and the adapter counts are read
        // from that inner list.
        return ((PullToRefreshListView) a.findViewById(R.id.lv_appraisal_list)).getRefreshableView();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private static boolean shown(ProductDetailsActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void productPage() {
        ProductDetailsActivity a = product("101");
        assertEquals("挪威三文鱼刺身", text(a, R.id.tv_pd_name));
        assertEquals("￥89.00", text(a, R.id.tv_pd_price));
        assertEquals("500g", text(a, R.id.tv_product_attribute));
        // These values come from the backend's seed record for product 101 and its three seeded
        // reviews; the first review row shows the masked user name.
        assertEquals("/2", text(a, R.id.tv_comm_count));
        assertEquals("3", text(a, R.id.tv_appraisal_conunt));
        assertEquals("渔**王", text(a, R.id.tv_appraisal_user_name_one));
        assertEquals("很新鲜，刺身口感一流！", text(a, R.id.tv_appraisal_content_one));
        assertFalse(a.findViewById(R.id.cb_comm_sc_checkbox).isSelected());
        // "like": the category's products by sales; "ranking": all products by sales
        GridView grid = (GridView) a.findViewById(R.id.gv_comm_view);
        // The grid starts on the "like" list of four entries; clicking the ranking label swaps its
        // adapter data to six entries.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("深海银鳕鱼", rowText(grid, 1, R.id.tv_comm_item_name));
        assertEquals("￥99.00", rowText(grid, 1, R.id.tv_comm_item_yprice));
        click(a, R.id.tv_details_ranking);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("鲜活扇贝", rowText(grid, 0, R.id.tv_comm_item_name));
        // Position 0 of the ranking list is the seeded product 109, so the started intent carries
        // that id in the same extra the page itself is opened with.
        grid.performItemClick(null, 0, 0);
        assertEquals("109", next(a).getStringExtra("product_id"));
        // the picture-and-text page: in the drag-down page and in the details tab
        String desc = HttpAddress.PRODUCT_IMAGE_TEXT_DETAILS_URL + "201";
        // Searching inside the vertical pager finds the drag-down page's WebView, not the one in
        // the details tab.
        WebView dragged = (WebView) a.findViewById(R.id.vp_verticalViewPager).findViewById(R.id.comm_webview);
        assertEquals(desc, shadowOf(dragged).getLastLoadedUrl());
        assertEquals(desc, shadowOf(detailsWeb(a)).getLastLoadedUrl());
        // tabs
        CustomViewPager tabs = (CustomViewPager) a.findViewById(R.id.vp_comm_viewpager);
        // Tab indexes are 0 product, 1 details, 2 reviews; each switch also moves the underline to
        // the chosen tab's line view.
        click(a, R.id.rl_comm_details_linster);
        assertEquals(1, tabs.getCurrentItem());
        assertTrue(shown(a, R.id.iv_details_line));
        assertFalse(shown(a, R.id.iv_comm_line));
        click(a, R.id.rl_comm_appraisal_linster);
        assertEquals(2, tabs.getCurrentItem());
        assertTrue(shown(a, R.id.iv_appraisal_line));
        click(a, R.id.rl_comm_linster);
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(shown(a, R.id.iv_comm_line));
        // the hint below the products opens the details tab
        click(a, R.id.tv_mone_produce);
        assertEquals(1, tabs.getCurrentItem());
        assertTrue(shown(a, R.id.iv_details_line));
        // Returns to tab 0 so the drag below starts from the product page.
        click(a, R.id.rl_comm_linster);
        // drag up at the bottom of the product page: the details page and its title, tabs locked
        VerticalViewPager pages = (VerticalViewPager) a.findViewById(R.id.vp_verticalViewPager);
        ScrollView top = (ScrollView) pages.getChildAt(0);
        // Scrolling the first page's ScrollView by its content height puts it at the bottom, where
        // the upward drag is meant to happen.
        top.scrollTo(0, top.getChildAt(0).getHeight());
        // A negative dy moves the finger up; with a pager 800 pixels high this is a drag of -400
        // pixels.
        drag(pages, -pages.getHeight() / 2);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(shown(a, R.id.ll_comm_imagetext_details));
        assertFalse(shown(a, R.id.ll_comm_shangping));
        // While the details page is shown, the tab pager refuses swipes, and the downward drag
        // below unlocks it again.
        assertFalse(tabs.isCanScroll());
        drag(pages, pages.getHeight() / 2);
        assertEquals(0, pages.getCurrentItem());
        assertTrue(shown(a, R.id.ll_comm_shangping));
        assertTrue(tabs.isCanScroll());
        click(a, R.id.ll_comm_left);
        assertTrue(a.isFinishing());
    }

    /** A finger drag of dy pixels down the middle of the view, then the settling animation. */
    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Advancing the main looper clock by a second lets the pager's settle animation finish
        // before the current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void reviews() {
        ProductDetailsActivity a = product("101");
        click(a, R.id.rl_comm_appraisal_linster);
        ListView list = reviewList(a);
        assertEquals(3, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate and bind a new row; index 2 is the third
        // seeded review.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("吃**强", ((TextView) row.findViewById(R.id.tv_appraisal_item_user_name)).getText().toString());
        assertEquals("稍微有点薄，味道不错。", ((TextView) row.findViewById(R.id.tv_appraisal_item_text)).getText().toString());
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.rb_appraisal_speed)).getStarSelectCount(), 0f);
        // a new review shows after a swipe refresh
        JSONObject c = (JSONObject) Backend.state().getJSONArray("comments").getJSONObject(0).clone();
        c.put("id", "399");
        c.put("content", "第二次买了，依旧新鲜。");
        c.put("createDate", "2024-03-11 08:00:00");
        Backend.state().getJSONArray("comments").add(c);
        pullDown(a.findViewById(R.id.sr_appraisal_refresh));
        assertEquals(4, list.getAdapter().getCount());
        // The new comment, which has the latest date, is shown at row 0.
        assertEquals("第二次买了，依旧新鲜。", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_appraisal_item_text)).getText().toString());
        // 14 reviews: the first page of 10, then the rest at the end of the list
        for (int i = 0; i < 10; i++) {
            // Adds ids 400 to 409, making 14 comments: the refresh loads a first page of 10, and
            // scrolling to the end loads the remaining 4.
            Backend.state().getJSONArray("comments").add(((JSONObject) c.clone()).fluentPut("id", "40" + i));
        }
        pullDown(a.findViewById(R.id.sr_appraisal_refresh));
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);
        assertEquals(14, list.getAdapter().getCount());
        // a product without reviews: "暂无评价" on the page, "暂无评论~" in the reviews tab
        ProductDetailsActivity b = product("103");
        assertTrue(shown(b, R.id.tv_no_appraisal));
        assertFalse(shown(b, R.id.ll_appraisal_gone_one));
        assertEquals("0", text(b, R.id.tv_appraisal_conunt));
        assertTrue(shown(b, R.id.loading_view));
        assertEquals("暂无评论~", text(b, R.id.exception_message));
    }

    @Test
    public void specChoice() {
        // Logs in first because the favourite and buy-now steps at the end need a member.
        TestSupport.login();
        ProductDetailsActivity a = product("101");
        click(a, R.id.ll_show_window);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View v = pop.getContentView();
        TagListView tags = (TagListView) v.findViewById(R.id.tlv_tagview);
        // The seeded product has two spec tags, and index 1 is the 1kg spec.
        assertEquals(2, tags.getTagViewList().size());
        assertEquals("1kg", tags.getTagViewList().get(1).getText().toString());
        assertEquals("500g", ((TextView) v.findViewById(R.id.tv_show_number)).getText().toString());
        assertEquals("￥89.00", ((TextView) v.findViewById(R.id.tv_show_price)).getText().toString());
        // picking 1kg reloads its price (popup and page)
        click(tags.getTagViewList().get(1));
        assertEquals("1kg", ((TextView) v.findViewById(R.id.tv_show_number)).getText().toString());
        assertEquals("￥168.00", ((TextView) v.findViewById(R.id.tv_show_price)).getText().toString());
        assertEquals("￥168.00", text(a, R.id.tv_pd_price));
        // quantity: minus stops at 1, plus counts up; the page count follows
        TextView count = (TextView) v.findViewById(R.id.tv_show_count);
        // Minus at 1 leaves 1; the next three clicks go 1 → 2 → 3 → 2.
        click(v.findViewById(R.id.tv_show_jian));
        assertEquals("1", count.getText().toString());
        click(v.findViewById(R.id.tv_show_add));
        click(v.findViewById(R.id.tv_show_add));
        click(v.findViewById(R.id.tv_show_jian));
        assertEquals("2", count.getText().toString());
        assertEquals("2", text(a, R.id.tv_product_count));
        click(v.findViewById(R.id.tv_show_confirm));
        assertFalse(pop.isShowing());
        // reopened, it starts from the page's count; the close button shuts it
        click(a, R.id.ll_show_window);
        // Reopening creates a new popup, so the latest one is fetched again rather than reusing
        // the closed one.
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("2", ((TextView) pop.getContentView().findViewById(R.id.tv_show_count)).getText().toString());
        click(pop.getContentView().findViewById(R.id.ll_comm_off));
        assertFalse(pop.isShowing());
        // the page now acts on the chosen spec: its favourite state, buy now with the chosen quantity
        assertFalse(a.findViewById(R.id.cb_comm_sc_checkbox).isSelected());
        click(a, R.id.cb_comm_sc_checkbox);
        // After choosing 1kg the page acts on product 102, which is put at the front of the
        // favourites list ahead of the seeded 101 and 107.
        assertEquals(JSONArray.parseArray("[\"102\",\"101\",\"107\"]"), member().getJSONArray("favorites"));
        click(a, R.id.tv_com_purchase);
        Intent buy = next(a);
        // The buy intent carries the chosen spec's id 102, not the 101 the page was opened with,
        // and the quantity set in the popup.
        assertEquals("102", buy.getStringExtra("PRODUCT_ID"));
        assertEquals("2", buy.getStringExtra("PRODUCT_COUNT"));
    }

    @Test
    public void favourite() {
        ProductDetailsActivity a = product("101");
        // With no member logged in, the heart opens the login screen instead of changing anything.
        click(a, R.id.cb_comm_sc_checkbox);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        TestSupport.login();
        // The page is reopened after login so that it loads the member's favourite state; 101 is
        // already a favourite in the seed.
        a = product("101");
        View heart = a.findViewById(R.id.cb_comm_sc_checkbox);
        assertTrue(heart.isSelected());
        click(heart);
        assertEquals("已取消收藏", toast());
        assertFalse(heart.isSelected());
        assertEquals(JSONArray.parseArray("[\"107\"]"), member().getJSONArray("favorites"));
        click(heart);
        assertEquals("收藏成功", toast());
        assertTrue(heart.isSelected());
        assertEquals(JSONArray.parseArray("[\"101\",\"107\"]"), member().getJSONArray("favorites"));
        // the product is taken off the shelf meanwhile: the server refuses, the state stays
        Backend.state().getJSONArray("products").remove(0);
        click(heart);
        assertEquals("操作失败", toast());
        assertTrue(heart.isSelected());
        // After the refusal both the heart view and the activity's isCollected field stay on their
        // previous state.
        assertTrue(a.isCollected);
    }

    @Test
    public void addToCart() {
        // The main screen is opened first so its cart badge can be seen following changes made
        // from the product page.
        MainActivity main = TestSupport.open(MainActivity.class);
        ProductDetailsActivity a = product("102");
        click(a, R.id.tv_add_shop_car);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        TestSupport.login();
        click(a, R.id.tv_add_shop_car);
        assertEquals("已加入购物车", toast());
        // The seeded cart has three lines, so adding product 102 makes four; the count is stored
        // in a shared preference and also shown on the badge.
        assertEquals("4", SharedPreferencesUtil.getString(a, "updata_item", ""));
        assertEquals("4", badge(main));
        // the same product again: one more of the line, still 4 lines
        click(a, R.id.tv_add_shop_car);
        assertEquals("4", badge(main));
        // Adding the same product again raises the quantity of line index 3 instead of adding a
        // line.
        assertEquals(2, member().getJSONArray("cart").getJSONObject(3).getIntValue("quantity"));
        // more than the stock (3 of product 108): refused
        ProductDetailsActivity b = product("108");
        // Of four clicks on a product with stock 3, the first three succeed and the fourth is
        // refused, leaving the new line at index 4 with quantity 3.
        for (int i = 0; i < 4; i++) {
            click(b, R.id.tv_add_shop_car);
        }
        assertEquals("请求失败", toast());
        assertEquals(3, member().getJSONArray("cart").getJSONObject(4).getIntValue("quantity"));
        assertEquals("5", badge(main));
    }

    @Test
    public void buyNow() {
        ProductDetailsActivity a = product("105");
        click(a, R.id.tv_com_purchase);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        TestSupport.login();
        click(a, R.id.tv_com_purchase);
        Intent buy = next(a);
        assertEquals(OrderSubmitImmediatelyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("105", buy.getStringExtra("PRODUCT_ID"));
        // With no popup change, buy now sends quantity 1.
        assertEquals("1", buy.getStringExtra("PRODUCT_COUNT"));
    }

    @Test
    public void callAndContact() {
        ProductDetailsActivity a = product("105");
        click(a, R.id.ll_com_call_phone);
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0411-66005678", dial.getDataString());
        // One click starts only the dialer, so nothing else is queued after it.
        assertNull(next(a));
        click(a, R.id.ll_com_break);
        Intent brand = next(a);
        assertEquals(BrandDetailsActivity.class.getName(), brand.getComponent().getClassName());
        // The brand id comes from product 105's seed record.
        assertEquals("12", brand.getStringExtra("brand_id"));
    }

    @Test
    public void unknownProductLeavesThePageEmpty() {
        // Id 999 is not in the seed, so no fields are filled and the call button has no phone
        // number to dial.
        ProductDetailsActivity a = product("999");
        assertEquals("", text(a, R.id.tv_pd_name));
        click(a, R.id.ll_com_call_phone);
        assertEquals("电话为空", toast());
        assertNull(next(a));
    }

    /**
     * A product opened from the first one's grid covers it (the first is paused and stopped): the second's
     * details, reviews and call reach only the second page.
     */
    @Test
    public void secondProductPageLeavesTheFirstAlone() {
        TestSupport.login();
        // This page is built through a controller rather than product() so the test can later
        // pause, stop, restart and resume it.
        ActivityController<ProductDetailsActivity> first = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("product_id", "101")).setup();
        await();
        ProductDetailsActivity a = first.get();
        // Pausing and stopping it matches what happens when a second activity covers it.
        first.pause().stop();
        ProductDetailsActivity b = product("105");
        // Each page keeps its own details URL and review count (201 and 3 for the first, 204 and 2
        // for the second).
        assertEquals(HttpAddress.PRODUCT_IMAGE_TEXT_DETAILS_URL + "201", shadowOf(detailsWeb(a)).getLastLoadedUrl());
        assertEquals(HttpAddress.PRODUCT_IMAGE_TEXT_DETAILS_URL + "204", shadowOf(detailsWeb(b)).getLastLoadedUrl());
        assertEquals(3, reviewList(a).getAdapter().getCount());
        assertEquals(2, reviewList(b).getAdapter().getCount());
        click(b, R.id.ll_com_call_phone);
        assertEquals("tel:0411-66005678", next(b).getDataString());
        // The second page's call reaches only the second activity; nothing is started from the
        // first.
        assertNull(next(a));
        // the second's quantity stays with it: back in front, the first buys its own
        click(b, R.id.ll_show_window);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_show_add));
        assertEquals("2", text(b, R.id.tv_product_count));
        // Brought back to the front, the first page still buys quantity 1, since the second page's
        // count of 2 belongs to that page alone.
        first.restart().resume();
        click(a, R.id.tv_com_purchase);
        assertEquals("1", next(a).getStringExtra("PRODUCT_COUNT"));
    }
}
