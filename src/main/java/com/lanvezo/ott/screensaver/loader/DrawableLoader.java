package com.lanvezo.ott.screensaver.loader;

import android.content.Context;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects screen saver images from a list of tasks, run one after another in the order they were
 * added, on the calling thread (a task may block on the network).
 */
public class DrawableLoader {
    private static final String TAG = DrawableLoader.class.getSimpleName();

    /**
     * One source of screen saver images. Returns null or an empty list when it has none.
     */
    public interface LoadTask {
        List<ScreenSaverImage> load(Context context);
    }

    private final Context mContext;
    private final List<LoadTask> mTasks = new ArrayList<>();

    public DrawableLoader(Context context) {
        mContext = context;
    }

    public void addLoadTask(LoadTask task) {
        mTasks.add(task);
    }

    /**
     * @return the images of all tasks, in task order; empty when no task has any.
     */
    public List<ScreenSaverImage> startLoad() {
        List<ScreenSaverImage> images = new ArrayList<>();
        for (LoadTask task : mTasks) {
            List<ScreenSaverImage> taskImages = task.load(mContext);
            if (taskImages != null) {
                images.addAll(taskImages);
            }
        }
        LogUtils.debug(TAG, "[startLoad] images=" + images.size());
        return images;
    }
}
