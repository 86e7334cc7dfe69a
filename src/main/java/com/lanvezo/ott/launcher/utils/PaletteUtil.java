/*
 * Turns a bitmap or a drawable resource into a dark horizontal gradient and a light title colour,
 * both taken from the image's mean colour. The resource overload draws a drawable that has no
 * bitmap into a small bitmap. Both paths then go through init(Bitmap, ...), which averages a 16x16
 * downscale, shifts the result in HSV and calls the callback synchronously on the calling thread.
 * One shared instance is kept, but it holds no state between calls.
 */
package com.lanvezo.ott.launcher.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Derives a panel background and a text colour from a poster: the poster's average colour,
 * darkened, as a left-to-right fade, and a light tint of the same colour for secondary text.
 */
public class PaletteUtil {

    /**
     * Side length of the downscale used for averaging, and of the canvas that a drawable without a
     * bitmap is drawn into.
     */
    private static final int SAMPLE_SIZE = 16;
    private static PaletteUtil sInstance;

    public interface PatternCallBack {
        void onCallBack(Drawable drawable, int titleColor);
    }

    public static synchronized PaletteUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PaletteUtil();
        }
        return sInstance;
    }

    public void init(Bitmap bitmap, PatternCallBack callBack) {
        if (bitmap == null || callBack == null) {
            return;
        }
        int color = averageColor(bitmap);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Keeps hue and saturation and caps brightness at 0.35, e.g. a value of 0.8 becomes 0.35
        // while 0.2 stays 0.2.
        float[] dark = {hsv[0], hsv[1], Math.min(hsv[2], 0.35f)};
        int bgColor = Color.HSVToColor(dark);
        // Same hue, with saturation capped at 0.25 and brightness fixed at 0.85, which gives a
        // pale tint for text on the dark panel.
        float[] light = {hsv[0], Math.min(hsv[1], 0.25f), 0.85f};
        int titleColor = Color.HSVToColor(light);
        // Fades from the opaque dark colour on the left to the same colour at 0xCC alpha (80%) on
        // the right.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{bgColor, Color.argb(0xCC, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor))});
        callBack.onCallBack(drawable, titleColor);
    }

    public void init(Resources resources, int drawableId, PatternCallBack callBack) {
        Drawable drawable = resources.getDrawable(drawableId);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A drawable without a bitmap is drawn straight at 16x16, the sample size.
            bitmap = Bitmap.createBitmap(SAMPLE_SIZE, SAMPLE_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, SAMPLE_SIZE, SAMPLE_SIZE);
            drawable.draw(canvas);
        }
        init(bitmap, callBack);
    }

    private int averageColor(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SAMPLE_SIZE, SAMPLE_SIZE, true);
        long r = 0, g = 0, b = 0;
        int count = SAMPLE_SIZE * SAMPLE_SIZE;
        for (int x = 0; x < SAMPLE_SIZE; x++) {
            for (int y = 0; y < SAMPLE_SIZE; y++) {
                int pixel = small.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
            }
        }
        // Integer division truncates each mean, and alpha is ignored, so transparent pixels count
        // by their RGB values. E.g. 128 pure red pixels and 128 black pixels give a red mean of
        // 255*128/256 = 127.
        return Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
    }
}
