/*
 * Wraps the progress bar in an inflated layout together with a state icon and a content title.
 * Callers drive it through seek, pause and play. Each of these makes the view visible, picks the
 * matching icon, hands the times to the bar and invalidates it, because the bar only redraws on
 * request. hide removes the view from layout without clearing the times.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.widget.R;

public class VideoProgressView extends FrameLayout {

    private static final String TAG = VideoProgressView.class.getSimpleName();

    private ImageView mStateImageView;
    private VideoProgressBar mVideoProgressBar;

    /**
     * 内容名称
     */
    private TextView mContentNameView;

    private Drawable mPlayImg;
    private Drawable mPauseImg;
    private Drawable mSeekBackImg;
    private Drawable mSeekForwardImg;

    public VideoProgressView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private final float DEFAULT_SEEK_RATIO = 0.01f;

    public void setContentName(String contentName) {
        mContentNameView.setText(contentName);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attaches the layout's children directly to this FrameLayout; the layout must contain the
        // three ids below with those view types, or the casts fail.
        LayoutInflater.from(context).inflate(R.layout.video_progress_view, this, true);
        mContentNameView = (TextView) findViewById(R.id.video_progress_content_name);
        mStateImageView = (ImageView) findViewById(R.id.video_player_state);
        mVideoProgressBar = (VideoProgressBar) findViewById(R.id.video_progress_bar);

        // The four icons are loaded once here and swapped in by the state methods.
        mPlayImg = getResources().getDrawable(R.drawable.video_progress_state_play);
        mPauseImg = getResources().getDrawable(R.drawable.video_progress_state_pause);
        mSeekBackImg = getResources().getDrawable(R.drawable.video_progress_state_seek_back);
        mSeekForwardImg = getResources().getDrawable(R.drawable.video_progress_state_seek_forward);
    }

    /**
     * 显示拖动信息
     */
    public void seek(int crtTimeMsec, int totalTimeMsec, boolean isSeekForward) {
        // Clamps to 0..total, upper bound first: -500 of 60000 becomes 0 and 70000 becomes 60000;
        // a negative total leaves the value at 0.
        if (crtTimeMsec > totalTimeMsec) {
            crtTimeMsec = totalTimeMsec;
        }

        if (crtTimeMsec < 0) {
            crtTimeMsec = 0;
        }

        setVisibility(VISIBLE);
        mStateImageView.setImageDrawable(isSeekForward ? mSeekForwardImg : mSeekBackImg);
        mVideoProgressBar.setTime(crtTimeMsec, totalTimeMsec);
        // setTime does not redraw, so the bar is invalidated explicitly; pause and play follow the
        // same order.
        mVideoProgressBar.invalidate();
    }

    public void pause(int crtTimeMsec, int totalTimeMsec) {
        setVisibility(VISIBLE);
        mStateImageView.setImageDrawable(mPauseImg);
        mVideoProgressBar.setTime(crtTimeMsec, totalTimeMsec);
        mVideoProgressBar.invalidate();
    }

    public void play(int crtTimeMsec, int totalTimeMsec) {
        setVisibility(VISIBLE);
        mStateImageView.setImageDrawable(mPlayImg);
        mVideoProgressBar.setTime(crtTimeMsec, totalTimeMsec);
        mVideoProgressBar.invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

}
