/*
 * Image view that the voice module can address. It keeps a voice switch, a covered flag, an
 * optional fixed keyword bag and an optional click listener, and builds its keyword bag on demand
 * from its content description or the name it was given. A voice command goes to the click
 * listener if one is set, otherwise to the shared helper in VoiceViewCommenFuncUtils, so a
 * listener replaces the default handling entirely.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

/**
 * Image view that voice commands can target. With no text of its own, it takes its tag from the
 * content description.
 */
public class BestvImageView extends ImageView implements IVoiceViewListener {
    /**
     * Set from the enable attribute at construction; the covered flag can still hide the view from
     * voice while this stays true.
     */
    private boolean mIsVoiceEnable = true;
    private boolean mIsCovered = false;
    private String mVoiceTagName;
    /**
     * When set, getVoiceRegBag returns it as it is and derives no tag name.
     */
    private VoiceRegBag mVoiceRegBag;
    private IVoiceClickListener mIVoiceClickListener;

    public BestvImageView(Context context) {
        this(context, null);
    }

    public BestvImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public BestvImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BestvImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the enable attribute of the Customvoiceview styleable; when the attribute is not
     * given, the view stays voice-enabled.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.Customvoiceview,defStyleAttr,defStyleRes);
        mIsVoiceEnable = typedArray.getBoolean(R.styleable.Customvoiceview_enable, true);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean isVoiceEnable() {
        // Both conditions must hold, so an enabled view that is covered answers false.
        return mIsVoiceEnable && !mIsCovered;

    }

    public void setVoiceEnable(boolean mIsVoiceEnable) {
        this.mIsVoiceEnable = mIsVoiceEnable;
    }

    public void setCovered(boolean mIsCovered) {
        this.mIsCovered = mIsCovered;
    }

    @Override
    public void setVoiceTagName(String name) {
        mVoiceTagName = name;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag voiceRegBag) {
        mVoiceRegBag = voiceRegBag;
    }

    /**
     * 获取VoiceRegBag
     */
    @Override
    public VoiceRegBag getVoiceRegBag() {
        if (mVoiceRegBag != null) {
            return mVoiceRegBag;
        }

        // Built fresh on each call rather than cached, so a later change of the content
        // description or tag name shows at the next query; both bag arguments get the same name.
        VoiceRegBag voiceRegBag = null;
        String tagName = createVoiceTagName();
        if (!TextUtils.isEmpty(tagName)) {
            voiceRegBag = new VoiceRegBag(tagName, tagName);
        }

        return voiceRegBag;
    }

    private String createVoiceTagName() {
        // A non-empty content description wins: description "Play" gives "Play" whatever name was
        // set. With no description the set name is used, and a null or empty name yields no bag.
        return TextUtils.isEmpty(getContentDescription()) ? mVoiceTagName : getContentDescription().toString();
    }

    @Override
    public VoiceExecuteResult executeVoice(String recognizeText, Intent voiceIntent) {
        return mIVoiceClickListener != null ?
                mIVoiceClickListener.onClick(this, recognizeText, voiceIntent) :
                VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, recognizeText, voiceIntent);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        mIVoiceClickListener = voiceClickListener;
    }
}
