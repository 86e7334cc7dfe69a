/*
 * Fixed tip overlay that TopContainer shows with the back-key views; it inflates a static layout,
 * binds no children, and only toggles its own visibility.
 */
package com.lanvezo.ott.multiscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.multiscreen.R;
import com.lanvezo.ott.utils.LogUtils;

public class ReclickTipView extends RelativeLayout implements IViewBase {


    private IBaseControl mIBaseControl = null;

    public ReclickTipView(Context context) {
        super(context);
        initView();
    }

    public ReclickTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReclickTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflated into this layout by every constructor; nothing inside is looked up, so the tip
     * content is entirely defined by the layout.
     */
    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.reclick_tip_view, this, true);
    }

    /**
     * Returns itself typed as IViewBase; the class implements no narrower view interface.
     */
    @Override
    public IViewBase getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void hide() {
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
     * Logs before becoming visible; TopContainer.isShowBackKeyView reads this view's visibility.
     */
    @Override
    public void show() {
        LogUtils.debug("ReclickTipView", "ReclickTipView show");
        setVisibility(VISIBLE);
    }
}
