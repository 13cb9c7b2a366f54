/*
 * Shows the app-update prompt and uses the local file state to decide whether its main button
 * installs an APK that is already downloaded or starts a download. initDialog builds the whole
 * view once. It compares the size of the saved APK on disk with the size recorded under
 * "appFileSize" in shared preferences, which UpdateAppService writes, to tell a finished download
 * from a partial or missing one. A tap on the main button then opens the package installer, starts
 * UpdateAppService when on Wi-Fi, or, on any other network type, first asks through a
 * MaterialDialog whose positive button starts the same service with the same extras.
 */
package com.aldenex.frame.appupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aldenex.frame.R;
import com.aldenex.frame.generalutils.ApkUtil;
import com.aldenex.frame.generalutils.FileUtils;
import com.aldenex.frame.generalutils.GeneralUtil;
import com.aldenex.frame.generalutils.LogUtils;
import com.aldenex.frame.generalutils.NetWorkUtil;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;

import java.io.File;

/**
 * 版本更新对话框
 */
public class UpdateAppDialog extends Dialog {

    public UpdateAppDialog(final Context context, final UpdateAppModel item, final int flg) {
        super(context, R.style.widget_dialog_style);
        initDialog(context, item, flg);
    }

    private void initDialog(final Context context, final UpdateAppModel item, final int flg) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_update_dialog, null, true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        //设置是否可以退出应用
        setCancelable(!item.isEnforceUpdate);
        setContentView(view);
        TextView tvNewVer = (TextView) view.findViewById(R.id.tv_new_version);
        TextView tvCurrentVer = (TextView) view.findViewById(R.id.tv_current_version);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_update_msg);
        Button btnNot = (Button) view.findViewById(R.id.btn_not_now);
        Button btnUpdate = (Button) view.findViewById(R.id.btn_update_now);
        View lineView = view.findViewById(R.id.line_dialog_btn_view);

        if (flg == 1) {
            btnNot.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        tvNewVer.setText(context.getResources().getString(R.string.text_app_update_dialog_new_version,
                item.version));
        tvMsg.setText(item.update_log);

        // Both the size and the existence checks use the path for the offered version, so a saved
        // file belonging to another version name is not looked at here.
        final long fileSize = FileUtils.getFileSize(GeneralUtil.getAPKSaveFilePath(context, item.version));

        // The recorded value comes from UpdateAppService, and 0L is the fallback passed to
        // str2Long.
        final long currentFileSize = GeneralUtil.str2Long(SharedPreferencesUtil.getString(context,
                "appFileSize", ""), 0L);
        LogUtils.i("AppUtils", "fileSize>>>" + fileSize + "   currentFileSize>>>>" + currentFileSize);
        // The service records the response's content length before streaming and the actual byte
        // count afterwards. An interrupted or unfinished download therefore leaves a file whose
        // size differs from the recorded value, and this flag stays false. For example, 3,000,000
        // bytes on disk against a recorded 10,000,000 makes the dialog offer a download again.
        final boolean isFileSize = fileSize == currentFileSize;
        final boolean isAPKExist = FileUtils.isFileExist(GeneralUtil.getAPKSaveFilePath(context, item.version));

        // Installing a finished file is never forced, so the later button is shown even when the
        // update is mandatory.
        if (isAPKExist && isFileSize) {//改版本已经下载且下载完毕
            btnNot.setText(context.getResources().getString(R.string.text_app_update_dialog_not_install));
            btnUpdate.setText(context.getResources().getString(R.string.text_app_update_dialog_now_install));
            tvCurrentVer.setText(context.getResources().getString(R.string.text_app_update_dialog_new_version_download));
            btnNot.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            btnUpdate.setBackgroundResource(R.drawable.material_dialog_button_yes);
        } else {//改版本没有下载或者正在下载中
            tvCurrentVer.setText(context.getResources().getString(R.string.text_app_update_dialog_current_version,
                    ApkUtil.getAppVersionName(context)));
            // Only a forced update without a complete file hides the later button, which leaves
            // the update button as the single way out.
            if (item.isEnforceUpdate) {
                btnNot.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                btnUpdate.setBackgroundResource(R.drawable.material_dialog_button_normal);
            } else {
                btnNot.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                btnUpdate.setBackgroundResource(R.drawable.material_dialog_button_yes);
            }
        }

        //稍候更新
        btnNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //现在更新
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes before the network check, so the non-Wi-Fi warning replaces it
                // rather than stacking on top of it.
                dismiss();
                // Uses the flags captured when the dialog was built, not a fresh check of the
                // file.
                if (isAPKExist && isFileSize) {//直接安装
                    installAPK(context, new File(GeneralUtil.getAPKSaveFilePath(context, item.version)));
                } else {
                    // Any status other than TYPE_WIFI leads to the confirmation dialog instead of
                    // starting the download directly.
                    if (NetWorkUtil.getCurrentNetWorkStatus(context) != ConnectivityManager.TYPE_WIFI) {
                        showNetDialog(context, item);
                    } else {
                        // The service reads these extras by the same key names. versionName
                        // selects its save path, so it must equal the item.version used in the
                        // checks above for a later dialog to find the file.
                        Intent intent = new Intent(context, UpdateAppService.class);
                        intent.putExtra("apkUrl", item.download_url);
                        intent.putExtra("versionName", item.version);
                        context.startService(intent);
                    }
                }
            }
        });
    }

    /**
     * 显示提醒dialog
     * @param context
     */
    private void showNetDialog(final Context context, final UpdateAppModel item) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setMessage(context.getResources().getString(R.string.text_app_update_dialog_download_not_wifi))
                .setPositiveButton(context.getResources().getString(R.string.text_app_update_dialog_continuance_download), new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        Log.i("taglv_tag", "item.download_url");
                        // Starts the download with the same two extras as the Wi-Fi path in
                        // initDialog.
                        Intent intent = new Intent(context, UpdateAppService.class);
                        intent.putExtra("apkUrl", item.download_url);
                        intent.putExtra("versionName", item.version);
                        context.startService(intent);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.text_app_update_dialog_cancel_download), new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * 安装应用
     * @param context
     * @param apkFile
     */
    private void installAPK(Context context, File apkFile) {
        // Opening the file with the APK MIME type hands it to the system package installer.
        // NEW_TASK is needed because the context passed in is not required to be an Activity.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
