/*
 * Checks whether a file is usable: a path ending in .mp4, in any letter case, goes to the video
 * checker, and any other path must decode as an image with positive width and height.
 */
package com.lanvezo.app.adsdk.util;

import android.graphics.BitmapFactory;

import com.lanvezo.app.media.VideoFileChecker;

public class AdFileExtractor {
    public static boolean check(String path) {
        boolean valid = true;
        if (path.toLowerCase().endsWith(".mp4")) {
            valid = VideoFileChecker.isValid(path);
        } else {
            try {
                // Only read the image bounds to tell whether the file decodes as a bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    valid = false;
                }
            } catch (Exception e) {
                // Any decode error counts as invalid.
                return false;
            }
        }
        return valid;
    }
}
