/*
 * The activity reads a ScreenSaverItem from its intent and shows image 0. From then on showImage
 * drives the display: it loads the image with Glide, plays the enter animation and posts mShowNext
 * to move on after the interval. A key press either pages through showImage or finishes the
 * activity. onDestroy cancels the pending step, clears the static reference and notifies the
 * provider. The static weak reference lets dismissActivity close the current instance from outside
 * without keeping it alive.
 */
package com.lanvezo.ott.screensaver.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.screensaver.ScreenSaverProvider;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Full-screen screen saver: shows the item's images in turn, one every interval, each entering
 * with the item's animation. Any key closes it, except the left/right keys when the item lets them
 * page through the images, and OK opens the current image's action first when it has one.
 * Observers of the screen saver provider get a "dismiss" notification when it goes away.
 */
public class ScreenSaverActivity extends BesTVBaseActivity {
    private static final String TAG = ScreenSaverActivity.class.getSimpleName();
    private static final String EXTRA_ITEM = "screen_saver_item";
    /**
     * Used when the item's interval is 0 or less; intervals are passed to postDelayed, so they
     * count in milliseconds.
     */
    private static final long DEFAULT_INTERVAL_MS = 10000L;
    private static final long ANIM_DURATION_MS = 500L;

    // The activity currently shown, so dismissActivity can close it from the ScreenSaver module.
    private static WeakReference<ScreenSaverActivity> sActivityRef = null;

    /**
     * Created while the activity is constructed on the main thread, so mShowNext also runs there
     * and may touch the view.
     */
    private final Handler mHandler = new Handler();
    private ImageView mImageView;
    private ScreenSaverItem mItem;
    /**
     * showImage always keeps this in 0..size-1, so currentImage can index with it directly.
     */
    private int mIndex;

    private final Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            // mIndex + 1 past the last image is allowed, since showImage wraps it back to 0.
            showImage(mIndex + 1);
        }
    };

    public static void startActivity(Context context, ScreenSaverItem item) {
        LogUtils.debug(TAG, "[startActivity] item=" + item);
        Intent intent = new Intent(context, ScreenSaverActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        // A context that is not an activity, such as a service, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity. From an activity the screen saver joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void dismissActivity() {
        // Does nothing when no screen saver is shown or it is already closing.
        ScreenSaverActivity activity = sActivityRef == null ? null : sActivityRef.get();
        if (activity != null && !activity.isFinishing()) {
            LogUtils.debug(TAG, "[dismissActivity]");
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the item is checked. If the activity finishes at once, onDestroy clears it
        // again.
        sActivityRef = new WeakReference<>(this);

        mImageView = new ImageView(this);
        // FIT_XY stretches each image to fill the view, whatever its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setBackgroundColor(Color.BLACK);
        setContentView(mImageView);

        mItem = (ScreenSaverItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        if (mItem == null || mItem.getImgs() == null || mItem.getImgs().isEmpty()) {
            LogUtils.warn(TAG, "[onCreate] nothing to show");
            // Finishing here still runs onDestroy, so observers get the dismiss notification even
            // when nothing was shown.
            finish();
            return;
        }
        showImage(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mItem can be null when onCreate finished early, so every key then just closes the
        // activity.
        ScreenSaverItem.DirectionKey directionKey = mItem == null ? null : mItem.getDirectionKey();
        if (directionKey != null && directionKey.isHandle()
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Example with 3 images and loop on: left on index 0 gives -1, which showImage wraps
            // to 2. Without loop the same press moves nothing and index 0 stays.
            int next = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? mIndex - 1 : mIndex + 1;
            int size = mItem.getImgs().size();
            // Without loop the first and last images stay put; with it the list wraps around.
            if (directionKey.isLoop() || (next >= 0 && next < size)) {
                showImage(next);
            }
            // Paging keys are consumed even when nothing moves, so they never close the screen
            // saver.
            return true;
        }

        // OK first forwards the image's action, then falls through to finish like any other key.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            ScreenSaverImage image = currentImage();
            if (image != null && !TextUtils.isEmpty(image.getAction())) {
                uiutils.uriForward(this, image.getAction());
            }
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mShowNext);
        // Clears the reference only if it still points here, so destroying an older instance later
        // does not drop a newer screen saver's entry.
        if (sActivityRef != null && sActivityRef.get() == this) {
            sActivityRef = null;
        }
        ScreenSaverProvider.notifyScreenDismiss(getContentResolver());
        super.onDestroy();
    }

    private ScreenSaverImage currentImage() {
        List<ScreenSaverImage> images = mItem == null ? null : mItem.getImgs();
        return images == null || images.isEmpty() ? null : images.get(mIndex);
    }

    private void showImage(int index) {
        List<ScreenSaverImage> images = mItem.getImgs();
        int size = images.size();
        // The double modulo maps any int, negatives included, into 0..size-1. With size 3, -1
        // gives ((-1 % 3) + 3) % 3 = 2, and 3 gives 0.
        mIndex = ((index % size) + size) % size;
        ScreenSaverImage image = images.get(mIndex);

        // Local (file://, android.resource://) and absolute addresses load as they are; relative
        // ones get the image server in front, as everywhere else.
        String url = image == null ? null : image.getUrl();
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            url = ImageUtils.buildFinalImageUrl(url);
        }
        Glide.with(this).load(url).into(mImageView);

        Animation animation = createEnterAnimation(mItem.getAnimation());
        if (animation != null) {
            mImageView.startAnimation(animation);
        }

        // Removing first leaves at most one pending step, so paging restarts the countdown instead
        // of adding a second timer.
        mHandler.removeCallbacks(mShowNext);
        // With a single image nothing is scheduled; it stays until a key press or dismissActivity.
        if (size > 1) {
            long interval = mItem.getInterval() > 0 ? mItem.getInterval() : DEFAULT_INTERVAL_MS;
            mHandler.postDelayed(mShowNext, interval);
        }
    }

    /**
     * Only the entering half is built. A slide starts one full parent width or height away in the
     * named direction and ends in place. Unknown types return null, and the image then appears
     * without animation.
     */
    private static Animation createEnterAnimation(int type) {
        Animation animation;
        switch (type) {
            case ScreenSaverItem.ANIM_TYPE_FADEIN_FADEOUT:
                animation = new AlphaAnimation(0f, 1f);
                break;
            case ScreenSaverItem.ANIM_TYPE_LEFTIN_RINGHTOUT:
                // With RELATIVE_TO_PARENT, -1 on X means one full parent width to the left; -1 on
                // Y below means one height above.
                animation = slide(-1f, 0f);
                break;
            case ScreenSaverItem.ANIM_TYPE_UPIN_DOWNOUT:
                animation = slide(0f, -1f);
                break;
            case ScreenSaverItem.ANIM_TYPE_RIGHTIN_LEFTOUT:
                animation = slide(1f, 0f);
                break;
            case ScreenSaverItem.ANIM_TYPE_DOWNIN_UPOUT:
                animation = slide(0f, 1f);
                break;
            default:
                return null;
        }
        animation.setDuration(ANIM_DURATION_MS);
        return animation;
    }

    private static Animation slide(float fromX, float fromY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, 0f);
    }
}
