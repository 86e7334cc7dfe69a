/*
 * An image view that acts as a voice tag source. It offers its content description as tag text,
 * plus an enable flag read from the enable layout attribute that says whether the tag may be used.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;

/**
 * 标签imageview
 */

public class VoiceTagImageView extends ImageView implements IVoiceTagViewListener {

    private boolean mIsEnable = true; //标签是否可用于组装标签语音

    public VoiceTagImageView(Context context) {
        this(context, null);
    }

    public VoiceTagImageView(Context context, AttributeSet attrs) {
        // This constructor calls the two-argument superclass constructor directly instead of
        // chaining, then reads attributes with no default style.
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public VoiceTagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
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
        // The tag text comes from the content description, not from anything the image shows.
        return getContentDescription().toString();
    }
}
