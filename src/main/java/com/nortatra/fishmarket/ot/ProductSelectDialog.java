/*
 * Shows a bottom popup where the user picks a product variant from tags and adjusts a quantity,
 * through one shared instance. createHeadPopupWindow stores the caller's data and builds a new
 * PopupWindow on each call. The popup is filled with the image, the price, a count copied from the
 * caller's view, and one tag per attribute, with the tag whose pid equals id highlighted. A tag
 * click restyles the tags and reports the pid and current count through the callback, and
 * commCallBack lets the caller update the image and price afterwards. The plus and minus buttons
 * keep the popup count, the caller's count view and an EventBus ProductCountEvent in step.
 */
package com.nortatra.fishmarket.ot;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.bean.ShowWindowInfo;
import com.nortatra.fishmarket.bean.event.ProductCountEvent;
import com.nortatra.fishmarket.callback.ShowConfirmCallBack;
import com.nortatra.fishmarket.callback.onclick.ShowConfirmLinster;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.ViewFinder;
import com.aldenex.frame.taglistview.Tag;
import com.aldenex.frame.taglistview.TagListView;
import com.aldenex.frame.taglistview.TagView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectDialog implements TagListView.OnTagCheckedChangedListener, TagListView.OnTagClickListener, View.OnClickListener {

    /**
     * Keeps the context, views and callback from the last createHeadPopupWindow call until release
     * clears it.
     */
    private static ProductSelectDialog mProductSelectDialog;
    private Context context;
    /**
     * Attribute rows turned into tags by getData; each row's attribute text becomes the tag title
     * and its id the tag pid.
     */
    private List<ShowWindowInfo.Attribute> list;
    //显示视图
    private ImageView mImageViewUrl;
    private TextView mTextViewPrice;
    private TextView mTextViewCount;
    private TextView mTextViewNumber;
    private TextView mTextViewJian;
    private TextView mTextViewAdd;
    private TextView mTextViewConfirm;
    //数据
    private String id;
    private String showPrice;
    private String showPic;
    //回调
    private ShowConfirmCallBack callBack;
    //单例
    public static ProductSelectDialog getInstance() {
        // Created lazily on first use; later calls return the same object until release resets the
        // field.
        if (mProductSelectDialog == null) {
            mProductSelectDialog = new ProductSelectDialog();
        }
        return mProductSelectDialog;
    }
    // Drops the shared instance when the page it was built for is destroyed.
    public static void release(Context context) {
        if (mProductSelectDialog != null && mProductSelectDialog.context == context) {
            mProductSelectDialog = null;
        }
    }

    private PopupWindow mHeadPopupWindow;

    /**
     * The fields are assigned before initHeadPopupWindow because windowFindById reads showPic,
     * showPrice, id, list and mTextViewProductCount while filling the views.
     */
    public void createHeadPopupWindow(Activity activity, View parent, List<ShowWindowInfo.Attribute> list, ShowConfirmCallBack callBack, Context context, String id, String showPrice, String showPic, TextView mTextViewProductCount) {
        this.context = context;
        this.list = list;
        this.id = id;
        this.callBack = callBack;
        this.showPic = showPic;
        this.showPrice = showPrice;
        this.mTextViewProductCount = mTextViewProductCount;
        initHeadPopupWindow(activity);
        // Anchored to the bottom of parent's window and centred horizontally, with no offset.
        if (!mHeadPopupWindow.isShowing()) {
            mHeadPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            mHeadPopupWindow.dismiss();
        }
    }

    /**
     * 初始化头部选择PopupWindow
     */
    private void initHeadPopupWindow(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the size comes from the PopupWindow below: full width and
        // content height.
        View view = inflater.inflate(R.layout.popup_comm_show_window, null);

        mHeadPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mHeadPopupWindow.setAnimationStyle(R.style.popupwindow_animation);
        mHeadPopupWindow.setFocusable(true);
        //必须写，否则setOutsideTouchable(true)无效
        mHeadPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //触摸popupwindow外部，popupwindow消失
        //Activity的背景色变回去
        mHeadPopupWindow.setOutsideTouchable(true);
        // Sets the activity window alpha back to 1 on every dismissal, whatever closed the popup,
        // so any dimming of the page is undone.
        mHeadPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        //PopupWindow内部监听器监听
        view.findViewById(R.id.ll_comm_off).setOnClickListener(this);
        // Both close areas route to onClick, which calls dismiss.
        view.findViewById(R.id.ll_show_off).setOnClickListener(this);
        windowFindById(view);

    }
    /**
     * Index i here is paired with the i-th view from tagListView.getTagViewList() by the loops
     * below.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();
    private TagListView tagListView;
    private TextView mTextViewProductCount;
    /**
     * Clears mTags before refilling it, so reopening the popup does not duplicate tags; an
     * attribute list of 3 rows gives exactly 3 tags.
     */
    private void  getData(){
        mTags.clear();
        for(int i=0;i<list.size();i++){
            final Tag tag=new Tag();
            tag.setTitle(list.get(i).attribute);
            tag.setPid(list.get(i).id);
            mTags.add(tag);
        }
    }
    @SuppressLint("NewApi")
    private void windowFindById(View view){
        mImageViewUrl=ViewFinder.get(view,R.id.iv_show_image);
        GeneralUtil.loadingNetImg(context, mImageViewUrl, showPic, R.mipmap.no_pic, R.mipmap.no_pic);
        mTextViewNumber=ViewFinder.get(view,R.id.tv_show_number);
        mTextViewPrice=ViewFinder.get(view,R.id.tv_show_price);
        mTextViewPrice.setText("￥"+showPrice);
        mTextViewCount=ViewFinder.get(view,R.id.tv_show_count);
        // The popup starts at the quantity shown on the page; onClick parses this text as an int,
        // so it must be numeric.
        mTextViewCount.setText(mTextViewProductCount.getText().toString().trim());
        mTextViewJian=ViewFinder.get(view,R.id.tv_show_jian);
        mTextViewAdd=ViewFinder.get(view,R.id.tv_show_add);
        mTextViewJian.setOnClickListener(this);
        mTextViewAdd.setOnClickListener(this);
        tagListView = ViewFinder.get(view,R.id.tlv_tagview);
        getData();
        tagListView.setTags(mTags);
        List<TagView> tagViewList = tagListView.getTagViewList();
        // Only a tag whose pid equals id gets the selected background and colour, and its title
        // fills the number view; if none match, no tag is marked.
        for (int i = 0; i < tagViewList.size(); i++) {
              if(mTags.get(i).getPid().equals(id)){
                  tagViewList.get(i).setBackground(context.getResources().getDrawable(R.drawable.show_item_bg_off));
                  tagViewList.get(i).setTextColor(context.getResources().getColor(R.color.colorCoolWarn));
                  mTextViewNumber.setText(mTags.get(i).getTitle());
              }
        }
        tagListView.setOnTagCheckedChangedListener(this);
        tagListView.setOnTagClickListener(this);
        mTextViewConfirm=ViewFinder.get(view,R.id.tv_show_confirm);
        // The listener reads the count view when confirm is pressed, so it hands on the quantity
        // shown then, after any plus or minus.
        mTextViewConfirm.setOnClickListener(new ShowConfirmLinster("",0,mTextViewCount,callBack));
    }


    /**
     * Left empty; selection is handled in onTagClick.
     */
    @Override
    public void onTagCheckedChanged(TagView tagView, Tag tag) {

    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        // Every tag is first reset to the unselected style and then the clicked one is marked, so
        // only one tag appears selected.
        List<TagView> tagViewList = tagListView.getTagViewList();
        for (int i = 0; i < tagViewList.size(); i++) {
            tagViewList.get(i).setBackground(context.getResources().getDrawable(R.drawable.show_item_bg_on));
            tagViewList.get(i).setTextColor(context.getResources().getColor(R.color.colorTextAssist));
        }
        tagView.setBackground(context.getResources().getDrawable(R.drawable.show_item_bg_off));
        tagView.setTextColor(context.getResources().getColor(R.color.colorCoolWarn));
        // The callback receives the clicked tag's pid and the count currently shown in the popup.
        callBack.showConfrimOnClick(tag.getPid(),mTextViewCount.getText().toString().trim(),1);
      mTextViewNumber.setText(tag.getTitle());
    }

    /**
     * Needs the views made by createHeadPopupWindow, so it only works after that call; it reloads
     * the image and sets the price as "￥" plus the given value.
     */
    public void commCallBack(String price,String repertory,String imgUrl){
        GeneralUtil.loadingNetImg(context, mImageViewUrl, imgUrl, R.mipmap.no_pic, R.mipmap.no_pic);
        mTextViewPrice.setText("￥"+price);
    }
    public void dismiss() {
        // The tags are cleared here, and getData rebuilds them on the next open.
        mTags.clear();
        mHeadPopupWindow.dismiss();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comm_off:
                dismiss();
                break;
            case R.id.ll_show_off:
                dismiss();
                break;
            case R.id.tv_show_jian: {
                String countJ = mTextViewCount.getText().toString().trim();
                // The minus button only acts above 1, so "2" becomes 1 and "1" stays 1; text that
                // is not a number makes parseInt throw.
                if (Integer.parseInt(countJ) > 1) {
                    int count = Integer.parseInt(countJ) - 1;
                    mTextViewCount.setText("" + count);
                    // The page's count view and EventBus subscribers receive the same new value as
                    // the popup.
                    mTextViewProductCount.setText("" + count);
                    EventBus.getDefault().post(new ProductCountEvent("" + count));
                }
                break;
            }
            case R.id.tv_show_add: {
                String countA = mTextViewCount.getText().toString().trim();
                // The plus button acts for any count above 0, so "1" becomes 2; there is no upper
                // limit.
                if (Integer.parseInt(countA) > 0) {
                    int count = Integer.parseInt(countA) + 1;
                    mTextViewCount.setText("" + count);
                    mTextViewProductCount.setText("" + count);
                    EventBus.getDefault().post(new ProductCountEvent("" + count));
                }
                break;
            }
            default:
                break;
        }
    }
}
