/*
 * Top overlay of the player, built from one layout holding a movie title, reclick tip, clock,
 * up/down covers and pause ad. Each child starts hidden, and public methods show or hide fixed
 * groups: the back-key group is tip, title and both covers, the pause group is title, clock and
 * upper cover. The control given to setIBaseControl is forwarded to each child.
 */
package com.lanvezo.ott.multiscreen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.multiscreen.R;
import com.lanvezo.ott.utils.LogUtils;

/**
 * class: TopContainer
 * description: describe top container operation methods.
 *
 */
public class TopContainer extends FrameLayout implements ITopContainer {
    public IMovieTitleView mMovieTitleView;
    private IViewBase mReclickTipView;
    private ITimeView mTimeView;
    private IUpDownCoverView mUpDownCover;

    private int mItemDisplayTemplate;
    private IBaseControl mBaseControl;
    public IAdView mAdView;

    public TopContainer(Context context, int itemDisplayTemplate) {
        super(context);
        this.mItemDisplayTemplate = itemDisplayTemplate;
        initView();
    }

    public TopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Casts to the concrete classes, so the layout must use MovieTitleView, ReclickTipView,
     * TimeView, UpDownCoverView and AdView under these ids or a ClassCastException is thrown; all
     * children start hidden, so nothing shows until a show method is called.
     */
    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.multiscreen_top_container, this, true);
        if (null == mMovieTitleView) {
            mMovieTitleView = (MovieTitleView) findViewById(R.id.movie_title_view);
            mMovieTitleView.hide();
        }
        if (null == mReclickTipView) {
            mReclickTipView = (ReclickTipView) findViewById(R.id.reclick_tip_view);
            mReclickTipView.hide();
        }
        if (null == mTimeView) {
            mTimeView = (TimeView) findViewById(R.id.time_view);
            mTimeView.hide();
        }
        if (null == mUpDownCover) {
            mUpDownCover = (UpDownCoverView) findViewById(R.id.up_down_cover_view);
            mUpDownCover.hide();
        }
        if(null == mAdView) {
            mAdView = (AdView) findViewById(R.id.ad_view);
            // Closing the ad only hides it; the picture stays set for the next showPauseADView.
            mAdView.setCloseBtnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdView.hide();
                }
            });
            mAdView.hide();
        }
    }

    @Override
    public void showPauseADView(){
        mAdView.show();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IViewBase getInterface() {
        return getTypedInterface();
    }

    public ITopContainer getTypedInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the container's layout space, unlike the children, which use GONE.
     */
    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mBaseControl = ctrl;
        mTimeView.setIBaseControl(mBaseControl);
        mAdView.setIBaseControl(mBaseControl);
        mMovieTitleView.setIBaseControl(mBaseControl);
        mReclickTipView.setIBaseControl(mBaseControl);
        mTimeView.setIBaseControl(mBaseControl);
        mUpDownCover.setIBaseControl(mBaseControl);
    }

    @Override
    public void showBackKeyView() {
        LogUtils.debug("TopContainer", "into showBackKeyView");
        mReclickTipView.show();
        mMovieTitleView.show();
        mUpDownCover.show();
    }

    @Override
    public void hideBackKeyView() {
        mReclickTipView.hide();
        mMovieTitleView.hide();
        mUpDownCover.hide();
    }

    /**
     * Uses the tip's visibility as the marker for the whole back-key group, since only
     * showBackKeyView and hideBackKeyView change it.
     */
    @Override
    public boolean isShowBackKeyView() {
        return mReclickTipView.isShow();
    }

    /**
     * Hides title and covers but leaves the tip visible, so isShowBackKeyView still reports true.
     */
    @Override
    public void hideUpDownKeyView() {
        mMovieTitleView.hide();
        mUpDownCover.hide();
    }

    /**
     * Shows only the upper cover, not the lower one; the pause ad is shown separately by
     * showPauseADView.
     */
    @Override
    public void showPauseView() {
        mMovieTitleView.show();
        mTimeView.show();
        mUpDownCover.showUp();
    }

    /**
     * Also hides the ad, so leaving pause clears it; hiding leaves the clock's tick loop running
     * until clearMessageTask.
     */
    @Override
    public void hidePauseView() {
        mMovieTitleView.hide();
        mTimeView.hide();
        mAdView.hide();
        mUpDownCover.hide();
    }

    @Override
    public void setAd(Drawable picDraw){
        mAdView.setAdPic(picDraw);
    }
    /**
     * The clock is only shown by showPauseView, so its visibility marks the pause state.
     */
    @Override
    public boolean isShowPauseView() {
        return mTimeView.isShow();
    }

    @Override
    public void setMovieTitle(String text) {
        mMovieTitleView.setTitle(text);
    }

    /**
     * Delegates to the clock so its background tick loop and queued messages stop.
     */
    @Override
    public void clearMessageTask() {
        if (null != mTimeView) {
            mTimeView.clearMessageTask();
        }
    }
}
