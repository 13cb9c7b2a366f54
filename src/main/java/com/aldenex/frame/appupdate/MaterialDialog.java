/*
 * Wraps a platform AlertDialog with a message and up to two buttons, set through chained setters
 * and built only when show() runs. show() adds the buttons with null listeners, shows the dialog,
 * then replaces each button's click listener with the stored View.OnClickListener. A click
 * therefore runs that listener but leaves the dialog open until the caller calls dismiss().
 */
package com.aldenex.frame.appupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 简单的提示对话框（基于 AlertDialog 构建，无自定义布局）。
 * 按钮点击只回调监听器，不会自动关闭，需要时调用 dismiss()。
 */
public class MaterialDialog {

    private Context context;
    private AlertDialog alertDialog;
    private CharSequence message;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public MaterialDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (positiveText != null) {
            // A null listener still makes the button appear; the real click handling is attached
            // after show().
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        // Each show() builds a fresh dialog and overwrites alertDialog, so dismiss() only reaches
        // the most recent one.
        alertDialog = builder.create();
        alertDialog.show();
        // 在 show 之后替换按钮的点击事件，避免点击后自动关闭
        bindButton(DialogInterface.BUTTON_POSITIVE, positiveListener);
        bindButton(DialogInterface.BUTTON_NEGATIVE, negativeListener);
    }

    private void bindButton(int which, View.OnClickListener listener) {
        // getButton returns null for a button that was never added, such as when its text was
        // null, and the buttons only exist once the dialog is shown, which is why binding follows
        // show().
        View button = alertDialog.getButton(which);
        if (button != null && listener != null) {
            button.setOnClickListener(listener);
        }
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
