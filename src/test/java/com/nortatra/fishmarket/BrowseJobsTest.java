/*
 * Robolectric tests of the browsing screens, run against the backend replacement. Tests edit its
 * JSON state through Backend.state() before or during a run to steer what the screens load. Each
 * test opens an activity, often through TestSupport, drives views by id, and checks texts,
 * visibility, toasts and the intents started. Started intents are taken from the application's
 * queue by assertOpens, one per call, so each check must follow its click in the same order. The
 * helpers walk view trees for shown texts, build list rows off-screen, and click adapter items by
 * absolute position.
 */
package com.nortatra.fishmarket;

import static com.nortatra.fishmarket.TestSupport.badge;
import static com.nortatra.fishmarket.TestSupport.member;
import static com.nortatra.fishmarket.TestSupport.pullDown;
import static com.nortatra.fishmarket.TestSupport.scrollToEnd;
import static com.nortatra.fishmarket.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldenex.frame.banner.ConvenientBanner;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.nortatra.fishmarket.activity.BrandDetailsActivity;
import com.nortatra.fishmarket.activity.LoginActivity;
import com.nortatra.fishmarket.activity.MessageActivity;
import com.nortatra.fishmarket.activity.OverflowHotSellerActivity;
import com.nortatra.fishmarket.activity.ProductDetailsActivity;
import com.nortatra.fishmarket.activity.SearchResultActivity;
import com.nortatra.fishmarket.activity.SearchingActivity;
import com.nortatra.fishmarket.activity.SecondSpearActivity;
import com.nortatra.fishmarket.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Home and category tabs, search, search results, the brand page and the two unreached sale screens. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * The Robolectric application, fetched in setUp; it is used for the connectivity service,
     * intents and shared-preference reads.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any activity being opened or any backend state being
        // edited.
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    // ---- helpers ----

    private static View tab(MainActivity main, int index) {
        TabHost tabs = main.findViewById(R.id.tabHost);
        // The tab is switched and then awaited, so the tab's fragment exists and has loaded before
        // its view is read; the fragment is found by the current tab's tag.
        tabs.setCurrentTab(index);
        TestSupport.await();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        return f.getView();
    }

    /** The texts of the shown TextViews with this id below root, in order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // isShown is false for a view that is hidden itself or sits under a hidden parent, so only
        // texts a user could see are collected.
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        // The walk is depth-first over children in index order, so the list follows layout order,
        // as in the four category names checked on both tabs.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static void assertOpens(Class<? extends Activity> type, String key, String value) {
        // Each call removes the next intent from the started-activity queue. If the click started
        // nothing, the intent is null and reading its component throws. Passing a null key skips
        // the extra check.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, next.getStringExtra(key));
        }
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // getChildAt counts from the first visible row, so the absolute position is shifted by
        // getFirstVisiblePosition; the position is also passed as the item id. await then lets
        // what the click posts complete.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        TestSupport.await();
    }

    /** The text with this id of every row of the list (as each row would show, visible or not). */
    private static List<String> listTexts(Activity a, int listId, int textId) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for every adapter position, so
            // rows scrolled out of sight are read too, unlike texts, which sees only attached,
            // shown views.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static SearchResultActivity results(String content) {
        return TestSupport.open(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search_content", content));
    }

    private static BrandDetailsActivity brand(String id) {
        return TestSupport.open(BrandDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrandDetailsActivity.class).putExtra("brand_id", id));
    }

    // ---- home tab ----

    @Test
    public void homeTabShowsBannerCategoriesTodayAndBrandsAndOpensEachTarget() {
        MainActivity main = TestSupport.open(MainActivity.class);
        View home = tab(main, 0);
        assertEquals(List.of("海水鱼", "虾蟹", "贝类", "干货"), texts(home, R.id.iv_item_home_text));
        assertEquals("鲜活石斑鱼 约1斤/条", text(home, R.id.tv_today_name));
        assertEquals("￥138.00", text(home, R.id.tv_today_price));
        LinearLayout rows = home.findViewById(R.id.ll_home_add_vew);
        // Six brand rows; the refresh test adds one brand to the backend and expects seven.
        assertEquals(6, rows.getChildCount());
        assertEquals(List.of("挪威三文鱼刺身 500g", "野生大黄鱼 约750g/条", "深海银鳕鱼 300g"), texts(rows.getChildAt(0), R.id.tv_looked_name));

        // the banner: three pictures that turn every 3 s; page 0 is a product, page 1 a brand
        ConvenientBanner<?> banner = home.findViewById(R.id.slider);
        ViewPager pager = banner.getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        // Each click is followed at once by assertOpens, since the queue is read in click order.
        pager.getChildAt(0).performClick();
        assertOpens(ProductDetailsActivity.class, "product_id", "101");
        pager.getChildAt(1).performClick();
        assertOpens(BrandDetailsActivity.class, "brand_id", "12");
        // Idling exactly one turn interval moves the banner from page 0 to page 1; a longer idle
        // could pass page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());

        // today's tiles, a brand row's header and one of its products
        home.findViewById(R.id.ll_home_new_day).performClick();
        assertOpens(BrandDetailsActivity.class, "brand_id", "15");
        home.findViewById(R.id.ll_home_new_sp).performClick();
        assertOpens(ProductDetailsActivity.class, "product_id", "113");
        ViewGroup row = (ViewGroup) rows.getChildAt(1);
        row.getChildAt(0).performClick();
        assertOpens(BrandDetailsActivity.class, "brand_id", "12");
        ((ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
        assertOpens(ProductDetailsActivity.class, "product_id", "107");

        // the title bar: search, messages, scan
        home.findViewById(R.id.ll_search_linter).performClick();
        assertOpens(SearchingActivity.class, null, null);
        home.findViewById(R.id.ll_meaage_linster).performClick();
        assertOpens(MessageActivity.class, null, null);
        home.findViewById(R.id.ll_scan_linster).performClick();
        // Scan is checked only through the toast text it shows.
        assertEquals("敬请期待", TestSupport.toast());
    }

    @Test
    public void homeCategoryOpensTheCategoryTabAndPullToRefreshAndTitleFade() {
        MainActivity main = TestSupport.open(MainActivity.class);
        View home = tab(main, 0);

        // the title bar fades in over the first 180 px of scrolling, then stays at 245
        View title = home.findViewById(R.id.rl_title_bg_view);
        // At scroll 0 the title background alpha is 0. At 90 px, half of 180, the value is 255 ×
        // 90 / 180 = 127.5, so it is checked as 127 within 1 to allow either rounding. At 400,
        // past 180, the alpha stays at 245.
        assertEquals(0, ((ColorDrawable) title.getBackground()).getAlpha());
        home.findViewById(R.id.sv_content_view).scrollTo(0, 90);
        assertEquals(127, ((ColorDrawable) title.getBackground()).getAlpha(), 1);
        home.findViewById(R.id.sv_content_view).scrollTo(0, 400);
        assertEquals(245, ((ColorDrawable) title.getBackground()).getAlpha());
        assertEquals(main.getResources().getColor(R.color.colorTextAssist),
                ((TextView) home.findViewById(R.id.tv_message_text)).getCurrentTextColor());

        // pull to refresh picks up a new brand and a new banner
        JSONObject b = (JSONObject) Backend.state().getJSONArray("brands").getJSONObject(0).clone();
        b.put("id", "17");
        b.put("name", "黄海码头");
        Backend.state().getJSONArray("brands").add(b);
        Backend.state().getJSONArray("promotions").remove(0);
        pullDown(home.findViewById(R.id.refresh_layout));
        assertEquals(7, ((LinearLayout) home.findViewById(R.id.ll_home_add_vew)).getChildCount());
        assertEquals(2, ((ConvenientBanner<?>) home.findViewById(R.id.slider)).getViewPager().getAdapter().getCount());
        // Refreshing must end with the spinner off, or the layout would stay in its refreshing
        // state.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.refresh_layout)).isRefreshing());

        // a category of the grid opens the category tab at that category
        clickItem((GridView) home.findViewById(R.id.gv_home_view), 2);
        assertEquals(1, ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTab());
        View found = main.getSupportFragmentManager().findFragmentByTag(
                ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabTag()).getView();
        assertEquals("贝类", text(found, R.id.tv_found_class_title));
        assertEquals(List.of("渤海湾"), texts(found, R.id.tv_found_name));
    }

    // ---- category tab ----

    @Test
    public void categoryTabListsBrandsOfEachCategoryAndOpensABrand() {
        MainActivity main = TestSupport.open(MainActivity.class);
        View found = tab(main, 1);
        assertEquals(List.of("海水鱼", "虾蟹", "贝类", "干货"), texts(found, R.id.tv_class_name));
        assertEquals(List.of("北海渔场", "南海渔港"), texts(found, R.id.tv_found_name));
        LinearLayout left = found.findViewById(R.id.ll_list);
        ListView list = ((PullToRefreshListView) found.findViewById(R.id.lv_found_list)).getRefreshableView();
        // a brand's name is tapped while the next category's brands are still on their way
        left.getChildAt(1).performClick();
        View name = list.getChildAt(0).findViewById(R.id.tv_found_name);
        // The row's top, plus the name view's top inside the row, plus half the name's height
        // gives the name's vertical centre in list coordinates.
        float y = list.getChildAt(0).getTop() + name.getTop() + name.getHeight() / 2f;
        // Raw DOWN/UP events are dispatched instead of performClick, so the list's own touch
        // handling decides what the tap hits; the 10 ms gap keeps it a short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, list.getWidth() / 2f, y, 0));
        TestSupport.await();
        assertEquals("虾蟹", text(found, R.id.tv_found_class_title));
        assertEquals(List.of("东港海鲜", "湾仔码头"), texts(found, R.id.tv_found_name));
        list.getChildAt(1).findViewById(R.id.iv_found_img).performClick();
        // The image of the second row opens brand 16.
        assertOpens(BrandDetailsActivity.class, "brand_id", "16");
        found.findViewById(R.id.ll_found_search).performClick();
        assertOpens(SearchingActivity.class, null, null);
    }

    @Test
    public void categoryTabOfflineShowsTheNoNetworkViewAndItsRetryLoads() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored. A null active network makes the
        // app see no connection from the moment MainActivity opens.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = TestSupport.open(MainActivity.class);
        View found = tab(main, 1);
        View loading = found.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, found.findViewById(R.id.ll_is_gone).getVisibility());
        assertEquals("亲，您的网络好像不太好哦~", text(found, R.id.exception_message));
        // Retrying while still offline only toasts, and the no-network view stays visible.
        TestSupport.click(found.findViewById(R.id.btn_exception_button));
        assertEquals("网络连接失败，请检查网络设置", TestSupport.toast());
        assertEquals(View.VISIBLE, found.findViewById(R.id.llay_no_netwrok).getVisibility());

        // With the saved network back, the same retry button loads the tab, hides the loading view
        // and fills both lists.
        shadowOf(cm).setActiveNetworkInfo(online);
        TestSupport.click(found.findViewById(R.id.btn_exception_button));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(List.of("海水鱼", "虾蟹", "贝类", "干货"), texts(found, R.id.tv_class_name));
        assertEquals(List.of("北海渔场", "南海渔港"), texts(found, R.id.tv_found_name));
    }

    @Test
    public void aCategoryWithoutBrandsShowsAnEmptyListAndRefreshReloadsTheChosenOne() {
        JSONObject type = new JSONObject();
        type.put("id", "5");
        type.put("name", "冻品");
        type.put("icon", "img/type-5.png");
        // A fifth type with no brand is appended, so it becomes child 4 of the left list, and
        // choosing it gives an empty name list.
        Backend.state().getJSONArray("types").add(type);
        MainActivity main = TestSupport.open(MainActivity.class);
        View found = tab(main, 1);
        TestSupport.click(((LinearLayout) found.findViewById(R.id.ll_list)).getChildAt(4));
        assertEquals("冻品", text(found, R.id.tv_found_class_title));
        assertEquals(List.of(), texts(found, R.id.tv_found_name));

        // Category 0 is chosen first, and only then is brand 4 moved to type 5. The refresh
        // therefore reloads category 0, the chosen one, which drops from two names to one.
        TestSupport.click(((LinearLayout) found.findViewById(R.id.ll_list)).getChildAt(0));
        Backend.state().getJSONArray("brands").getJSONObject(4).put("type", "5");
        pullDown(found.findViewById(R.id.sr_found_refresh));
        assertEquals(List.of("北海渔场"), texts(found, R.id.tv_found_name));
    }

    // ---- search ----

    @Test
    public void searchShowsHotKeywordsPagesThemAndSearchesAKeywordOrTypedText() {
        // 24 keywords: two full batches of 12
        for (int i = 1; i <= 9; i++) {
            // Nine keywords are appended to the backend's list, bringing it to the 24 the comment
            // above counts on.
            Backend.state().getJSONArray("keywords").add(JSONObject.parseObject("{\"keyWord\": \"冷门" + i + "\"}"));
        }
        SearchingActivity search = TestSupport.open(SearchingActivity.class);
        GridView grid = search.findViewById(R.id.gv_top_search_list);
        List<String> first = texts(grid, R.id.tv_item_top_search);
        assertEquals(12, first.size());
        assertEquals("三文鱼", first.get(0));
        TestSupport.click(search, R.id.iv_refresh);
        assertEquals(List.of("鲜活", "阿根廷", "舟山"), texts(grid, R.id.tv_item_top_search).subList(0, 3));
        // A tapped keyword fills the input and opens results for that keyword.
        clickItem(grid, 1);
        assertEquals("阿根廷", TestSupport.text(search, R.id.et_input_content));
        assertOpens(SearchResultActivity.class, "search_content", "阿根廷");
        // The third refresh finds no keywords past the two batches and empties the grid; the
        // fourth press only toasts.
        TestSupport.click(search, R.id.iv_refresh);
        assertEquals(0, grid.getAdapter().getCount());
        TestSupport.click(search, R.id.iv_refresh);
        assertEquals("没有更多关键字", TestSupport.toast());

        // Input of only spaces is rejected with a toast and starts nothing. Otherwise the text is
        // trimmed before it is passed, so " 红虾 " arrives as "红虾".
        TestSupport.type(search, R.id.et_input_content, "   ");
        TestSupport.click(search, R.id.ll_top_search);
        assertEquals("请输入需要搜索的内容", TestSupport.toast());
        assertNull(TestSupport.next(search));
        TestSupport.type(search, R.id.et_input_content, " 红虾 ");
        TestSupport.click(search, R.id.ll_top_search);
        assertOpens(SearchResultActivity.class, "search_content", "红虾");
        TestSupport.click(search, R.id.ll_top_back);
        assertTrue(search.isFinishing());
    }

    // ---- search results ----

    @Test
    public void searchResultsSortEachWayAndTapAgainReverses() {
        SearchResultActivity r = results("海");
        List<String> sales = listTexts(r, R.id.lv_search_listview, R.id.tv_item_search_rating);
        assertEquals(10, sales.size());
        assertEquals("好评：90%  560人", sales.get(0));
        assertEquals("鲜活扇贝", listTexts(r, R.id.lv_search_listview, R.id.tv_item_search_name).get(0));
        // Sales is the active sort when the screen opens, so the first tap on it already reverses
        // the order and a different row comes first.
        TestSupport.click(r, R.id.rl_search_sales);
        assertEquals("好评：96%  60人", listTexts(r, R.id.lv_search_listview, R.id.tv_item_search_rating).get(0));

        // Switching to price moves the indicator under it and hides the sales one. The first price
        // tap puts the highest price first, and the second tap flips to the lowest.
        TestSupport.click(r, R.id.rl_search_price);
        assertEquals(View.VISIBLE, r.findViewById(R.id.v_search_price).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.v_search_sales).getVisibility());
        assertEquals("298.00", listTexts(r, R.id.lv_search_listview, R.id.tv_item_search_price).get(0));
        TestSupport.click(r, R.id.rl_search_price);
        assertEquals("28.00", listTexts(r, R.id.lv_search_listview, R.id.tv_item_search_price).get(0));

        // Rating follows the same rule: its first tap applies one order and its next tap reverses
        // it.
        TestSupport.click(r, R.id.rl_search_rating);
        assertEquals("好评：98%  95人", listTexts(r, R.id.lv_search_listview, R.id.tv_item_search_rating).get(0));
        TestSupport.click(r, R.id.rl_search_rating);
        assertEquals("好评：86%  240人", listTexts(r, R.id.lv_search_listview, R.id.tv_item_search_rating).get(0));

        // Tapping the search text at the top finishes the results screen.
        TestSupport.click(r, R.id.tv_search_input_content);
        assertTrue(r.isFinishing());
    }

    @Test
    public void searchResultsLoadMoreAtTheEndAndNothingFoundShowsTheNoDataView() {
        JSONArray products = Backend.state().getJSONArray("products");
        // Two copies of product 0 get new ids, product codes and names containing the searched 海.
        // This makes 12 matches, while the first load shows 10.
        for (String id : new String[]{"117", "118"}) {
            JSONObject p = (JSONObject) products.getJSONObject(0).clone();
            p.put("id", id);
            p.put("product", "2" + id);
            p.put("name", "海鲈鱼" + id);
            products.add(p);
        }
        SearchResultActivity r = results("海");
        PullToRefreshListView list = r.findViewById(R.id.lv_search_listview);
        assertEquals(10, list.getRefreshableView().getAdapter().getCount());
        // Reaching the end of the list loads the remaining 2 rows.
        scrollToEnd(list.getRefreshableView());
        assertEquals(12, list.getRefreshableView().getAdapter().getCount());

        // A term with no match shows the no-data message in the loading view and hides the list.
        SearchResultActivity none = results("鲸鱼");
        assertEquals(View.VISIBLE, none.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.lv_search_listview).getVisibility());
        assertEquals("暂无数据~", TestSupport.text(none, R.id.exception_message));
    }

    @Test
    public void addingASearchResultToTheCartNeedsLoginAndUpdatesTheBadge() {
        SearchResultActivity r = results("红虾");
        ListView list = ((PullToRefreshListView) r.findViewById(R.id.lv_search_listview)).getRefreshableView();
        // Logged out, the add button opens the login screen instead of adding.
        TestSupport.click(list.getChildAt(0).findViewById(R.id.iv_iten_add_shop));
        assertOpens(LoginActivity.class, null, null);

        TestSupport.login();
        // MainActivity is opened before the add so its tab badge can be read afterwards. The
        // member's cart then holds 4 entries, the same count shown in the badge and stored under
        // updata_item.
        MainActivity main = TestSupport.open(MainActivity.class);
        r = results("生蚝");
        list = ((PullToRefreshListView) r.findViewById(R.id.lv_search_listview)).getRefreshableView();
        TestSupport.click(list.getChildAt(0).findViewById(R.id.iv_iten_add_shop));
        assertEquals("已加入购物车", TestSupport.toast());
        assertEquals("4", badge(main));
        assertEquals("4", SharedPreferencesUtil.getString(app, "updata_item", ""));
        assertEquals(4, member().getJSONArray("cart").size());
    }

    // ---- brand page ----

    @Test
    public void brandPageShowsTheBrandAndItsProductsAndOpensOne() {
        // The controller is kept, rather than using TestSupport.open, so the same instance can be
        // paused and resumed later.
        ActivityController<BrandDetailsActivity> controller = Robolectric.buildActivity(BrandDetailsActivity.class,
                new Intent(app, BrandDetailsActivity.class).putExtra("brand_id", "12")).setup();
        TestSupport.await();
        BrandDetailsActivity b = controller.get();
        assertEquals("东港海鲜", TestSupport.text(b, R.id.tv_title_name));
        assertEquals("东港海鲜主营进口虾类与时令河蟹，个大肉满。", TestSupport.text(b, R.id.tv_brand_introduce));
        assertFalse(b.findViewById(R.id.cb_is_attention).isSelected());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_brand_isgone).getVisibility());
        GridView grid = b.findViewById(R.id.gv_brand_grideview);
        assertEquals(List.of("阿根廷红虾", "阳澄湖大闸蟹"), texts(grid, R.id.tv_brand_name));
        assertEquals(List.of("￥158.00", "￥298.00"), texts(grid, R.id.tv_brand_x_price));
        clickItem(grid, 1);
        assertOpens(ProductDetailsActivity.class, "product_id", "107");

        // logged out, follow and add to cart go to the login screen
        TestSupport.click(b, R.id.cb_is_attention);
        assertOpens(LoginActivity.class, null, null);
        TestSupport.click(grid.getChildAt(0).findViewById(R.id.iv_add_shop_card));
        assertOpens(LoginActivity.class, null, null);

        // it reloads on coming back; a brand without products then hides the products heading
        Backend.state().getJSONArray("products").removeIf(p -> "12".equals(((JSONObject) p).getString("brand")));
        controller.pause().resume();
        TestSupport.await();
        assertEquals(View.GONE, b.findViewById(R.id.tv_brand_isgone).getVisibility());
    }

    @Test
    public void followingAndUnfollowingABrandAndAddingItsProductToTheCart() {
        TestSupport.login();
        BrandDetailsActivity b = brand("12");
        // Following stores the brand id in the member's attentions list and selects the box;
        // tapping again removes the id and clears the box.
        TestSupport.click(b, R.id.cb_is_attention);
        assertEquals("关注成功", TestSupport.toast());
        assertTrue(b.findViewById(R.id.cb_is_attention).isSelected());
        assertEquals("12", member().getJSONArray("attentions").getString(0));
        TestSupport.click(b, R.id.cb_is_attention);
        assertEquals("已取消关注", TestSupport.toast());
        assertFalse(b.findViewById(R.id.cb_is_attention).isSelected());
        assertFalse(member().getJSONArray("attentions").contains("12"));

        // a followed brand opens followed; unfollowing it works the same way
        BrandDetailsActivity followed = brand("11");
        assertTrue(followed.findViewById(R.id.cb_is_attention).isSelected());
        TestSupport.click(followed, R.id.cb_is_attention);
        assertFalse(member().getJSONArray("attentions").contains("11"));

        // This grid belongs to the first brand page, b, which is still open. The second tap on the
        // same product raises the quantity of the cart entry at index 3 to 2.
        GridView grid = b.findViewById(R.id.gv_brand_grideview);
        TestSupport.click(grid.getChildAt(1).findViewById(R.id.iv_add_shop_card));
        assertEquals("已加入购物车", TestSupport.toast());
        assertEquals("4", SharedPreferencesUtil.getString(app, "updata_item", ""));
        TestSupport.click(grid.getChildAt(1).findViewById(R.id.iv_add_shop_card));
        assertEquals(2, member().getJSONArray("cart").getJSONObject(3).getIntValue("quantity"));
    }

    // ---- unreached screens ----

    @Test
    public void hotSellersOpenWithTheirTabsAndCountdown() {
        OverflowHotSellerActivity o = TestSupport.open(OverflowHotSellerActivity.class);
        assertEquals("爆款热卖", TestSupport.text(o, R.id.tv_title_name));
        // After two seconds of main-looper time the countdown fields read 00:06:38.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00", TestSupport.text(o, R.id.tv_os_hour));
        assertEquals("06", TestSupport.text(o, R.id.tv_os_minute));
        assertEquals("38", TestSupport.text(o, R.id.tv_os_second));
        // Choosing the next period moves the pager to page 1 and swaps which period header is
        // visible.
        TestSupport.click(o, R.id.ll_next_period);
        assertEquals(1, ((ViewPager) o.findViewById(R.id.vp_os_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, o.findViewById(R.id.rl_next_period).getVisibility());
        assertEquals(View.INVISIBLE, o.findViewById(R.id.rl_current_period).getVisibility());
    }

    /**
     * The session strip at 09:30 (the 08:00 session runs), 23:30 (all over) and 06:00 (none yet), and the
     * countdown to the end of the shown session (10:00; at 23:30 tomorrow's).
     */
    @Test
    public void theTimedSaleOpensAtAnyHourAndItsSessionsCanBeChosen() {
        TimeZone zone = TimeZone.getDefault();
        try {
            String[][] expected = {
                    {"09:30", "秒抢中", "即将开场", "00", "29"},
                    {"23:30", "已结束", "已结束", "10", "29"},
                    {"06:00", "即将开场", "即将开场", "03", "59"}};
            for (String[] e : expected) {
                // "09:30" becomes 9 × 60 + 30 = 570 minutes past midnight.
                int minutes = Integer.parseInt(e[0].substring(0, 2)) * 60 + Integer.parseInt(e[0].substring(3));
                // The target milliseconds of the day minus the current UTC milliseconds of the day
                // is shifted by 36 h to stay positive, taken mod 24 h, and moved down 12 h, giving
                // an offset in [-12 h, +12 h). Example: target 09:30 is 34,200,000 ms and UTC
                // 01:00 is 3,600,000 ms. Then 34,200,000 − 3,600,000 + 129,600,000 = 160,200,000;
                // mod 86,400,000 is 73,800,000; minus 43,200,000 is 30,600,000, which is +8.5 h,
                // so local time reads 09:30.
                long offset = (minutes * 60000L - new Date().getTime() % 86400000L + 129600000L) % 86400000L - 43200000L;
                // Local time now shows the chosen time of day. The finally block restores the
                // saved zone, even when an assertion fails, so later tests are not shifted.
                TimeZone.setDefault(new SimpleTimeZone((int) offset, "sale"));
                SecondSpearActivity s = TestSupport.open(SecondSpearActivity.class);
                assertEquals("限时秒抢", TestSupport.text(s, R.id.tv_title_name));
                View strip = s.findViewById(R.id.ll_spear_add_view);
                List<String> open = texts(strip, R.id.tv_sp_open);
                assertEquals(7, open.size());
                assertEquals(e[1], open.get(0));
                assertEquals(e[2], open.get(6));
                // Two seconds later the countdown to 10:00 reads one minute short of the whole
                // gap. At 09:30, 30 min − 2 s shows 00 and 29. At 23:30, 10 h 30 min − 2 s shows
                // 10 and 29. At 06:00, 4 h − 2 s shows 03 and 59.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertEquals(e[3], TestSupport.text(s, R.id.tv_sp_hour));
                assertEquals(e[4], TestSupport.text(s, R.id.tv_sp_minute));
                // Strip children are tappable sessions; child 6 and then child 2 move the pager to
                // the matching page.
                TestSupport.click(((ViewGroup) strip).getChildAt(6));
                assertEquals(6, ((ViewPager) s.findViewById(R.id.vp_sp_pager)).getCurrentItem());
                TestSupport.click(((ViewGroup) strip).getChildAt(2));
                assertEquals(2, ((ViewPager) s.findViewById(R.id.vp_sp_pager)).getCurrentItem());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
