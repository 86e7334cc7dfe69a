/*
 * Linear layout that the voice module can address as one target, such as a card made of several
 * children. After inflation it looks up a tag view among its children through
 * VoiceViewCommenFuncUtils and keeps it. Unless a fixed bag was set, the keyword bag is then built
 * from that tag view and the name given by setVoiceTagName. Commands go to the click listener if
 * one is set, else to the shared helper.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

/**
 * Linear layout whose voice tag comes from the first enabled tag view inside it. It falls back to
 * the name from setVoiceTagName.
 */
public class BestvLinearLayout extends LinearLayout implements IVoiceViewListener {
    private boolean mIsVoiceEnable = true;
    private boolean mIsCovered = false;
    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;
    private IVoiceClickListener mIVoiceClickListener;
    /**
     * Found once the children exist (onFinishInflate), or otherwise on a tag-name request.
     */
    private IVoiceTagViewListener mIVoiceTagView;

    public BestvLinearLayout(Context context) {
        this(context, null);
    }

    public BestvLinearLayout(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with style 0, so the enable attribute is read
        // in one place.
        this(context, attrs, 0);
    }

    public BestvLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BestvLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.Customvoiceview,defStyleAttr,defStyleRes);
        mIsVoiceEnable = typedArray.getBoolean(R.styleable.Customvoiceview_enable, true);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated; a search in the constructor would find no children
        // yet.
        mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(this);
    }

    @Override
    public boolean isVoiceEnable() {
        // Covered wins over enabled: setCovered(true) hides the layout from voice even when the
        // enable attribute is true.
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

        // Not cached: each query derives the name again, and null comes back when that name is
        // null or empty.
        VoiceRegBag voiceRegBag = null;
        String tagName = createVoiceTagName();
        if (!TextUtils.isEmpty(tagName)) {
            voiceRegBag = new VoiceRegBag(tagName, tagName);
        }

        return voiceRegBag;
    }

    private String createVoiceTagName() {
        // A layout built in code gets no onFinishInflate call, so the search happens here instead;
        // while it finds nothing, it is repeated on every call.
        if(mIVoiceTagView==null) {
            mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(this);
        }
        // The helper decides how the tag view's text and the set name combine.
        return VoiceViewCommenFuncUtils.INSTANCE.createVoiceTagName(mIVoiceTagView,mVoiceTagName);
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
