/*
 * Hosts two overlays, a channel layer and a program layer, inflated lazily from one layout into
 * this frame, and shows at most one of them according to a type code. setFocusView must run first:
 * it inflates the layout, then switches to the channel layer for 2000 or the program layer for
 * 3000, while -1 hides the whole view. bindData reaches only the layer that matches the remembered
 * type, and setUnfocusView, hideFocusView and beforeHide hide layers or pass on the call according
 * to that same type.
 */
package com.lanvezo.ott.launcher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.view.focus.ChannelFloatView;
import com.lanvezo.ott.launcher.view.focus.ProgramFloatView;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.LogUtils;

public class FloatFocusView extends FrameLayout {
    private ChannelFloatView mChannelFloatView;
    private ProgramFloatView mProgramFloatView;
    private View mRootView = null;
    /**
     * -1 until setFocusView accepts a focus view; after that, the last accepted type code.
     */
    private int mViewType;
    /**
     * Last accepted focus view; a repeat call with the same view is ignored, and setUnfocusView
     * clears it.
     */
    private View mFocusView;

    public FloatFocusView(Context context) {
        this(context, null);
    }

    public FloatFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mViewType = -1;
        this.mFocusView = null;
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatFocusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mViewType = -1;
        this.mFocusView = null;
        initView(context);
    }

    private void initView(Context context) {
    }

    /**
     * 创建两个专场预览图层
     * 影片预览和节目预览
     */
    private void initRootView() {
        // Inflating with this as root attaches the layout to this frame and returns this frame, so
        // the null guard makes the inflation happen once.
        if (this.mRootView == null) {
            Context context = getContext();
            this.mRootView = LayoutInflater.from(context).inflate(R.layout.float_root_view_layout, this);
            this.mChannelFloatView = ((ChannelFloatView) this.mRootView.findViewById(R.id.movie_short_layer));
            this.mProgramFloatView = ((ProgramFloatView) this.mRootView.findViewById(R.id.program_layer));
        }
    }

    public boolean setFocusView(View focusView, int type) {
        boolean flag = false;
        initRootView();
        // getViewType passes the code through unchanged, so -1 is the only value that hides; codes
        // other than 2000 and 3000 show the frame without switching layers.
        int viewType = getViewType(type);
        if(viewType==-1){
            if (getVisibility() != View.GONE) {
                setVisibility(View.GONE);
            }
            return false;
        }else if(getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        // A null or repeated focus view leaves the layers as they are, and mViewType is only
        // updated past this check; for 3000 the program layer still asks for its default focus
        // when nothing in this view holds focus.
        if (focusView == null || focusView == this.mFocusView){
            LogUtils.showLog("FloatFocusView", "setFocusView is not done");
            if (findFocus() == null && type == 3000){
                this.mProgramFloatView.requestDeafaultFocus();
            }
            return flag;
        }
        this.mFocusView = focusView;
        this.mViewType = viewType;
        if (this.mViewType ==2000) {
            // The channel layer is reset before it is shown, so it keeps no state from the
            // previous focus view.
            this.mChannelFloatView.resetView();
            hideAndShowView(this.mProgramFloatView, this.mChannelFloatView);
        } else if(this.mViewType ==3000) {
            hideAndShowView(this.mChannelFloatView, this.mProgramFloatView);

            // The program layer first drops any focus and then requests it, so focus moves into it
            // as it appears.
            this.mProgramFloatView.clearFocus();
            this.mProgramFloatView.requestFocus();
        }

		flag = true;
		LogUtils.debug("FloatFocusView", "setFocusView mViewType:" + this.mViewType + "Visibility:" + getVisibility() + ",mChannelFloatView Visibility:" + this.mChannelFloatView.getVisibility() + ",mProgramFloatView Visibility:" + this.mProgramFloatView.getVisibility());
        return flag;
    }

    private void hideAndShowView(View hideView, View showView) {
        if (hideView.getVisibility() != View.GONE) {
            hideView.setVisibility(View.GONE);
        }
        if (showView.getVisibility() != View.VISIBLE) {
            showView.setVisibility(View.VISIBLE);
        }
    }

    public void setUnfocusView(int type,View unfocusView) {
        Log.i("FloatFocusView","setUnfocusView mViewType:"+mViewType+",type:"+type);
        this.mFocusView =null;
        // Returns before inflation, or when type equals the current type, which leaves the view
        // shown; otherwise it hides the frame and the layer that does not belong to the current
        // type.
        if (this.mRootView ==null || type ==this.mViewType)
            return;
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
        if (this.mViewType == 2000)
        {
            mProgramFloatView.setVisibility(View.GONE);
        }
        else if (this.mViewType == 3000)
        {
            mChannelFloatView.setVisibility(View.GONE);
        }
    }
    public void beforeHide() {
        // Passes the call on only when the program layer is current and visible.
        if (this.mViewType == 3000 && this.mProgramFloatView.getVisibility() == View.VISIBLE)
            this.mProgramFloatView.beforeHide();
    }
    public void hideFocusView() {
        // Hides the frame and, as setUnfocusView does, the layer that does not belong to the
        // current type.
        if (getVisibility() != View.GONE)
            setVisibility(View.GONE);
        if (this.mViewType == 2000 &&this.mProgramFloatView.getVisibility() != View.GONE)
            mProgramFloatView.setVisibility(View.GONE);
        else if (this.mViewType == 3000 && this.mChannelFloatView.getVisibility() != View.GONE)
            mChannelFloatView.setVisibility(View.GONE);
    }

    public int getViewType(int type) {
        return type;
    }

    public void bindData(int viewType, FloatBean data) {
        // Data for a type other than the current one is dropped, so bindData must follow the
        // matching setFocusView.
        if (this.mViewType == viewType) {
            if (this.mViewType ==2000){
                this.mChannelFloatView.bindData(data);
            }
            else if (this.mViewType ==3000){
                this.mProgramFloatView.bindData(data);
            }
        }
    }

    //处理节目预览焦点处理
    public void dealFocus(int keyCode) {
       // Uses the program layer without a check, so setFocusView must already have inflated the
       // layout.
       this.mProgramFloatView.dealFocus(keyCode);
    }

    public boolean isShowProgramFocus() {
        boolean flag = false;
        // True only when the current type is 3000 and the program layer is visible; the null check
        // covers calls made before inflation.
        if (this.mViewType == 3000&&this.mProgramFloatView!=null) {
            if (this.mProgramFloatView.getVisibility() == View.VISIBLE) {
                flag = true;
            }
        }
        return flag;
    }
}
