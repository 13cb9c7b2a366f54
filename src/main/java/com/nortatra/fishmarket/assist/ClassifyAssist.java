/*
 * Drives a two-pane category screen: a scrollable sidebar of categories on the left and a
 * refreshable list of brands for the selected category on the right. brandClassify loads the
 * categories, brankData rebuilds the sidebar, and it then selects a category through indexLinster
 * and linset, which fetch that category's brands. Brand replies come back on flag 2 to
 * brandListDate, which fills the list that the adapter shares. The current selection lives in
 * positions, currBackcolor and currText, so initFoundList and addView must have run before linset
 * is called.
 */
package com.nortatra.fishmarket.assist;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.activity.BrandDetailsActivity;
import com.nortatra.fishmarket.adapter.FoundListAdapter;
import com.nortatra.fishmarket.bean.FoundListBean;
import com.nortatra.fishmarket.bean.ManageInfo;
import com.nortatra.fishmarket.bean.TypeListInfo;
import com.nortatra.fishmarket.callback.BrandCallBack;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.NetWorkUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.pulltorefresh.PullToRefreshBase;
import com.aldenex.frame.pulltorefresh.PullToRefreshListView;
import com.aldenex.frame.pulltorefresh.PullToRefreshUtil;
import com.aldenex.frame.views.LoadingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 *@ClassName:      ClassifyAssist
 *@Description: 描述：品牌辅助类
 */
public class ClassifyAssist implements PullToRefreshBase.OnRefreshListener,AbsListView.OnScrollListener
        ,SwipeRefreshLayout.OnRefreshListener,BrandCallBack,ResultCallBack{

    /*父布局滑动*/
    private ScrollView  mScrollView;
    /**
     * Holds the sidebar rows, which addView rebuilds from beandList.
     */
    private LinearLayout  mLinearLayoutList;

    /*标签的名字*/
    private TextView   mTextViewClassTitle;

    private Context   context;

    /**
     * Categories in sidebar order; a row's index in the sidebar is its index here.
     */
    private List<TypeListInfo.TypeList>  beandList=new ArrayList<TypeListInfo.TypeList>();

    /**
     * Pixel height of one sidebar row, used both for the row layout and for the scroll offset in
     * linset.
     */
    private  int  itemHeight;

    /*右侧刷新*/
    private SwipeRefreshLayout  mSwipeRefreshLayout;
    private PullToRefreshListView  mPullToRefreshListView;

    private FoundListAdapter  mFoundListAdapter;

    /**
     * Brands of the selected category, shared with mFoundListAdapter; it is created in
     * initFoundList, which must run before any brand reply or category switch.
     */
    private List<FoundListBean>  list;

    /**
     * Page marker; only 1 is ever set here, so each brand reply replaces the list.
     */
    private int  index=1;

    /**
     * Index of the selected category; brankData sets it to -1 so the next linset call always sees
     * a change and reloads.
     */
    private int      positions=0;

    /*无数据*/
    private LinearLayout  mLinearLayoutIsGone;

    /*加载*/
    private LoadingView  mLoadingView;

    /*index(id) 要定位的分类（分类未加载完时在加载后定位）*/
    private String  indexId;


    public ClassifyAssist(Context context, ScrollView mScrollView, LinearLayout mLinearLayoutList, TextView mTextViewClassTitle, SwipeRefreshLayout mSwipeRefreshLayout, PullToRefreshListView mPullToRefreshListView, LinearLayout mLinearLayoutIsGone, LoadingView mLoadingView,int  itemHeight) {
        this.context = context;
        this.mScrollView = mScrollView;
        this.mLinearLayoutList = mLinearLayoutList;
        this.mTextViewClassTitle = mTextViewClassTitle;
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        this.mPullToRefreshListView = mPullToRefreshListView;
        this.mLinearLayoutIsGone = mLinearLayoutIsGone;
        this.mLoadingView = mLoadingView;
        this.itemHeight=itemHeight;
    }


    /**
     * 功能描述：描述：初始化数据
     */
    public void  initFoundList(){
        mSwipeRefreshLayout.setOnRefreshListener(this);//刷新
        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setOnScrollListener(this);
        list=new ArrayList<FoundListBean>();
        mFoundListAdapter=new FoundListAdapter(context,list, R.layout.item_found_list,this);
        mPullToRefreshListView.setAdapter(mFoundListAdapter);
        mPullToRefreshListView.setOnRefreshListener(this);
        //重试
        mLoadingView.setLoadingClickListener(new LoadingView.OnInternetLoadingListener() {
            @Override
            public void OnAgainLoading() {
                // Retry reloads the category list from the start.
                brandClassify();
            }
        });
    }


    /*刷新*/
    @Override
    public void onRefresh() {
        // A swipe refresh reloads page 1 of the selected category, but only once categories have
        // loaded.
        index=1;
        if (beandList.size()>0){
            brandListPost(beandList.get(positions).id,1);
        }else {
            // With no categories yet, the only action is the same PullToRefreshUtil.isEnabled call
            // that every reply path makes.
            PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pulling the list itself loads nothing; the refresh indicator is closed at once.
        mPullToRefreshListView.onRefreshComplete();
    }


    /*Item点击事件*/
    @Override
    public void OnItemLinster(int position) {
        // The adapter reports a row position, which indexes list to get the brand id passed to
        // BrandDetailsActivity as "brand_id".
        String  brandId=list.get(position).id;
        Intent  intent=new Intent(context, BrandDetailsActivity.class);
                intent.putExtra("brand_id",brandId);
        context.startActivity(intent);
    }

    /*品牌分类*/

    public void   brandClassify(){
        //加载动画
        if(NetWorkUtil.isNetWorkConnected(context)){
            // With a connection, categories are requested with no parameters and the loading and
            // no-data views are handed to postAsync; without one, only the offline view is shown.
            mLoadingView.setIsGone();
            OKHttpUtils.postAsync(context, HttpAddress.BREAK_CLASSILY_URL,null,
                    this, mLoadingView,mLinearLayoutIsGone,false);
        }else{
            mLoadingView.setNoWifiUi();
                GeneralUtil.showNetErrorView(context, mLoadingView, mLinearLayoutIsGone);
            }
    }

    /*品牌列表*/
    public void brandListPost(String  type,int pageNo){
        // Flag 2 sends the reply to brandListDate.
        OKHttpUtils.postAsync(context, HttpAddress.BRAND_LIST_URL,new RequestParams(context).getBrandListParams(type,pageNo),
                this, R.string.hint_text_dialog_loading_data, 2);
    }

    /**
     * 功能描述：描述：回调函数
     */
    @Override
    public void onSuccess(String returndata, int flag) {
        // Every reply calls PullToRefreshUtil.isEnabled on the swipe layout before being routed by
        // flag.
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        switch (flag){
            case 1:
                brankData(returndata);
                break;
            case  2:
                brandListDate(returndata);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        Log.i("taglv_tag",".......");
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        // Only a flag-1 failure shows the offline view; other failed requests only go through the
        // isEnabled call above.
        if(flag==1){
            mLoadingView.setNoWifiUi();
            GeneralUtil.showNetErrorView(context, mLoadingView, mLinearLayoutIsGone);
        }
    }

    /**
     * 功能描述：描述：请求成功
     */
    private void brankData(String returndata){
        try {
            String status = JsonUtil.getString(returndata, "status", "");
            if("1".equals(status)){
                String data=JsonUtil.getString(returndata,"data","");
                TypeListInfo  info=JSON.parseObject(data,TypeListInfo.class);
                // A null typeList keeps the previous categories and sidebar.
                if(info.typeList!=null){
                    beandList.clear();
                    beandList.addAll(info.typeList);
                    // addView(0) highlights row 0 and sets currBackcolor and currText, which
                    // linset dereferences.
                    addView(0);
                    // Without this reset, a reload that selects the row already in positions would
                    // skip the brand request; for example, positions left at 0 with the target on
                    // row 0.
                    positions = -1;
                    // A category asked for earlier through indexLinster wins; otherwise the first
                    // category is selected.
                    indexLinster(indexId == null ? beandList.get(0).id : indexId);
                }
            }else{
                // Any status other than "1" shows the no-data view.
                mLoadingView.setNoDataUi();
                GeneralUtil.showNetErrorView(context, mLoadingView, mLinearLayoutIsGone);
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }

    }

    /**
     * 功能描述：描述：品牌列表
     */
    private void brandListDate(String returndata){
        PullToRefreshUtil.isEnabled(mSwipeRefreshLayout);
        try {
            String status = JsonUtil.getString(returndata, "status", "");
            if("1".equals(status)){
                String data = JsonUtil.getString(returndata, "data", "");
                 ManageInfo  info=JSON.parseObject(data,ManageInfo.class);
                if(info.brandList!=null){

                    // A null brandList leaves the list as it was, and the mode call below then
                    // receives a count of 0.
                    if (index == 1) {
                        list.clear();
                        list.addAll(info.brandList);
                    } else {
                        list.addAll(info.brandList);
                    }

                }

                // The list's pull mode is set from how many brands this page returned.
                PullToRefreshUtil.setPullToRefreshListViewMode(context,mPullToRefreshListView,info.brandList==null?0:info.brandList.size());
            }else if ("-1".equals(status)) {
                PullToRefreshUtil.setPullToRefreshListViewMode(context, mPullToRefreshListView, 0);

                mPullToRefreshListView.onRefreshComplete();
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(context, e);
        }
                // These run after the try block, so the adapter is refreshed and the refresh
                // indicator closed even when parsing throws.
                mFoundListAdapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }


    /**
     * 功能描述：描述：初始化分类列表
     */
    public  void  addView(int  index){
        // Rows are rebuilt from beandList, and the row at index is marked as selected.
        mLinearLayoutList.removeAllViews();
        for (int i = 0; i < beandList.size(); i++) {
            LinearLayout mLinearLayout =(LinearLayout) View.inflate(context.getApplicationContext(), R.layout.item_classlist, null);
                         mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight));
            LinearLayout mLinearLayoutBackcolor = (LinearLayout) mLinearLayout.findViewById(R.id.ll_back_color);//背景色
            TextView mTextViewClassName=(TextView) mLinearLayout.findViewById(R.id.tv_class_name);
                      mTextViewClassName.setText(beandList.get(i).name);

                 // The selected row gets the highlight colours and becomes the current row for
                 // linset.
                 if(i==index){
                     mTextViewClassTitle.setText(beandList.get(i).name);
                     currBackcolor=mLinearLayoutBackcolor;
                     mLinearLayoutBackcolor.setBackgroundResource(R.color.colorBack);
                     currText=mTextViewClassName;
                     mTextViewClassName.setTextColor(context.getResources().getColor(R.color.colorTitle));
                 }
                 // Row views are appended in row order, and indexLinster reads them back by
                 // category index.
                 layoutList.add(mLinearLayoutBackcolor);
                 textList.add(mTextViewClassName);
            mLinearLayoutList.addView(mLinearLayout);

            // The cast works because addView has converted the row's plain ViewGroup params into
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams  mLayoutParams=(LinearLayout.LayoutParams) mLinearLayout.getLayoutParams();
           mLinearLayout.setLayoutParams(mLayoutParams);

            // Each listener captures its row index and views; addView passes null for the line
            // view.
            mLinearLayout.setOnClickListener(new ItemLinster(i,itemHeight,mLinearLayoutBackcolor,null,mTextViewClassName));
        }
    }

    /**
     * 功能描述：描述：监听事件 Item点击
     */
    private final class ItemLinster implements View.OnClickListener{

        private int   position;

        private int   itemHeight;

        private LinearLayout  mLinearLayoutBackcolor;

        private  View  verlineView;

        private TextView   mTextViewClassName;

        public ItemLinster(int position, int itemHeight, LinearLayout mLinearLayoutBackcolor, View verlineView, TextView mTextViewClassName) {
            this.position = position;
            this.itemHeight = itemHeight;
            this.mLinearLayoutBackcolor = mLinearLayoutBackcolor;
            if(verlineView!=null){
                this.verlineView = verlineView;
            }
            this.mTextViewClassName = mTextViewClassName;
        }

        @Override
        public void onClick(View v) {
                   linset(position,mLinearLayoutBackcolor,verlineView,mTextViewClassName);
      }
    }


    /**
     * when the firstVisibleItem is currently in the top, is can refresh
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The swipe layout is enabled only when the list's first item is visible, so pulling down
        // elsewhere scrolls the list instead of refreshing.
        if (absListView.getFirstVisiblePosition() == 0) {
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * linset reads a line view from viewList by index; nothing in this class adds to it, so
     * indexLinster passes null.
     */
    private List<View>   viewList=new ArrayList<View>();
    private List<LinearLayout>   layoutList=new ArrayList<LinearLayout>();
    private List<TextView>   textList=new ArrayList<TextView>();

    /**
     * The background and text of the highlighted row; addView must set them before linset runs,
     * since linset changes their colours.
     */
    private LinearLayout currBackcolor;
    private  TextView    currText;
    private  View   currView;


    //点击指定的
    public  void    indexLinster(String  id){
        Log.i("tag","id = "+id);
        indexId = id;
        for (int i=0;i<beandList.size();i++){
            if(id.equals(beandList.get(i).id)){
                Log.i("tag","id====  = "+id);
                linset(i,layoutList.get(i),i<viewList.size()?viewList.get(i):null,textList.get(i));
            }
        }
    }

    /**
     * Moves the highlight to the given row, shows its name as the title, scrolls the sidebar, and
     * loads the row's brands when the selection has changed.
     */
    private  void   linset(int  position,LinearLayout mLinearLayoutBackcolor,View  verlineView,TextView  mTextViewClassName){
        //item 背景点击
        if(currBackcolor!=mLinearLayoutBackcolor){
            mLinearLayoutBackcolor.setBackgroundResource(R.color.colorBack);
            currBackcolor.setBackgroundResource(R.color.color_white);
            currBackcolor=mLinearLayoutBackcolor;
        }
        //点中指定的 字体颜色
        Log.i("tag","position = "+position);

        if(currText!=mTextViewClassName){
            mTextViewClassName.setTextColor(context.getResources().getColor(R.color.colorTitle));
            currText.setTextColor(context.getResources().getColor(R.color.colorTextAssist));
            currText=mTextViewClassName;
        }


        //右侧设置title
        mTextViewClassTitle.setText(beandList.get(position).name);
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(itemHeight * position,
                itemHeight * position, 0, 0);
        //设置匀速移动(去除滚动快慢)
        mTranslateAnimation.setInterpolator(new LinearInterpolator());
        //移动期间的动画时间（单位毫秒）,值越小，移动的就越快
        mTranslateAnimation.setDuration(100);
        //动画结束后保持结束时的状态
        mTranslateAnimation.setFillAfter(true);
        // From row 5 on, the scroll places the row four rows below the top: with itemHeight 100
        // and position 7 it scrolls to 300. Lower rows give a negative target, which ScrollView
        // clamps to the top.
        mScrollView.smoothScrollTo(0, position > 4 ? itemHeight * position - itemHeight* 4: 0 - itemHeight * 2);
        // Re-selecting the current category keeps the list; a new one clears it at once and
        // requests page 1.
        if(positions!=position){
            list.clear();
            mFoundListAdapter.notifyDataSetChanged();
            brandListPost(beandList.get(position).id,1);
        }

         // Recorded after the check, so the next call compares against this selection.
         positions=position;
    }


}
