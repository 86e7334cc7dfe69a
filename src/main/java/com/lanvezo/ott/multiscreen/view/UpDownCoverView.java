/*
 * Pair of cover images, upper and lower, for the player overlay; visibility is tracked on the two
 * images rather than on this layout itself, so show, hide and isShow all work on the children.
 */
package com.lanvezo.ott.multiscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.multiscreen.R;

/**
 * class: UpDownCoverView
 * description: encapsulation two cover views for back key operation.
 *
 */
public class UpDownCoverView extends RelativeLayout implements IUpDownCoverView {

    private ImageView downCover;
    private ImageView upCover;
    private IBaseControl mIBaseControl = null;

    public UpDownCoverView(Context context) {
        super(context);
        initView();
    }

    public UpDownCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpDownCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from each constructor and binds both images from the inflated layout; later methods
     * assume both were found.
     */
    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.up_down_cover_view, this, true);
        if (null == upCover) {
            upCover = (ImageView) findViewById(R.id.movie_player_up_cover);
        }
        if (null == downCover) {
            downCover = (ImageView) findViewById(R.id.movie_player_down_cover);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IViewBase getInterface() {
        return getTypedInterface();
    }

    public IUpDownCoverView getTypedInterface() {
        return this;
    }

    /**
     * Hides both images but leaves this layout's own visibility untouched.
     */
    @Override
    public void hide() {
        upCover.setVisibility(GONE);
        downCover.setVisibility(GONE);
    }

    /**
     * True when either cover is visible, so after showUp this reports shown even though the lower
     * cover is hidden.
     */
    @Override
    public boolean isShow() {
        return upCover.getVisibility() == VISIBLE || downCover.getVisibility() == VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mIBaseControl = ctrl;
    }

    /**
     * Shows both covers, as for the back-key view, then requests a layout pass.
     */
    @Override
    public void show() {
        upCover.setVisibility(VISIBLE);
        downCover.setVisibility(VISIBLE);
        requestLayout();
    }

    /**
     * Upper cover only, used by the pause view; unlike show, no layout request is made here.
     */
    @Override
    public void showUp() {
        upCover.setVisibility(VISIBLE);
        downCover.setVisibility(GONE);
    }
}
