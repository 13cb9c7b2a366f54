/*
 * Builds a Picasso Transformation that, when oval is set, redraws the source bitmap through a
 * BitmapShader as an ellipse filling its bounds, so square images come out round. The
 * transformation's key carries the flag, so Picasso caches oval and plain results apart.
 */
package com.aldenex.frame.generalutils.imageroundutil;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * 生成 Picasso 的椭圆（正方形图片即圆形）裁剪变换
 */
public class RoundedTransformationBuilder {

    private boolean oval;

    public RoundedTransformationBuilder oval(boolean oval) {
        this.oval = oval;
        return this;
    }

    public Transformation build() {
        // Copied so later oval() calls on the builder don't change a transformation already built.
        final boolean isOval = oval;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                if (!isOval) {
                    return source;
                }
                int width = source.getWidth();
                int height = source.getHeight();
                Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                // A 100x60 source gives a 100 wide, 60 tall ellipse; the corners outside it stay
                // transparent in the new ARGB_8888 bitmap.
                canvas.drawOval(new RectF(0, 0, width, height), paint);
                // The input is recycled only on this path, where a new bitmap replaces it; the
                // plain path returns the source itself.
                source.recycle();
                return output;
            }

            @Override
            public String key() {
                return "rounded(oval=" + isOval + ")";
            }
        };
    }
}
