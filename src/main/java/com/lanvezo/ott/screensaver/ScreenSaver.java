/*
 * Shows a full-screen screen saver after a period without user activity on an allowed activity.
 * One instance, created by init only while the Config switch is on, registers task 1 on the shared
 * TimerThread2. The visible activity is held in a static weak reference, and the show, hide,
 * interaction and pause callbacks reset, pause or restart that task. When the task fires,
 * startScreenSaver picks content (marketing data, then loader images, then a bundled default) and
 * posts to the main thread. There it optionally preloads the first image, then starts
 * ScreenSaverActivity and notifies ScreenSaverProvider. uninit dismisses the window and shuts the
 * task down.
 */
package com.lanvezo.ott.screensaver;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.screensaver.loader.AdContentTask;
import com.lanvezo.ott.screensaver.loader.DrawableLoader;
import com.lanvezo.ott.screensaver.loader.MarketingContentLoader;
import com.lanvezo.ott.screensaver.loader.PowerOnTask;
import com.lanvezo.ott.screensaver.view.ScreenSaverActivity;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.TimerThread2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 屏保工具类，实现屏保的显示
 * 逻辑：
 * 有任意Activity主动调用 onActivityShow 方法，则开始计时
 */
@SuppressWarnings("unused")
public class ScreenSaver {

    /**
     * Set by init and cleared by uninit. The static callbacks that forward to instance methods do
     * nothing while it is null, so calls before init or after uninit are ignored.
     */
    private static ScreenSaver sInstance = null;
    /**
     * Static and weak, so a finished activity can be collected. getAttachableActivity treats a
     * collected activity as absent.
     */
    private static WeakReference<Activity> mActivityRef = null;
    private static final String TAG = ScreenSaver.class.getSimpleName();

    /**
     * Holds the item chosen by the latest startScreenSaver call; it is overwritten on every
     * attempt, even when the start fails.
     */
    private static ScreenSaverItem sScreenSaverItem;

    /**
     * 模块初始化
     * 读取oss配置，决定是否从缓存直接实例化屏保模块。
     */
    public static void init() {
        if (sInstance != null) {
            LogUtils.debug(TAG, "[init] already init");
            return;
        }

        // Rechecks the switch, so callers other than Config, such as ScreenSaverProvider.call,
        // cannot create the instance while the module is disabled.
        if (!Config.checkLocalSwitch()) {
            LogUtils.debug(TAG, "[init] module is disabled");
            return;
        }

        sInstance = new ScreenSaver();
    }

    /**
     * 模块取消初始化
     */
    public static void uninit() {
        if (sInstance != null) {
            sInstance.destroy();
            sInstance = null;
        }
    }

    /**
     * setTimerDuration converts the seconds to milliseconds. A call before init is ignored; the
     * constructor reads the wait time itself when the instance is created.
     */
    public static void resetWaitTime(int sec) {
        if (sInstance != null) {
            sInstance.setTimerDuration(sec);
        }
    }

    public static void onActivityShow(Activity activity) {
        if (sInstance != null) {
            sInstance.activityShow(activity);
        }
    }

    public static void onActivityHide() {
        if (sInstance != null) {
            sInstance.activityHide();
        }
    }

    public static void onUserInteraction() {
        if (sInstance != null) {
            sInstance.userInteraction();
        }
    }

    public static void pauseOnThisPage() {
        if (sInstance != null) {
            sInstance.pause();
        }
    }

    public static void unpauseOnThisPage() {
        if (sInstance != null) {
            sInstance.unpause();
        }
    }

    /**
     * 创建屏保模块时，直接判断最前端的Activity，填充屏保
     */
    public static void tryAttachCurrentlyActivity() {
        // Lets an activity that is already in front start the countdown without a new
        // onActivityShow call. It is skipped when that page asked for a pause or does not allow
        // the screen saver.
        if (sInstance == null) {
            return;
        }

        ScreenSaverProxy screenSaverProxy = ScreenSaverProxy.getInstance();
        Activity activity = screenSaverProxy.getCurrentActivity();
        boolean isPaused = screenSaverProxy.isPausedOnThisPage();

        LogUtils.debug(TAG, "[tryAttachCurrentlyActivity] activity=" + activity + ", isPaused=" + isPaused);

        if (!isAllowedActivity(activity)) {
            return;
        }

        if (isPaused) {
            return;
        }

        sInstance.activityShow(activity);
    }

    private TimerThread2 mTimer;

    // 注册屏保计时任务，超时后尝试启动屏保，失败则重新计时
    private ScreenSaver() {
        // Falls back to 600 seconds through Config when no valid value is cached. The 1000L factor
        // keeps the millisecond product in long arithmetic, so a large value such as 3,000,000
        // seconds does not overflow int.
        int waitInSec = Config.getLocalWaitTimeInSec();

        mTimer = GlobalContext.getInstance().getTimerThread();
        mTimer.addTask(1,
                waitInSec * 1000L,
                new Runnable() {
                    @Override
                    public void run() {
                        // When nothing could be started (no attachable activity, no images or
                        // switch off), resetTimerIdle restarts the countdown if an allowed
                        // activity is present and pauses it otherwise.
                        boolean successful = ScreenSaver.startScreenSaver();
                        if (!successful) {
                            resetTimerIdle();
                        }
                    }
                });
    }

    private static boolean isAllowedActivity(Activity activity) {
        boolean allow = false;
        // isInstance is false for null, so a missing activity, or one that is not a
        // BesTVBaseActivity, is never allowed.
        if (BesTVBaseActivity.class.isInstance(activity)) {
            BesTVBaseActivity bvActivity = (BesTVBaseActivity) activity;
            allow = bvActivity.allowScreenSaver();

            String className = activity.getComponentName().getClassName();
            LogUtils.debug(TAG, "[isAllowedActivity] activity className=" + className + ", allowed=" + allow);
        }
        return allow;
    }

    private void activityShow(Activity activity) {
        LogUtils.debug(TAG, "[activityShow] activity=" + activity);

        // Replaces any earlier activity. The countdown restarts only if this activity is allowed;
        // otherwise task 1 is paused.
        mActivityRef = new WeakReference<>(activity);
        resetTimerIdle();
    }

    private void activityHide() {
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        LogUtils.debug(TAG, "[activityHide] activity=" + activity);

        // Clearing the reference makes getAttachableActivity return null, so resetTimerIdle pauses
        // the countdown until the next show.
        mActivityRef = null;
        resetTimerIdle();
    }

    private void userInteraction() {
        LogUtils.debug(TAG, "[userIntraction]");
        // Closes a visible screen saver and restarts task 1 with resetTime, without first checking
        // for an attachable activity.
        dismissWindow();
        mTimer.resetTime(1);
    }

    private void pause() {
        // Acts only while an allowed activity is attached. The task then stays paused until
        // unpauseOnThisPage or a later resetTimerIdle restarts it.
        Activity activity = getAttachableActivity();
        LogUtils.debug(TAG, "[pause] activity=" + activity);

        if (activity != null) {
            dismissWindow();
            if (mTimer != null) {
                mTimer.pauseTask(1);
            }
        }
    }

    private void unpause() {
        Activity activity = getAttachableActivity();
        LogUtils.debug(TAG, "[unpause] activity=" + activity);

        if (activity != null) {
            if (mTimer != null) {
                mTimer.resetTask(1);
            }
        }
    }

    private void destroy() {
        LogUtils.debug(TAG, "[destroy]");

        mActivityRef = null;
        dismissWindow();

        if (mTimer != null) {
            mTimer.shutdown(1);
            mTimer = null;
        }
    }

    /**
     * Adds the PowerOnTask loader before the AdContentTask loader. The caller treats a null or
     * empty result as no content.
     */
    private static List<ScreenSaverImage> loadDrawables() {
        Context context = GlobalContext.getInstance().getContext();
        DrawableLoader loader = new DrawableLoader(context);
        loader.addLoadTask(new PowerOnTask());
        loader.addLoadTask(new AdContentTask());
        return loader.startLoad();
    }

    private static List<ScreenSaverImage> loadDefaultDrawable() {
        List<ScreenSaverImage> ssImages = new ArrayList<>();
        Context mContext = GlobalContext.getInstance().getContext();
        // Builds an android.resource URI from the package, type and entry names of the bundled
        // drawable, so it can be loaded through the same URL field as any other image.
        Uri imageUri = Uri.parse("android.resource://" + mContext.getResources().getResourcePackageName(R.drawable.ic_default_screen_saver)
                + '/' + mContext.getResources().getResourceTypeName(R.drawable.ic_default_screen_saver)
                + '/' + mContext.getResources().getResourceEntryName(R.drawable.ic_default_screen_saver));
        LogUtils.debug(TAG, "[loadDefaultDrawable], imageUri: " + imageUri + ", resId: " + R.drawable.ic_default_screen_saver);

        ScreenSaverImage ssImage = new ScreenSaverImage();
        ssImage.setDesc("default");
        ssImage.setId(String.valueOf(R.drawable.ic_default_screen_saver));
        ssImage.setUrl(imageUri.toString());
        ssImages.add(ssImage);
        return ssImages;
    }

    public static boolean startScreenSaver() {
        boolean started = false;
        LogUtils.debug(TAG, "[startScreenSave]");

        // Data is reloaded on every timeout, so new marketing or ad content is picked up without
        // calling init again.
        sScreenSaverItem = loadScreenSaverData();
        Activity activity = getAttachableActivity();
        if (activity == null) {
            LogUtils.warn(TAG, "[startScreenSave] no valid activity");
        } else if (sScreenSaverItem == null) {
            LogUtils.warn(TAG, "[startScreenSave] ssItem is null");
        } else {
            // A null image list counts as zero images. The switch is read again at fire time, so a
            // disabled module shows nothing even while the task still runs.
            int imgNum = sScreenSaverItem.getImgs() == null ? 0 : sScreenSaverItem.getImgs().size();
            if (imgNum <= 0) {
                LogUtils.warn(TAG, "[startScreenSave] no available resource");
            } else if (!Config.checkLocalSwitch()) {
                LogUtils.debug(TAG, "[startScreenSave] module is disabled");
            } else {
                // Returns true once the work is posted. The actual display happens later on the
                // main thread, and its outcome does not change this result.
                preloadDrawable(activity, sScreenSaverItem);
                started = true;
            }
        }
        return started;
    }

    private static void preloadDrawable(final Context context, final ScreenSaverItem screenSaverItem) {
        // Posting to the main looper keeps the Glide load and the activity start on the main
        // thread, whichever thread called this method.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 有名称的屏保数据先加载首张图片，加载结束后再显示
                if (!TextUtils.isEmpty(screenSaverItem.getName())) {
                    // startScreenSaver checks that the image list is non-empty before it posts
                    // this work.
                    ScreenSaverImage ssImage = screenSaverItem.getImgs().get(0);
                    // The saver is shown on both success and failure, so a broken first image only
                    // skips the preload. Returning true from onResourceReady tells Glide the
                    // listener has handled the resource.
                    ImageUtils.loadImageView(ssImage.getUrl(), context, null, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            show(context, screenSaverItem);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            show(context, screenSaverItem);
                            return true;
                        }
                    }, android.R.color.transparent, null);
                } else {
                    // Items with an empty name, including every fallback item built in this class,
                    // are shown at once without a preload.
                    show(context, screenSaverItem);
                }

            }
        });
    }

    /**
     * Builds the same shape as the fallback item in loadScreenSaverData but skips the marketing
     * and loader sources: one bundled image, fade animation and a 10000 ms interval.
     */
    public static ScreenSaverItem loadOnlyDefaultSaverData() {
        List<ScreenSaverImage> drawables = loadDefaultDrawable();
        ScreenSaverItem item = new ScreenSaverItem();
        item.setName("");
        item.setAnimation(ScreenSaverItem.ANIM_TYPE_FADEIN_FADEOUT);
        item.setInterval(10000L);
        item.setImgs(drawables);

        return item;
    }

    public static ScreenSaverItem loadScreenSaverData() {
        ScreenSaverItem item;
        MarketingContentLoader loader = new MarketingContentLoader();
        // Marketing content wins. Only when it returns null do the power-on and ad loaders run,
        // and the bundled image is the last resort, so the fallback item always holds at least one
        // image.
        item = loader.loadMarketingData();
        if (item == null) {
            LogUtils.debug(TAG, "ssItem == null");
            List<ScreenSaverImage> drawables = loadDrawables();
            if (drawables == null || drawables.size() == 0) {
                LogUtils.debug(TAG, "[ScreenSaver], loadDefaultDrawable...");
                drawables = loadDefaultDrawable();
            }

            // use default ScreenSaverItem
            item = new ScreenSaverItem();
            item.setName("");
            item.setAnimation(ScreenSaverItem.ANIM_TYPE_FADEIN_FADEOUT);
            item.setInterval(10000L);
            item.setImgs(drawables);
        }
        return item;
    }

    /**
     * Public route into the same preload-then-show path that skips the timer, activity and switch
     * checks of startScreenSaver.
     */
    public static void showScreenSaver(Context activity, ScreenSaverItem ssItem) {
        preloadDrawable(activity, ssItem);
    }

    private static void show(Context activity, ScreenSaverItem ssItem) {
        // After starting the activity, publishes a change on the provider's show URI so observers
        // learn that the saver appeared.
        ScreenSaverActivity.startActivity(activity, ssItem);

        ContentResolver contentResolver = activity.getContentResolver();
        ScreenSaverProvider.notifyScreenShow(contentResolver);
    }

    private void dismissWindow() {
        ScreenSaverActivity.dismissActivity();
    }

    private static Activity getAttachableActivity() {
        // Returns null when no activity was shown, when it has been collected, or when it does not
        // allow the screen saver. pause, unpause, startScreenSaver and resetTimerIdle all rely on
        // this one check.
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        if (activity == null) {
            return null;
        }

        if (!isAllowedActivity(activity)) {
            return null;
        }

        return activity;
    }

    /**
     * Central countdown rule: task 1 is restarted while an allowed activity is attached and paused
     * otherwise, so no countdown runs for a missing or disallowed page.
     */
    private void resetTimerIdle() {
        if (mTimer != null) {
            boolean tryRun = getAttachableActivity() != null;
            if (tryRun) {
                mTimer.resetTask(1);
            } else {
                mTimer.pauseTask(1);
            }
        }
    }

    private void setTimerDuration(int sec) {
        if (mTimer != null) {
            // Uses the same long seconds-to-milliseconds conversion as the constructor; for
            // example, 30 becomes 30000.
            mTimer.setDuration(1, sec * 1000L);
        }
    }

}
