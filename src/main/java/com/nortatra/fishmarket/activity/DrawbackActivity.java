/*
 * Runs a refund request form. The order amount and number arrive as intent extras, a spinner popup
 * supplies the reason, and a bottom popup lets the user take or pick a photo. Each bitmap returned
 * is written to a file and uploaded, and the picture path from the server is appended to photoList
 * and shown in the grid. Submitting needs a reason and then a confirm dialog, whose callback posts
 * the refund. Both network calls use this activity as their callback, and onSuccess tells them
 * apart by the integer flag passed with each request.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.adapter.DrawableUploadPhotoAdapter;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.aldenex.frame.generalutils.CameraUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.StringUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.spinner.AbstractSpinerAdapter;
import com.aldenex.frame.spinner.SpinnerPopupWindow;
import com.aldenex.frame.views.CustomWarningDialog;
import com.aldenex.frame.views.WrapGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 申请退款页面
 */
public class DrawbackActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.OnItemSelectListener, ResultCallBack, CustomWarningDialog.CustomWarningDialogInterface {

    /**
     * Flags passed with each request; onSuccess switches on them to tell the refund post from a
     * photo upload.
     */
    private static final int DARWBACK_REQUEST_FALG = 1;
    private static final int UPLOAD_PHOTO_FALG = 2;

    private TextView tv_show;
    private SpinnerPopupWindow mSpinerPopWindow; //下拉框
    /**
     * Filled once in initData from the reason_list string array; spinner positions index into it.
     */
    private List<String> reasonList = new ArrayList<>(); //数据源
    private TextView tv_submit;
    private EditText et_drawback_count;
    private EditText et_drawback_intro;
    private RelativeLayout rl_transe_photo;
    private PopupWindow popupForHead;
    private LinearLayout ll_main;
    private TextView tv_album;
    private TextView tv_camera;
    private TextView tv_cancle;
    private View popupForHeadView;
    private DrawableUploadPhotoAdapter adapter;
    private WrapGridView gv_photo;
    /**
     * Picture paths returned by successful uploads. The grid adapter is built on this same list,
     * so it is changed in place and followed by notifyDataSetChanged.
     */
    private List<String> photoList = new ArrayList<>(); //照片集合
    private String amount; //订单金额
    private String sn; //订单编号
    private CustomWarningDialog customWarningDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawback);
        initView();
        initData();
    }

    private void initView() {
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_drawback_count = (EditText) findViewById(R.id.et_drawback_count);
        et_drawback_intro = (EditText) findViewById(R.id.et_drawback_intro);
        rl_transe_photo = (RelativeLayout) findViewById(R.id.rl_transe_photo);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        gv_photo = (WrapGridView) findViewById(R.id.gv_photo);
        tv_show.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initData() {
        // Both extras are read with no default, so a launch without them leaves amount and sn
        // null.
        amount = getIntent().getStringExtra("intent_amount");
        sn = getIntent().getStringExtra("intent_paysn");
        et_drawback_count.setText(amount);
        customWarningDialog = new CustomWarningDialog(this);
        //显示标题
        back();
        setTitleName(R.string.drawback_title);
        rightIsGong(false);

        // The photo-source popup is inflated with a null parent and built once. Its three buttons
        // are wired to this activity, so onClick handles them alongside the form's own views.
        popupForHeadView = LayoutInflater.from(this).inflate(R.layout.popup_headselect_layout,null);
        popupForHead = getPopupWindow(popupForHeadView);
        tv_camera = (TextView) popupForHeadView.findViewById(R.id.tv_camera);
        tv_album = (TextView) popupForHeadView.findViewById(R.id.tv_album);
        tv_cancle = (TextView) popupForHeadView.findViewById(R.id.tv_personal_head_cancel);
        tv_camera.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        rl_transe_photo.setOnClickListener(this);

        //初始化图片集合
        adapter = new DrawableUploadPhotoAdapter(this,photoList,R.layout.item_drawback_photo);
        gv_photo.setAdapter(adapter);

        String[] names = getResources().getStringArray(R.array.reason_list);

        for (int i = 0; i < names.length; i++) {
            reasonList.add(names[i]);
        }
        mSpinerPopWindow = new SpinnerPopupWindow(this);
        mSpinerPopWindow.refreshData(reasonList, 0);
        mSpinerPopWindow.setItemListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show:
                // Matches the dropdown's width to the reason field before anchoring it below that
                // field.
                mSpinerPopWindow.setWidth(tv_show.getWidth());
                mSpinerPopWindow.showAsDropDown(tv_show);
                break;
            case R.id.rl_transe_photo:
                popupForHead.showAtLocation(ll_main, Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_submit:
                // The reason field starts empty, so submit is refused until onItemClick has
                // written a reason; the amount and description are not checked here.
                if (StringUtil.isEmpty(tv_show.getText().toString())) {
                    ToastUtil.showToast(this,R.string.drawback_reason_select);
                } else {
                    // Submitting only opens the confirmation; the refund is posted later, in
                    // sureAndCancleAction, once the user confirms.
                    customWarningDialog.showDialogAndSureOrCancel(getString(R.string.drawback_apply_warning),0,null,null,this);
                }
                break;
            case R.id.tv_camera:
                // Request codes 1 for the camera and 2 for the album reach CameraUtil unchanged in
                // onActivityResult, together with the result intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_album:
                Intent intentPic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intentPic, 2);
                break;
            case R.id.tv_personal_head_cancel:
                popupForHead.dismiss();
                break;
            default:
                break;
        }
    }

    //选择退款原因
    @Override
    public void onItemClick(int pos) {
        if (pos >= 0 && pos <= reasonList.size()) {
            // The chosen text is what drawbackPost later sends as the refund reason.
            String value = reasonList.get(pos);
            tv_show.setText(value);
        }
    }

    private void drawbackPost() {
        // The fields are read when the post is made, after confirmation, and sent together with sn
        // from the intent.
        Map<String, String> params = new RequestParams(this).getDrawbackParams(sn, tv_show.getText().toString(), et_drawback_count.getText().toString(), et_drawback_intro.getText().toString());
        OKHttpUtils.postAsync(this, HttpAddress.DRAWBACK, params, this, DARWBACK_REQUEST_FALG);
    }

    //上传退款图片
    private void uploadPic(File headPic) {
        Map<String, File> fileParam = new HashMap<>();
        // Each photo goes under the single part name "headPic", one file per request.
        fileParam.put("headPic", headPic);
        Map<String, String> stringParam = new RequestParams(this).getParams();
        OKHttpUtils.postUploadFileAsync(this, HttpAddress.UPLOAD_PIC_URL, stringParam, this, fileParam, true, UPLOAD_PHOTO_FALG);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Status is read once for both flags. "1" means success; anything else, including a
        // missing key that falls back to "", takes the failure toast.
        String status = JsonUtil.getString(result, "status", "");
        switch (flag) {
            case DARWBACK_REQUEST_FALG: //申请退款
                if ("1".equals(status)) {
                    finish();
                    ToastUtil.showToast(this,R.string.drawback_apply_success);
                } else {
                    ToastUtil.showToast(this, R.string.request_fail);
                }
                break;
            case UPLOAD_PHOTO_FALG: //上传照片
                if ("1".equals(status)) {
                    // The picture path is nested, so data is parsed again as its own JSON string
                    // and pic is read from it, with "" as the fallback that gets added to the
                    // list.
                    String data = JsonUtil.getString(result, "data", "");
                    String pic = JsonUtil.getString(data, "pic", "");
                    photoList.add(pic);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(this, R.string.request_fail);
                }
                break;
        }
    }

    /**
     * result回来了
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismisses the photo popup for every result, including cancelled ones and results for
        // other request codes.
        popupForHead.dismiss();
        //调用getBitmapFromActivityResult()，这个方法在CameraUtil类中
        Bitmap photo = CameraUtil.getBitmapFromActivityResult(this, requestCode, resultCode, data);
        // When no bitmap comes back, for example from a cancelled picker, the upload is skipped
        // without any message.
        if (photo != null) {
            //把bitmap转化为file后上传
            try {
                File fileHead = CameraUtil.bitmapTofile(photo);
                // The bitmap is recycled right after it is written to a file, so only the File is
                // uploaded and photo must not be used after this point.
                photo.recycle();//回收bitmap
                uploadPic(fileHead);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(this, R.string.request_fail);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        // Network failures for either flag are only logged; the user sees no message.
        Log.i("tag","flag = " + flag);
    }

    @Override
    public void sureAction() {
    }

    @Override
    public void cancelAction() {

    }

    /**
     * This is the dialog's confirm path. The flag argument is ignored, so any confirmation
     * triggers the refund post.
     */
    @Override
    public void sureAndCancleAction(int flag) {
        drawbackPost();
    }
}
