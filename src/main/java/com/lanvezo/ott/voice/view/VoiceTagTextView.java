/*
 * A text view that acts as a voice tag source. getVoiceTagText returns its displayed text, and
 * isEnable reports the enable layout attribute, which defaults to true when it is absent.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;

public class VoiceTagTextView extends TextView implements IVoiceTagViewListener {

    private boolean mIsEnable = true; //标签是否可用于组装标签语音

    public VoiceTagTextView(Context context) {
        this(context, null);
    }

    public VoiceTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public VoiceTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoiceTagTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument superclass constructor needs API 21, hence the TargetApi annotation.
        // Only this constructor passes a nonzero default style resource on to the attribute
        // lookup.
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Voicetagview, defStyleAttr, defStyleRes);
        mIsEnable = ta.getBoolean(R.styleable.Voicetagview_enable, true);
        ta.recycle();
    }

    @Override
    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public String getVoiceTagText() {
        // The text is read at call time, so a later setText changes the tag text that is returned.
        return getText().toString();
    }
}
