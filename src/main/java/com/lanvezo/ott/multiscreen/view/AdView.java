/*
 * Pause-ad overlay: inflates a layout holding an image and a close button, exposes setters for the
 * picture and the button's click handler, and toggles its own visibility through the IViewBase
 * show/hide contract.
 */
package com.lanvezo.ott.multiscreen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.multiscreen.R;

public class AdView extends RelativeLayout implements IAdView {

    private IBaseControl mIBaseControl;
    private ImageView adPicView;
    private Button closeBtn;

    public AdView(Context context) {
        super(context);
        initView();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IViewBase getInterface() {
        return getTypedInterface();
    }

    public IAdView getTypedInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the ad takes no space in the parent layout while hidden.
        setVisibility(GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mIBaseControl = ctrl;
    }

    /**
     * Called from every constructor; inflating with attachToRoot true makes this layout the
     * parent, so findViewById here finds the ad image and close button, and the null checks keep
     * references that are already bound.
     */
    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.ad_view, this, true);
        if (null == adPicView) {
            adPicView = (ImageView) findViewById(R.id.ad);
        }
        if (null == closeBtn) {
            closeBtn = (Button) findViewById(R.id.close_pause_ad);
        }
    }

    /**
     * Relies on initView having found R.id.ad in the inflated layout.
     */
    @Override
    public void setAdPic(Drawable adPic) {
        adPicView.setImageDrawable(adPic);
    }

    /**
     * TopContainer uses this to hide the ad when the close button is pressed.
     */
    @Override
    public void setCloseBtnClickListener(OnClickListener btnClickListener) {
        closeBtn.setOnClickListener(btnClickListener);
    }
}
