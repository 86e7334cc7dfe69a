/*
 * GridView that takes part in voice control through IVoiceViewListener. Voice support comes from
 * the Customvoiceview enable attribute, defaults to true, and can be changed later. Its
 * registration bag is either one set explicitly or one built from the tag name. executeVoice hands
 * a recognized command to a custom click listener if one is set, else to the shared
 * VoiceViewCommenFuncUtils handling.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.VoiceViewCommenFuncUtils;

public class BestvGridView extends GridView implements IVoiceViewListener{

    private IVoiceClickListener mIVoiceClickListener;

    private boolean mIsVoiceEnable = false;
    private boolean mIsCovered = false;

    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;

    public BestvGridView(Context context) {
        this(context, null);
    }

    public BestvGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BestvGridView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // attrs is null when the view is built in code with the one-argument constructor; the
        // attribute default then applies.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Customvoiceview, defStyleAttr, defStyleRes);

        mIsVoiceEnable = typedArray.getBoolean(R.styleable.Customvoiceview_enable, true);
        // Recycling returns the TypedArray for reuse, so it must not be read afterwards.
        typedArray.recycle();
    }

    @Override
    public boolean isInTouchMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, an unfocused grid reports itself as in touch mode whatever the
            // framework state; a focused grid uses the framework value.
            return !hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    /**
     * 当前view是否受vmc控制，如果为false,表示不希望受vmc控制
     */
    @Override
    public boolean isVoiceEnable() {
        return mIsVoiceEnable;
    }

    public void setVoiceEnable(boolean isEnable) {
        this.mIsVoiceEnable = isEnable;
    }

    /**
     * 设置当前view是否被遮挡
     */
    public void setCovered(boolean isCover) {
        mIsCovered = isCover;
    }

    /**
     * 语音绑定的tag名称，未设置VoiceRegBag时，getVoiceRegBag使用该名称创建VoiceRegBag
     */
    @Override
    public void setVoiceTagName(String tagName) {
        this.mVoiceTagName = tagName;
    }

    /**
     * 设置细分的语音tag 如果未设置，将使用mVoiceTagName
     */
    @Override
    public void setVoiceRegBag(VoiceRegBag voiceRegBag) {
        this.mVoiceRegBag = voiceRegBag;
    }

    /**
     * 当前view注册的语音信息bag
     */
    @Override
    public VoiceRegBag getVoiceRegBag() {
        if (mVoiceRegBag != null) {
            return mVoiceRegBag;
        } else {
            // An explicit bag takes precedence. Otherwise a new bag is built on each call with the
            // tag name as both arguments, and a null or empty tag yields null.
            return TextUtils.isEmpty(mVoiceTagName) ? null : new VoiceRegBag(mVoiceTagName, mVoiceTagName);
        }
    }

    /**
     * 当前view注册语音后，将回调该方法，直接执行当前点击操作
     */
    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        // The custom listener's result is returned as is; the shared handler is used only when no
        // listener is set.
        return mIVoiceClickListener != null ? mIVoiceClickListener.onClick(this, command, voiceIntent) : VoiceViewCommenFuncUtils.INSTANCE.executeVoice(this, command, voiceIntent);
    }

    @Override
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener) {
        this.mIVoiceClickListener = voiceClickListener;
    }
}
