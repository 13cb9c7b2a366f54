/*
 * Shows a centred warning dialog, either with confirm and cancel buttons or with a confirm button
 * only, and reports the clicks to a callback interface. One AlertDialog is created on first use
 * and reused by later calls, with a freshly inflated layout each time. Its width is 77% of a
 * window width read from SharedPreferences when the object is built. Its height comes from
 * measuring the inflated layout after the texts are set.
 */
package com.aldenex.frame.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenex.frame.R;
import com.aldenex.frame.generalutils.SharedPreferencesUtil;

/**
 * <ul>
 * <li>自定义AlertDialog，用于显示提示信息用户点击其中的按钮做某些提示</li>
 * <li>使用这个AlertDialog用户交互系统友好些。</li>
 * </ul>
 */

public class CustomWarningDialog {

    private Activity activity;
    private AlertDialog alertDialog;
    /**
     * Read once in the constructor under the key "windowWidth", so the dialog width reflects
     * whatever value was stored at that moment.
     */
    private int windowWidth;

    public CustomWarningDialog(Activity activity) {
        this.activity = activity;
        windowWidth = SharedPreferencesUtil.getInt(activity, "windowWidth");
    }

    public void showDialogAndSureOrCancel(String message, final int position, String sure, String cancle, final
    CustomWarningDialogInterface
            dialogAction) {

        // The dialog is built only once and shared by both show methods; each call replaces its
        // content view and button listeners.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(activity, R.style.CustomWarningDialogStyle).create();
        }
        View view = View.inflate(activity, R.layout.customwarning_dialog_sureandcancel, null);
        // Shown before setContentView and setLayout, so the AlertDialog's own content is already
        // installed and the custom view and size applied next replace it.
        alertDialog.show();

        LinearLayout ll_whole_dialog = (LinearLayout) view.findViewById(R.id.ll_whole_dialog);
        TextView tv_tip_message = (TextView) view.findViewById(R.id.tv_tip_message);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

        if (sure != null) {
            btn_ok.setText(sure);
        }
        if (cancle != null) {
            btn_cancel.setText(cancle);
        }
        tv_tip_message.setText(message);

        // Measuring with 0 specs (UNSPECIFIED) gives the natural height of the layout and of the
        // message TextView, with no parent constraint.
        ll_whole_dialog.measure(0, 0);
        int ll_whole_dialog_height = ll_whole_dialog.getMeasuredHeight();

        // Width is windowWidth*77/100 in integer math, for example 1080 gives 831. Height adds 2.5
        // times the message height, for example 200 + 40*2.5 = 300.
        alertDialog.getWindow().setLayout(windowWidth * 77 / 100, (int) (ll_whole_dialog_height +
                tv_tip_message
                .getMeasuredHeight() * 2.5));
        alertDialog.getWindow().setGravity(Gravity.CENTER);

        // Touching outside does not close the dialog, so it closes only through a button or the
        // back key.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(view);

        // Passes the caller's position to sureAndCancleAction, then cancels the dialog; a null
        // callback still closes it.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogAction != null) {
                    dialogAction.sureAndCancleAction(position);
                }
                alertDialog.cancel();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel calls cancelAction and closes the dialog, so the confirm and cancel paths
                // report through different methods.
                if (dialogAction != null) {
                    dialogAction.cancelAction();
                }
                alertDialog.cancel();

            }
        });

    }

    /**
     * This calls only sureAction on the listener. The message text is set before the measuring
     * below, as in showDialogAndSureOrCancel.
     */
    public void showSureDialog(String message, String sure, final CustomWarningDialogInterface dialogAction) {

        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(activity, R.style.CustomWarningDialogStyle).create();
        }
        // Uses the single-button layout, so no cancel listener is attached and cancelAction is
        // never called from here.
        View view = View.inflate(activity, R.layout.customwarning_dialog_sure, null);
        alertDialog.show();

        LinearLayout ll_whole_dialog = (LinearLayout) view.findViewById(R.id.ll_whole_dialog);
        TextView tv_tip_message = (TextView) view.findViewById(R.id.tv_tip_message);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);

        if (sure != null) {
            btn_ok.setText(sure);
        }
        tv_tip_message.setText(message);

        ll_whole_dialog.measure(0, 0);
        int ll_whole_dialog_height = ll_whole_dialog.getMeasuredHeight();

        alertDialog.getWindow().setLayout(windowWidth * 77 / 100, (int) (ll_whole_dialog_height +
                tv_tip_message
                .getMeasuredHeight() * 2.5));
        alertDialog.getWindow().setGravity(Gravity.CENTER);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(view);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogAction != null) {
                    dialogAction.sureAction();
                }
                alertDialog.cancel();
            }
        });

    }

    /**
     * Implementers must provide all three methods even though each show method calls only the ones
     * tied to its buttons.
     */
    public interface CustomWarningDialogInterface {
        public void sureAction();

        public void cancelAction();

        public void sureAndCancleAction(int position);
    }
}
