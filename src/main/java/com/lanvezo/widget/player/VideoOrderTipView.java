/*
 * Shows a prompt line with a minute count and one order button that takes focus. Enter or center
 * calls the registered Callback's doOrder, Back hides the view, and left or right hide it while
 * letting the key move focus onward. The Callback is optional; with none set, Enter is still
 * consumed but does nothing.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.widget.R;

public class VideoOrderTipView extends FrameLayout {

    private static final String TAG = VideoOrderTipView.class.getSimpleName();

    private TextView mTimeTextView;
    private TextView mOrderBtn;

    /**
     * Set through setCallback and may stay null; the key listener checks before each use.
     */
    private Callback mCallback;
    public interface Callback {
        void doOrder();
    }
    public VideoOrderTipView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
        // initListener must follow initView, because it attaches the key listener to the button
        // that initView looks up.
        initListener();
    }

    public VideoOrderTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
        initListener();
    }

    public VideoOrderTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
        initListener();
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.video_order_tip_view, this, true);
        mTimeTextView = (TextView) findViewById(R.id.video_order_time_tip);
        mOrderBtn = (TextView) findViewById(R.id.video_order_tip_btn);
    }

    private void initListener() {
        mOrderBtn.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if (mCallback != null) {
                                mCallback.doOrder();
                            }
                            result = true;
                            break;
                        // Back is consumed after hiding, so it does not also reach the screen
                        // beneath.
                        case KeyEvent.KEYCODE_BACK:
                            hide();
                            result = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            hide();
                            // Returning false after hiding lets the same left or right press go on
                            // to normal focus movement.
                            result = false;
                            break;
                        }

                    }
                } else {
                    // The key-up events of the keys consumed on key-down are consumed too, so no
                    // other handler sees half of a press.
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_BACK:
                            result = true;
                            break;
                    }
                }

                // 返回true时，不会触发焦点移动事件
                return result;
            }
        });
    }

    /**
     * The minute count is joined into a String first, so the prompt's format placeholder receives
     * text: for example, 5 becomes "5" in the formatted line.
     */
    public void show(int mins) {
        mOrderBtn.requestFocus();

        String text = getResources().getString(R.string.trysee_prompt_text);
        mTimeTextView.setText(String.format(text, "" + mins));
        setVisibility(View.VISIBLE);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Only changes visibility; the callback and the text stay as they were, so the next show
     * reuses them.
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
