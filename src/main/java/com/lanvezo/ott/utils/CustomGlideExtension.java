/*
 * Provides a grayscale look for images. One shared zero-saturation colour filter is built once in
 * the static block and exposed for direct use. gray() adds a Glide bitmap transformation to a
 * RequestOptions, and that transformation redraws the source bitmap through the same filter into a
 * new bitmap.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

public class CustomGlideExtension {

    private CustomGlideExtension() {
    }

    /**
     * A null options object is ignored.
     */
    public static void gray(RequestOptions options, Context context) {
        if (options != null) {
            options.transforms(new GrayBitmapTransform(context));
        }
    }

    public static ColorMatrixColorFilter getGrayColorFilter() {
        return grayColorFilter;
    }

    private static String grayFlagStr = null;
    private static final ColorMatrixColorFilter grayColorFilter;

    static {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel's colour to its luminance and leaves alpha as it was.
        cm.setSaturation(0f);
        grayColorFilter = new ColorMatrixColorFilter(
                cm);
    }

    private static class GrayBitmapTransform extends BitmapTransformation {
        private final BitmapPool bitmapPool;

        public GrayBitmapTransform(Context context) {
            this(Glide.get(context).getBitmapPool());
        }

        public GrayBitmapTransform(BitmapPool bitmapPool) {
            this.bitmapPool = bitmapPool;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap oriBitmap = toTransform;

            //灰色
            Paint paint = new Paint();
            paint.setColorFilter(grayColorFilter);
            // The output keeps the source width and height rather than outWidth and outHeight, and
            // ARGB_8888 keeps transparency.
            Bitmap bitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(oriBitmap, 0, 0, paint);


            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }
}
