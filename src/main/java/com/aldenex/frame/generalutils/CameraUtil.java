/*
 * Turns an onActivityResult callback into a Bitmap for two request codes, camera capture and
 * gallery pick, and writes a Bitmap out as a JPEG temp file. Results for any other request code, a
 * cancelled result or missing data all yield null rather than an exception.
 */
package com.aldenex.frame.generalutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照 / 相册取图
 */
public class CameraUtil {

    /** 拍照的请求码（ACTION_IMAGE_CAPTURE） */
    private static final int REQUEST_CAMERA = 1;
    /** 相册的请求码（ACTION_PICK） */
    private static final int REQUEST_GALLERY = 2;

    /**
     * 从 onActivityResult 的结果中取出图片；取消、无数据或不是取图请求时返回 null
     */
    public static Bitmap getBitmapFromActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data.getExtras();
            // The camera result carries the image as a small bitmap under the "data" extra; a
            // missing or non-Bitmap extra yields null.
            Object bitmap = extras == null ? null : extras.get("data");
            return bitmap instanceof Bitmap ? (Bitmap) bitmap : null;
        }
        if (requestCode == REQUEST_GALLERY) {
            Uri uri = data.getData();
            if (uri == null) {
                return null;
            }
            InputStream in = null;
            try {
                in = activity.getContentResolver().openInputStream(uri);
                // decodeStream returns null for data it cannot decode, and that null is passed
                // through.
                return in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e("CameraUtil", "decode " + uri, e);
                return null;
            } finally {
                // The stream is closed on every path, including after a decode failure; close
                // errors are dropped because the result is already decided.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * 把图片压缩成 JPEG 写入临时文件
     */
    public static File bitmapTofile(Bitmap bitmap) throws IOException {
        // createTempFile gives a uniquely named file in the default temp directory; nothing here
        // deletes it, so the caller owns it.
        File file = File.createTempFile("photo_", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 of 100 keeps most detail while shrinking the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
