/*
 * Hosts the app's main screen: four fragment tabs in a FragmentTabHost, a count badge on the third
 * tab, tab switching driven by EventBus events, and an app version check at startup. onCreate
 * binds the views, builds the tabs and then sends an asynchronous version request. Its response
 * comes back through onSuccess with flag 1 and goes to updataVersionData, which compares version
 * codes and records the outcome in shared preferences. Tabs are tagged with the labels from the
 * main_tab_text array, and those same labels are used later as fragment tags to find the classify
 * fragment.
 */
package com.nortatra.fishmarket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.ClassIfyEvent;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.event.BaseEvent;
import com.nortatra.fishmarket.bean.event.HomeEvent;
import com.nortatra.fishmarket.bean.event.OrderManageToMainEvent;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.bean.event.ShopEvent;
import com.nortatra.fishmarket.fragment.main.ClassifyFragment;
import com.nortatra.fishmarket.fragment.main.HomeFragment;
import com.nortatra.fishmarket.fragment.main.PersonalFragment;
import com.nortatra.fishmarket.fragment.main.ShopcarFrament;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.home.FragmentTabHost;
import com.aldenex.frame.appupdate.UpdateAppDialog;
import com.aldenex.frame.generalutils.ApkUtil;
import com.aldenex.frame.generalutils.ExitAppUtils;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.NetWorkUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.views.BadgeTextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;

import okhttp3.Request;

/**
 * Network responses arrive through ResultCallBack tagged with the flag passed at request time; the
 * only request made here uses flag 1.
 */
public class MainActivity extends BaseActivity implements ResultCallBack {

    FrameLayout container;
    FragmentTabHost tabHost;
    FrameLayout tabFrameLayout;

    /**
     * Badge over tab index 2. It starts from the stored count and is then updated by
     * ShopCountEvent.
     */
    private BadgeTextView mBadgeTextView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        container = (FrameLayout) findViewById(R.id.container);
        tabHost = (FragmentTabHost) findViewById(R.id.tabHost);
        tabFrameLayout = (FrameLayout) findViewById(R.id.tabFrameLayout);
        setSwipeBackEnable(false);
        inittabHost();

        // 检查版本更新
        versionUpdata();
    }

    /** 初始化TabHost */
    private void inittabHost() {
        String[] tabText = getResources().getStringArray(R.array.main_tab_text);
        // setup must run before any addTab call. Each tab's fragment is placed into R.id.container
        // and is tagged with its tab label.
        tabHost.setup(this, getSupportFragmentManager(), R.id.container);
        // The order of these addTab calls fixes the tab indices 0–3. Those indices are relied on
        // by setCurrentTab(1), setCurrentTab(2), the badge target 2 and the icon array in
        // getTabItemView.
        tabHost.addTab(tabHost.newTabSpec(tabText[0]).setIndicator(getTabItemView(tabText[0], 0)), HomeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabText[1]).setIndicator(getTabItemView(tabText[1], 1)), ClassifyFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabText[2]).setIndicator(getTabItemView(tabText[2], 2)), ShopcarFrament.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabText[3]).setIndicator(getTabItemView(tabText[3], 3)), PersonalFragment.class, null);

        tabHost.getTabWidget().setDividerDrawable(null);

        mBadgeTextView = new BadgeTextView(this);
        mBadgeTextView.setBadgeMargin(8, 8, 20, 2);
        // Attaches the badge to child 2 of the tab widget, which is the third tab
        // (ShopcarFrament).
        mBadgeTextView.setTargetView(tabHost.getTabWidget(), 2);
        mBadgeTextView.setBadgeCount(0);
        boolean isLogin = SharedPreferencesUtil.getBoolean(MainActivity.this, "is_login", false);
        // The stored count is shown only for a logged-in user with a network connection; otherwise
        // the badge keeps the 0 set above. The stored value must be a decimal integer string such
        // as "3".
        if (isLogin && NetWorkUtil.isNetWorkConnected(MainActivity.this)) {
            String count = SharedPreferencesUtil.getString(MainActivity.this, "updata_item", "");
            if (!TextUtils.isEmpty(count)) {
                mBadgeTextView.setBadgeCount(Integer.parseInt(count));
            }
        }
        // The listener is registered after all tabs exist, because its callback looks up labels by
        // index.
        changedListener();
        tabHost.setCurrentTab(0);
    }


    /** 获取Tab显示的内容 */
    private View getTabItemView(String labelname, int i) {
        View v = getLayoutInflater().inflate(R.layout.item_tab, null);

        ImageView ivTabIcon = (ImageView) v.findViewById(R.id.tab_icon);

        // Icons are picked by the same position i as the tab, so i must be 0–3; an index of 4
        // would throw ArrayIndexOutOfBoundsException.
        int[] imageIds = new int[] {
                R.drawable.icon_tab_home_selector,
                R.drawable.icon_tab_lanhuo_selector,
                R.drawable.icon_tab_shop_selector,
                R.drawable.icon_tab_my_selector };
        ivTabIcon.setImageResource(imageIds[i]);

        return v;
    }


    private void changedListener() {
        // Only entering the third tab matters here, and the check compares the tab tag string, not
        // the index. It posts ShopEvent(0) for a logged-in user and ShopEvent(1) otherwise.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                String[] tabText = getResources().getStringArray(R.array.main_tab_text);
                if (tabId.equals(tabText[2])) {
                    boolean isLogin = SharedPreferencesUtil.getBoolean(MainActivity.this, "is_login", false);
                    if (isLogin) {
                        EventBus.getDefault().post(new ShopEvent(0));
                    } else {
                        EventBus.getDefault().post(new ShopEvent(1));
                    }
                }
            }
        });
    }

    /**
     * The branches are independent instanceof checks. ShopCountEvent sets the badge from its
     * numeric string, e.g. "5" shows 5. ClassIfyEvent and HomeEvent both open tab 1 and pass their
     * id to the classify fragment. OrderManageToMainEvent opens the cart tab.
     */
    @Subscribe
    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        if (event instanceof ShopCountEvent) {
            String count = ((ShopCountEvent) event).getCount();
            mBadgeTextView.setBadgeCount(Integer.parseInt(count));
        }
        if (event instanceof ClassIfyEvent) {
            String id = ((ClassIfyEvent) event).getId();
            // The tab is switched before the tag lookup on the next line, which relies on the
            // classify fragment having been added under its tab label.
            tabHost.setCurrentTab(1);
            ClassifyFragment classifyFragment = (ClassifyFragment) getSupportFragmentManager().findFragmentByTag(getResources().getStringArray(R.array.main_tab_text)[1]);
            classifyFragment.index(id);
        }
        if (event instanceof OrderManageToMainEvent) {
            tabHost.setCurrentTab(2);
        }
        // 首页点击更多后切换到分类页，并定位到对应分类
        if (event instanceof HomeEvent) {
            String id = ((HomeEvent) event).getId();
            tabHost.setCurrentTab(1);
            ClassifyFragment classifyFragment = (ClassifyFragment) getSupportFragmentManager().findFragmentByTag(getResources().getStringArray(R.array.main_tab_text)[1]);
            classifyFragment.index(id);
        }
    }


    /**
     * Every key is handed to ExitAppUtils. Returning false reports the key as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 退出APP
        ExitAppUtils.getInstance().outSystem(MainActivity.this, keyCode, event);
        return false;
    }

    private void versionUpdata() {
        String url = HttpAddress.APP_UPDATA_VERSION_URL;
        RequestParams params = new RequestParams(MainActivity.this).getUpDataVersionParams();
        // No progress dialog is shown for this request. Flag 1 routes the reply to
        // updataVersionData.
        OKHttpUtils.postAsyncNoDialog(MainActivity.this, url, params, MainActivity.this, 1);
    }

    @Override
    public void onSuccess(String result, int flag) {
        switch (flag) {
            case 1:
                // Parsing errors from the update response are caught and passed to
                // GeneralUtil.tryShow instead of propagating.
                try {
                    updataVersionData(result);
                } catch (Exception e) {
                    GeneralUtil.tryShow(MainActivity.this, e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {

    }

    /**
     * A status of "1" means the request succeeded; any other status only shows a toast. The data
     * field is parsed with fastjson into ManageInfo, and only the first entry of its version list
     * is used.
     */
    private void updataVersionData(String result) {
        String status = JsonUtil.getString(result, "status", "");
        if ("1".equals(status)) {
            String json = JsonUtil.getString(result, "data", "");
             ManageInfo info = JSON.parseObject(json, ManageInfo.class);
            if(info.version != null){
                // Any is_mandatory_update value other than "0" marks the update as enforced, e.g.
                // "1" gives true and "0" gives false. Any nonzero is_show_guide enables the guide.
                info.version.get(0).isEnforceUpdate = !"0".equals(info.version.get(0).is_mandatory_update);
                info.version.get(0).isShowGuide = info.version.get(0).is_show_guide != 0;
                // Example: a server version_code of 12 against an installed 11 sets isAppNew to
                // true and shows the update dialog. A server code of 11 or lower sets isAppNew to
                // false. isUpdateGuide is stored in both branches.
                if (info.version.get(0).version_code > ApkUtil.getAppVersionCode(MainActivity.this)) {
                    SharedPreferencesUtil.putBoolean(MainActivity.this, "isAppNew", true);
                    SharedPreferencesUtil.putBoolean(MainActivity.this, "isUpdateGuide", info.version.get(0).isShowGuide);
                    new UpdateAppDialog(MainActivity.this, info.version.get(0), 1).show();
                }else{
                    SharedPreferencesUtil.putBoolean(MainActivity.this, "isAppNew", false);
                    SharedPreferencesUtil.putBoolean(MainActivity.this, "isUpdateGuide", info.version.get(0).isShowGuide);
                }
            }
        } else {
            ToastUtil.showToast(MainActivity.this, "版本更新请求失败");
        }
    }
}
