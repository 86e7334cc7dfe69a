/*
 * Overlay over the video that shows the content names, plus OK and switch tips for non-live
 * content. showAutoHide makes it visible and posts a hide runnable to a main-looper handler for 5
 * seconds later. When the runnable fires, it reaches the view through a weak reference and calls
 * autoHide, which notifies the Callback and then hides. Every hide path removes the pending
 * runnable first, so a stale timer cannot fire after a manual hide.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

import java.lang.ref.WeakReference;

public class VideoContentTipView extends FrameLayout {
    private static final String TAG = VideoContentTipView.class.getSimpleName();
    /**
     * 5 * 1000 = 5000 ms until the automatic hide.
     */
    private final int SHOW_MSEC = 5 * 1000; // 显示时长
    private Handler mUiHandler;
    /**
     * One runnable instance is reused for every post, so removeCallbacks with it cancels any
     * pending hide.
     */
    private VideoTipHideRunnable mVideoTipHideRunnable;

    private TextView mContentItemNameView;
    private TextView mContentSubChannelNameView;
    private TextView mContentOkTipView;
    private ImageView mContentOkTipImgView;
    private TextView mContentSwitchTipView;
    private ImageView mContentSwitchTipImgView;

    private Callback mCallback;

    public VideoContentTipView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoContentTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoContentTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.video_content_tip_view, this, true);
        mContentItemNameView = (TextView) findViewById(R.id.video_item_name);
        mContentSubChannelNameView = (TextView) findViewById(R.id.video_subchannel_name);
        mContentOkTipView = (TextView) findViewById(R.id.video_content_ok_tip);
        mContentOkTipImgView = (ImageView) findViewById(R.id.video_content_ok_img);
        mContentSwitchTipView = (TextView) findViewById(R.id.video_content_switch_tip);
        mContentSwitchTipImgView = (ImageView) findViewById(R.id.video_content_switch_img);
        // Bound to the main looper, so the delayed hide always runs on the UI thread.
        mUiHandler = new Handler(Looper.getMainLooper());
        mVideoTipHideRunnable = new VideoTipHideRunnable(this);
        // The item-name marquee is switched on once here and never switched off in this class.
        MarqueeSwitcher.INSTANCE.marquee(mContentItemNameView, true);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setContentName(String subChannelName, String itemName, boolean isLive) {
        LogUtils.debug(TAG, "[setContentName] " + subChannelName + "| " + itemName + "| " + isLive);

        // For live content both tips are hidden, the subchannel name is shown in the item-name
        // view, and itemName is ignored.
        if (isLive) {
            mContentOkTipView.setVisibility(View.GONE);
            mContentOkTipImgView.setVisibility(View.GONE);
            mContentSwitchTipImgView.setVisibility(View.GONE);
            mContentSwitchTipView.setVisibility(View.GONE);

            mContentSubChannelNameView.setText("");
            mContentItemNameView.setText(subChannelName);
        } else {
            mContentOkTipView.setVisibility(View.VISIBLE);
            mContentOkTipImgView.setVisibility(View.VISIBLE);
            mContentSwitchTipImgView.setVisibility(View.VISIBLE);
            mContentSwitchTipView.setVisibility(View.VISIBLE);


            mContentSubChannelNameView.setText(subChannelName);
            mContentItemNameView.setText(itemName);
        }
    }

    public void showAutoHide() {
        // If both texts are empty, for example live content with an empty subChannelName, the view
        // hides instead of showing a blank overlay.
        if (TextUtils.isEmpty(mContentSubChannelNameView.getText())
                && TextUtils.isEmpty(mContentItemNameView.getText())) {
            hide();
        } else {
            // Removing before posting restarts the timer rather than stacking hides. Calls at 0 s
            // and 3 s hide the view at 8 s.
            mUiHandler.removeCallbacks(mVideoTipHideRunnable);
            setVisibility(View.VISIBLE);
            mUiHandler.postDelayed(mVideoTipHideRunnable, SHOW_MSEC);
        }
    }

    /**
     * Reached from the runnable when the 5-second timer fires.
     */
    public void autoHide() {
        if (mCallback != null) {
            mCallback.onContentTipViewAutoHide();
        }

        hide();
    }

    /**
     * Cancels the timer and notifies the same callback as autoHide, unlike plain hide, which
     * notifies no one.
     */
    public void hideImmediately() {
        mUiHandler.removeCallbacks(mVideoTipHideRunnable);

        if (mCallback != null) {
            mCallback.onContentTipViewAutoHide();
        }
        hide();
    }

    public void hide() {
        // Removing the pending runnable here keeps an earlier timer from later calling autoHide
        // and the callback.
        mUiHandler.removeCallbacks(mVideoTipHideRunnable);

        setVisibility(View.GONE);
    }

    ////////////// internal

    public static class VideoTipHideRunnable implements Runnable {
        /**
         * A weak reference, so the pending post does not keep the view alive; if the view is
         * collected, run does nothing.
         */
        private WeakReference<VideoContentTipView> mVideoTipViewRef;

        public VideoTipHideRunnable(VideoContentTipView videoContentTipView) {
            mVideoTipViewRef = new WeakReference<VideoContentTipView>(videoContentTipView);
        }

        @Override
        public void run() {
            VideoContentTipView videoContentTipView = mVideoTipViewRef.get();

            if (videoContentTipView != null) {
                videoContentTipView.autoHide();
            }
        }
    }

    /**
     * Notified on a timer hide and on hideImmediately, but not on hide.
     */
    public interface Callback {
        void onContentTipViewAutoHide();
    }
}
