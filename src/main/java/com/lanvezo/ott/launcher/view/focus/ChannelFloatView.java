/*
 * Shows one channel card: the channel name, current program, type label and a poster, with a
 * background drawable derived from the poster's palette set on the container. bindData redraws
 * only when the new data's toString differs from the held bean's, ignoring case, unless resetView
 * ran since the last bind. refreshView fills the texts at once and starts an asynchronous poster
 * load. On success or failure, the callback first checks that the held bean still has the poster
 * URI that was requested, so a late result for earlier data is dropped instead of overwriting
 * newer content.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.launcher.bean.ChannelFloatBean;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.utils.PaletteUtil;
import com.lanvezo.ott.launcher.utils.SplitConcatUtil;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ChannelFloatView extends RelativeLayout {

    @BindView(R.id.simg_poster)
    SwitchImageView mSwitchImageView;
    @BindView(R.id.tv_program)
    TextView mTvProgram;
    @BindView(R.id.frame_container)
    FrameLayout mFrameContainer;
    @BindView(R.id.tv_label)
    TextView mTvLabel;
    @BindView(R.id.tv_channel)
    TextView mTvChannel;
    private ChannelFloatBean mChannelFloatBean;
    /**
     * Set by resetView so that the next bindData redraws even data equal to the held bean, because
     * the reset cleared the texts and the poster.
     */
    private boolean mIsResetData = false;

    public ChannelFloatView(Context context) {
        this(context, null);
    }

    public ChannelFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChannelFloatView(Context context, AttributeSet attrs, int defStyleAttr, int
        defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_float_view, this);
        ButterKnife.bind(this, view);
    }

    public void bindData(FloatBean data) {
        // Null data is ignored. Binding the same bean twice redraws only the first time, unless
        // resetView ran in between. The cast below requires the data to be a ChannelFloatBean and
        // throws ClassCastException for any other FloatBean type.
        if (data != null && (mIsResetData || mChannelFloatBean == null || !data
            .toString().equalsIgnoreCase(mChannelFloatBean.toString()))) {
            mIsResetData = false;
            LogUtils.debug("ChannelFocusView", "bindData. data = " + data.toString());
            mChannelFloatBean = (ChannelFloatBean) data;
            refreshView();
        }
    }

    public void refreshView() {
        mTvChannel.setText(mChannelFloatBean.getChannelName());
        mTvProgram.setText(mChannelFloatBean.getCurProgramName());
        SplitConcatUtil.displayMaxConcatInfo(mTvLabel, mChannelFloatBean.getType(),
            ";", " / ");
        // Captured so that each load callback can compare the URI it was started for against the
        // bean held when the result arrives.
        final String posterUri = mChannelFloatBean.getPosterUri();
        ImageUtils.displayImageBitmap(posterUri, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super
                Bitmap> transition) {
                // If bindData has switched to a bean with another poster while this load ran, the
                // result is ignored and the newer poster stays.
                if (!isPosterUriChange(posterUri)) {
                    mSwitchImageView.setImageDrawable(new BitmapDrawable(resource));
                    PaletteUtil.getInstance().init(resource, new PaletteUtil
                        .PatternCallBack() {
                        @Override
                        public void onCallBack(Drawable drawable, int titleColor) {
                            // setBackground exists only from API 16 (Jelly Bean), so older devices
                            // use the deprecated setBackgroundDrawable instead.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mFrameContainer.setBackgroundDrawable(drawable);
                            } else {
                                mFrameContainer.setBackground(drawable);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(@NonNull Drawable errorDrawable) {
                // The failure path shows the error drawable, but it takes the background palette
                // from the default_picture_small resource rather than from that drawable.
                if (!isPosterUriChange(posterUri)) {
                    getResources().getDrawable(R.drawable
                        .default_picture_small);
                    mSwitchImageView.setImageDrawable(errorDrawable);
                    PaletteUtil.getInstance().init(getResources(), R.drawable.default_picture_small,
                        new PaletteUtil.PatternCallBack() {
                            @Override
                            public void onCallBack(Drawable drawable, int titleColor) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mFrameContainer.setBackgroundDrawable(drawable);
                                } else {
                                    mFrameContainer.setBackground(drawable);
                                }
                            }
                        });
                }
            }
        }, R.drawable.default_picture_small);
    }

    /**
     * The held bean is kept and the container background is left as it was. Only the texts and the
     * poster are cleared, and the flag forces the next bind to redraw.
     */
    public void resetView() {
        mIsResetData = true;
        mTvChannel.setText("");
        mTvProgram.setText("");
        mTvLabel.setText("");
        mSwitchImageView.setImageResource(R.drawable.default_picture_small);
    }

    /**
     * Returns true when no bean is held, or when the held bean's poster URI differs from the
     * requested one, ignoring case. For example, a held "A.jpg" against a requested "a.jpg" counts
     * as unchanged.
     */
    private boolean isPosterUriChange(String prePostUri) {
        boolean isChanged = false;
        if (mChannelFloatBean == null) {
            isChanged = true;
        } else {
            isChanged = !mChannelFloatBean.getPosterUri().equalsIgnoreCase(prePostUri) ? true :
                false;
        }
        return isChanged;
    }
}
