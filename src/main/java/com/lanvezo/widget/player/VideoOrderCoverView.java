/*
 * Shows a video's cover screen with a poster, a title, genre, director, actor and description
 * text, plus order and list buttons, all exposed as protected fields for subclasses. initView
 * inflates the layout and finds the children, then initListeners wires keys and focus for the two
 * buttons. Right from the order button and left from the list button move focus between them
 * explicitly, while Enter or center runs the abstract click hook of the focused button. Focus on
 * either button starts the shared focus animation view, and losing focus resets it at once.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.widget.DoubleScaleMoveDrawView;
import com.lanvezo.widget.R;

public abstract class VideoOrderCoverView<T> extends FrameLayout implements View.OnFocusChangeListener {

    private final String TAG = VideoOrderCoverView.class.getSimpleName();

    protected FrameLayout mInfoFrameLayout;

    protected ImageView mVideoPosterImg;
    protected TextView mTitleTextView;

    protected TextView mGenreTextView;
    protected TextView mDirectorTextView;
    protected TextView mActorTextView;
    protected TextView mDespTextView;

    protected Button mOrderBtn;
    protected Button mShowListBtn;

    protected DoubleScaleMoveDrawView doubleScaleMoveDrawView;

    public VideoOrderCoverView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoOrderCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoOrderCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Runs from every constructor; the lookups must come before initListeners, which dereferences
     * both buttons.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.video_order_cover_view, this, true);

        mInfoFrameLayout = (FrameLayout) findViewById(R.id.video_order_cover_info);

        mVideoPosterImg = (ImageView) findViewById(R.id.video_order_cover_img);
        mTitleTextView = (TextView) findViewById(R.id.video_order_cover_title);
        mGenreTextView = (TextView) findViewById(R.id.video_order_cover_category);
        mDirectorTextView = (TextView) findViewById(R.id.video_order_cover_director);
        mActorTextView = (TextView) findViewById(R.id.video_order_cover_actor);
        mDespTextView = (TextView) findViewById(R.id.video_order_cover_description);
        mOrderBtn = (Button) findViewById(R.id.video_order_cover_order_btn);
        mShowListBtn = (Button) findViewById(R.id.video_order_cover_list_btn);

        doubleScaleMoveDrawView = (DoubleScaleMoveDrawView) findViewById(R.id.exit_op_focus_anim_view);
        doubleScaleMoveDrawView.setHideScaleItem(false);
        doubleScaleMoveDrawView.setAnimationFlag(1);

        MarqueeSwitcher.INSTANCE.marquee(mTitleTextView, true);

        initListeners();

    }


    /**
     * Only the two buttons get focus and key listeners; the text views and poster take no input
     * here.
     */
    protected void initListeners() {
        mOrderBtn.setOnFocusChangeListener(this);
        mShowListBtn.setOnFocusChangeListener(this);

        mOrderBtn.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Key-up events and unlisted keys return false, so they go on to the framework's
                // default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Moving focus directly rather than by focus search means the right
                            // press always lands on the list button, whatever the layout places to
                            // its right.
                            mShowListBtn.requestFocus();
                            result = true;
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            onOrderBtnClick();
                            result = true;
                            break;
                    }
                }

                return result;
            }
        });

        mShowListBtn.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Here result is left false, so after focus is moved the key also
                            // continues to the framework's default handling.
                            mOrderBtn.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            onShowListBtnClick();
                            result = true;
                            break;
                    }
                }

                return result;
            }
        });
    }

    /**
     * Hides the whole cover, including both buttons.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Hides only the info frame and leaves the cover itself visible.
     */
    public void hideInfoView() {
        mInfoFrameLayout.setVisibility(View.GONE);
    }

    protected abstract void onOrderBtnClick();

    protected abstract void onShowListBtnClick();

    /**
     * The focused button is handed to the animation view as its target; the null first argument is
     * passed as the code has it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            doubleScaleMoveDrawView.startDoubleScale(null, v);
        } else {
            doubleScaleMoveDrawView.resetDoubleScaleImmediately();
        }
    }
}
