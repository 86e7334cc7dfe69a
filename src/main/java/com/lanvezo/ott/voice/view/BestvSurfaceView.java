/*
 * Surface view that the voice module can address. Unlike the other voice views it has no text to
 * take a tag from, so its keyword bag comes only from a fixed bag or from the name given by
 * setVoiceTagName. Commands go to the click listener if one is set, else to the shared helper in
 * VoiceViewCommenFuncUtils.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

/**
 * Surface view (the player picture) that voice commands can target.
 */

public class BestvSurfaceView extends SurfaceView implements IVoiceViewListener {

    private boolean mIsVoiceEnable = true;
    private  boolean mIsCovered = false;
    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;
    private IVoiceClickListener mIVoiceClickListener;

    public BestvSurfaceView(Context context) {
        this(context, null);
    }

    public BestvSurfaceView(Context context, AttributeSet attrs) {
        // Both shorter constructors chain here, so the enable attribute is read in one place.
        this(context, attrs, 0);
    }

    public BestvSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Customvoiceview, defStyleAttr, defStyleRes);
        mIsVoiceEnable = ta.getBoolean(R.styleable.Customvoiceview_enable, true);
        ta.recycle();
    }

    @Override
    public boolean isVoiceEnable() {
        // Answers false while covered, whatever the enable attribute said.
        return mIsVoiceEnable && !mIsCovered;
    }

    public void setVoiceEnable(boolean isVoiceEnable) {
        mIsVoiceEnable = isVoiceEnable;
    }

    public void setCovered(boolean isCovered) {
        mIsCovered = isCovered;
    }

    @Override
    public void setVoiceTagName(String name) {
        this.mVoiceTagName = name;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag bag) {
        this.mVoiceRegBag = bag;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        // A fixed bag takes precedence over the tag name.
        if (null != this.mVoiceRegBag) {
            return this.mVoiceRegBag;
        }
        // Name "Player" gives a new bag with "Player" as both arguments; a null or empty name
        // gives null.
        if (!TextUtils.isEmpty(this.mVoiceTagName)) {
            return new VoiceRegBag(this.mVoiceTagName, this.mVoiceTagName);
        }
        return null;
    }

    @Override
    public VoiceExecuteResult executeVoice(String voiceCommand, Intent voiceIntent) {
        // A listener's result is returned as it is, so the listener alone decides whether the
        // command was handled.
        return mIVoiceClickListener != null ? mIVoiceClickListener.onClick(this, voiceCommand, voiceIntent)
                : VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, voiceCommand, voiceIntent);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        this.mIVoiceClickListener = voiceClickListener;
    }
}
