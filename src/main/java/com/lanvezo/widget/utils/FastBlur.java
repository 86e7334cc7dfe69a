package com.lanvezo.widget.utils;

import android.graphics.Bitmap;

/**
 * Blurred backgrounds from posters. The picture is shrunk first, which both speeds up the blur and
 * widens it; the result is the small blurred bitmap, meant to be stretched by the view showing it.
 */
public class FastBlur {
    private static final int SCALE = 8;
    private static final int RADIUS = 6;

    /**
     * Returns a new bitmap; the source is left as it is.
     */
    public static Bitmap applyBlur(Bitmap source) {
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
        if (small != source && small != out) {
            small.recycle();
        }

        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        // Two box passes each way come close to a gaussian.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, width, height, RADIUS, true);
            boxBlur(tmp, pixels, width, height, RADIUS, false);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each pixel with its neighbours within radius along rows (horizontal) or columns,
     * per ARGB channel, clamping at the edges.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
