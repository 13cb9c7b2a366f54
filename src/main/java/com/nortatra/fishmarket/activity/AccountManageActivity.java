/*
 * Account settings screen. It shows the avatar and nickname saved in shared preferences, and a
 * popup offers camera or gallery to pick a new avatar, which is uploaded and then stored as
 * "user_pic". Taps open the nickname, password and address screens. The birthday is handled by
 * AccouetManageAssist, and logout goes through a confirmation dialog. Other screens learn about
 * changes through EventBus: MyEvent(1) after an avatar upload, and MyEvent(0) with
 * ShopCountEvent("0") after logout.
 */
package com.nortatra.fishmarket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.fishmarket.R;
import com.nortatra.fishmarket.assist.AccouetManageAssist;
import com.nortatra.fishmarket.base.BaseActivity;
import com.nortatra.fishmarket.bean.UserBean;
import com.nortatra.fishmarket.bean.event.MyEvent;
import com.nortatra.fishmarket.bean.event.ShopCountEvent;
import com.nortatra.fishmarket.http.HttpAddress;
import com.nortatra.fishmarket.http.RequestParams;
import com.nortatra.fishmarket.ot.UserBeanUtil;
import com.squareup.picasso.Picasso;
import com.aldenex.frame.generalutils.CameraUtil;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.JsonUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;
import com.aldenex.frame.generalutils.ToastUtil;
import com.aldenex.frame.generalutils.imageroundutil.RoundedTransformationBuilder;
import com.aldenex.frame.okhttp.OKHttpUtils;
import com.aldenex.frame.okhttp.ResultCallBack;
import com.aldenex.frame.views.CustomWarningDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Of the CustomWarningDialog callbacks, only sureAndCancleAction does any work; it is the one the
 * logout dialog triggers.
 */
public class AccountManageActivity extends BaseActivity implements ResultCallBack, View.OnClickListener, CustomWarningDialog.CustomWarningDialogInterface {

    private ImageView mImageViewSetImage;
    private RelativeLayout rl_manage_set_image, rl_update_pwd, rl_address_manage, rl_birth_data, rl_updata_nickname;
    private TextView mTextViewNickname, mTextViewBirth;
    private TextView tv_camera, tv_album, tv_cancle, btn_quit_login;
    private LinearLayout ll_main;
    private View popupForHeadView;
    private PopupWindow popupForHead;
    /**
     * A new dialog is created on each logout tap.
     */
    private CustomWarningDialog customWarningDialog;
    /**
     * The helper is given the avatar view and the birthday text view. initTime is called during
     * setup, before any showTime call from a tap.
     */
    private AccouetManageAssist mAccouetManagePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        initView();
        initData();
    }

    private void initView() {
        mImageViewSetImage = (ImageView) findViewById(R.id.iv_manage_set_image);
        mTextViewBirth = (TextView) findViewById(R.id.tv_data_birth);
        btn_quit_login = (TextView) findViewById(R.id.btn_quit_login);
        mTextViewNickname = (TextView) findViewById(R.id.tv_change_nickname);
        rl_manage_set_image = (RelativeLayout) findViewById(R.id.rl_manage_set_image);
        rl_update_pwd = (RelativeLayout) findViewById(R.id.rl_update_pwd);
        rl_address_manage = (RelativeLayout) findViewById(R.id.rl_address_manage);
        rl_birth_data = (RelativeLayout) findViewById(R.id.rl_birth_data);
        rl_updata_nickname = (RelativeLayout) findViewById(R.id.rl_updata_nickname);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        btn_quit_login.setOnClickListener(this);
        rl_manage_set_image.setOnClickListener(this);
        rl_update_pwd.setOnClickListener(this);
        rl_address_manage.setOnClickListener(this);
        rl_birth_data.setOnClickListener(this);
        rl_updata_nickname.setOnClickListener(this);
    }

    private void initData() {
        back();
        setTitleName(R.string.account_manage_text);
        rightIsGong(false);

        // The avatar popup is inflated once and reused. Its three buttons are looked up inside
        // this popup view, so this inflation must come before those findViewById calls.
        popupForHeadView = LayoutInflater.from(this).inflate(R.layout.popup_headselect_layout, null);
        popupForHead = getPopupWindow(popupForHeadView);

        tv_camera = (TextView) popupForHeadView.findViewById(R.id.tv_camera);
        tv_album = (TextView) popupForHeadView.findViewById(R.id.tv_album);
        tv_cancle = (TextView) popupForHeadView.findViewById(R.id.tv_personal_head_cancel);
        tv_camera.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        String pic = SharedPreferencesUtil.getString(AccountManageActivity.this, "user_pic", "");
        if (!TextUtils.isEmpty(pic)) {
            // The saved avatar is loaded only when a URL is stored. It is resized to 100×100,
            // center-cropped and given an oval mask.
            Picasso.with(AccountManageActivity.this).load(pic).resize(100, 100).centerCrop().transform(new RoundedTransformationBuilder().oval(true).build()).into(mImageViewSetImage);
        }
        mTextViewNickname.setText(SharedPreferencesUtil.getString(AccountManageActivity.this, "change_user_name", ""));

        mAccouetManagePresenter = new AccouetManageAssist(AccountManageActivity.this, mImageViewSetImage, mTextViewBirth);
        mAccouetManagePresenter.initTime();

    }

    /**
     * Request codes used here: 1 for camera, 2 for gallery and 100 for nickname editing.
     * onActivityResult depends on these values.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_manage_set_image:
                popupForHead.showAtLocation(ll_main, Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_updata_nickname:
                startActivityForResult(new Intent(AccountManageActivity.this, EditNicknameActivity.class), 100);
                break;
            case R.id.rl_birth_data:
                mAccouetManagePresenter.showTime();
                break;
            case R.id.rl_update_pwd:
                startActivity(new Intent(AccountManageActivity.this, EditPwdActivity.class));
                break;
            case R.id.rl_address_manage:
                startActivity(new Intent(AccountManageActivity.this, AddressManageActivity.class));
                break;
            case R.id.btn_quit_login:
                customWarningDialog = new CustomWarningDialog(this);
                // The dialog reports back to this activity, and confirming calls
                // sureAndCancleAction.
                customWarningDialog.showDialogAndSureOrCancel(getResources().getString(R.string.exit_tip), 0, null, null, this);
                break;
            case R.id.tv_camera:
                // No output URI is passed to the camera intent. The captured image is turned into
                // a bitmap later by CameraUtil in onActivityResult.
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

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is dismissed for every result, including a return from nickname editing.
        popupForHead.dismiss();
        // A null bitmap means no upload happens. A non-null bitmap is written to a file and
        // recycled before the upload, so it must not be used after this block.
        Bitmap bitmap = CameraUtil.getBitmapFromActivityResult(this, requestCode, resultCode, data);
        if (bitmap != null) {
            try {
                File file = CameraUtil.bitmapTofile(bitmap);
                bitmap.recycle();
                uploadPic(file);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(this, "头像修改失败");
            }
        }
        // The nickname is re-read from preferences on return from request 100, whatever the result
        // code.
        if (requestCode == 100) {
            mTextViewNickname.setText(SharedPreferencesUtil.getString(AccountManageActivity.this, "change_user_name", ""));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadPic(File headPic) {
        String url = HttpAddress.UPLOAD_PIC_URL;
        Map<String, File> fileParam = new HashMap<String, File>();
        fileParam.put("headPic", headPic);
        // Sends a multipart upload with the image under the "headPic" field plus the common
        // request params, using flag 1.
        OKHttpUtils.postUploadFileAsync(this, url, new RequestParams(this).getParams(), this, fileParam, true, 1);
    }

    /**
     * The flag is not checked, because the avatar upload is the only request this screen makes. On
     * status "1" the new URL from data.pic is shown at 80×80 and saved as "user_pic", so the next
     * launch loads it, and MyEvent(1) is posted. Any other status is ignored without a message.
     */
    @Override
    public void onSuccess(String result, int flag) {
        Log.i("tag", "response = " + result);
        try {
            String status = JsonUtil.getString(result, "status", "");
            if ("1".equals(status)) {
                String data = JsonUtil.getString(result, "data", "");
                String pic = JsonUtil.getString(data, "pic", "");
                Picasso.with(AccountManageActivity.this).load(pic).resize(80, 80).centerCrop().transform(new RoundedTransformationBuilder().oval(true).build()).into(mImageViewSetImage);
                SharedPreferencesUtil.putString(AccountManageActivity.this, "user_pic", pic);
                EventBus.getDefault().post(new MyEvent(1));
            }
        } catch (Exception e) {
            GeneralUtil.tryShow(this, e);
        }
    }

    @Override
    public void onFailure(Request request, IOException e, int flag) {
        // A failed upload is only logged; nothing is shown to the user.
        Log.i("tag", "flag = " + flag);
    }

    @Override
    public void cancelAction() {

    }

    @Override
    public void sureAction() {

    }

    // 退出登陆
    @Override
    public void sureAndCancleAction(int position) {
        SharedPreferencesUtil.putBoolean(AccountManageActivity.this, "is_login", false);
        UserBeanUtil.setUserBean(AccountManageActivity.this, new UserBean());
        EventBus.getDefault().post(new MyEvent(0));
        EventBus.getDefault().post(new ShopCountEvent("0"));
        finish();
    }
}
