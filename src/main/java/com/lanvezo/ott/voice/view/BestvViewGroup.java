/*
 * An abstract voice-aware container whose voice registration comes from a tag view found by
 * VoiceViewCommenFuncUtils.searchVoiceTagView. After inflation it caches that tag view, and
 * getVoiceRegBag passes it with the optional caller-set tag name to the shared helper to build a
 * spoken name. An explicitly set VoiceRegBag overrides this derivation. Being abstract, it leaves
 * onLayout to subclasses.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

/**
 * view入口
 */

public abstract class BestvViewGroup extends ViewGroup implements IVoiceViewListener {
    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;
    private boolean mIsVoiceEnable = true;
    private boolean mIsCovered = false;
    /**
     * Cached result of the tag-view search; it stays null until the search runs in onFinishInflate
     * or in createVoiceTagName.
     */
    private IVoiceTagViewListener mIVoiceTagView;
    private IVoiceClickListener mIVoiceClickListener;

    public BestvViewGroup(Context context) {
        this(context, null);
    }

    public BestvViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BestvViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Customvoiceview, defStyleAttr, defStyleRes);
        mIsVoiceEnable = ta.getBoolean(R.styleable.Customvoiceview_enable, true);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Searching here, once the XML children exist, lets later getVoiceRegBag calls reuse the
        // cached tag view.
        mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(this);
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

    /**
     * Precedence: the explicit bag first, then a non-empty derived tag name used for both bag
     * arguments, otherwise null.
     */
    @Override
    public VoiceRegBag getVoiceRegBag() {
        if (null != mVoiceRegBag) {
            return mVoiceRegBag;
        }

        final String nTagname = createVoiceTagName();
        if (!TextUtils.isEmpty(nTagname)) {
            return new VoiceRegBag(nTagname, nTagname);
        }

        return null;
    }

    /**
     * 获取标签语音
     */
    private String createVoiceTagName() {
        // Views built in code never receive onFinishInflate, so the search runs here while the
        // cache is empty. If the search returns null, it is repeated on every call.
        if (mIVoiceTagView == null) {
            mIVoiceTagView = VoiceViewCommenFuncUtils.INSTANCE.searchVoiceTagView(this);
        }

        // Both the cached tag view and the stored tag name go to the shared helper, which produces
        // the name used for the bag.
        return VoiceViewCommenFuncUtils.INSTANCE.createVoiceTagName(mIVoiceTagView, this.mVoiceTagName);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        this.mIVoiceClickListener = voiceClickListener;
    }
}
