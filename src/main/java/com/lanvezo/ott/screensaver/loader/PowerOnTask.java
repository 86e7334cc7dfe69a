package com.lanvezo.ott.screensaver.loader;

import android.content.Context;
import android.net.Uri;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reuses the power-on ad images that PowerOnAdsLoader saved for the loading screen as screen saver
 * images, in file name order.
 */
public class PowerOnTask implements DrawableLoader.LoadTask {
    private static final String TAG = PowerOnTask.class.getSimpleName();

    @Override
    public List<ScreenSaverImage> load(Context context) {
        List<ScreenSaverImage> images = new ArrayList<>();
        File[] files = new File(PowerOnAdsUtils.FILE_SAVE_PATH).listFiles();
        // listFiles returns null when the folder is missing or unreadable; an empty list then
        // means this source has nothing.
        if (files == null) {
            return images;
        }

        // File compares by path, so within one folder this gives file name order.
        Arrays.sort(files);
        for (File file : files) {
            // Subfolders are skipped.
            if (!file.isFile()) {
                continue;
            }
            ScreenSaverImage image = new ScreenSaverImage();
            image.setId(file.getName());
            image.setDesc("poweron");
            image.setUrl(Uri.fromFile(file).toString());
            images.add(image);
        }
        LogUtils.debug(TAG, "[load] images=" + images.size());
        return images;
    }
}
