/*
 * Hosts the player's top-layer overlays (title, tips, episode chooser, pause ad, clock and the
 * up/down cover), all inflated from one layout, and shows or hides them in fixed groups.
 * initView() binds every child and hides it, so all groups start hidden, and setIBaseControl()
 * then passes the player controller down to each child. The back-key, up/down-key and pause groups
 * share the title view and the cover. Each isShow* query checks only the child that belongs to its
 * group alone. clearMessageTask() forwards to the children that run timed work.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.multiscreen.view.IAdView;
import com.lanvezo.ott.multiscreen.view.ITimeView;
import com.lanvezo.ott.multiscreen.view.IUpDownCoverView;

public class TopContainer extends FrameLayout implements ITopContainer {

	// 上下翻遮罩层对象
	private IUpDownCoverView mUpDownCover;
	// 电影标题
	public IMovieTitleView mMovieTitleView;
	// 遥控器双击返回按钮辅助信息显示
	private IViewBase mReclickTipView;
	// 暂停时间显示
	private ITimeView mTimeView;
	/**
	 * Declared as ITimeView but bound to the op_tip_view child, so its clearMessageTask() is
	 * forwarded along with the clock's.
	 */
	private ITimeView mOpTipView;
	// 选集对象
	public ITVchooseView mTVchooseView;
	// 广告对象
	public IAdView mAdView;
	// 播放器控制类对象
	private IBaseControl mBaseControl;

	private INextEpisodeTipView mNextEpisodeTipView;
	// 选集UI设置
	private int mItemDisplayTemplate;
	// 选集是否按升序显示
	private boolean mItemDisplayAsc = true;

	public IViewBase getInterface() {
		return getSelfInterface();
	}

	/**
	 * Stores the episode chooser's template and sort order before initView() so the chooser
	 * receives them; the layout-based constructors leave the template at 0 and the order
	 * ascending.
	 */
	public TopContainer(Context context, int templatePN, boolean ascPN) {
		super(context);
		mItemDisplayTemplate = templatePN;
		mItemDisplayAsc = ascPN;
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
	 * Each child is looked up by id and cast to its concrete class, so the layout must give every
	 * id that class or a ClassCastException follows. Every child is hidden right after binding, so
	 * no overlay shows even while the container itself is visible.
	 */
	private void initView() {
		Context context = getContext();
		LayoutInflater.from(context).inflate(R.layout.top_container, this, true);
		if (null == mMovieTitleView) {
			mMovieTitleView = (MovieTitleView) this.findViewById(R.id.movie_title_view);
			mMovieTitleView.hide();
		}
		if (null == mReclickTipView) {
			mReclickTipView = (ReclickTipView) this.findViewById(R.id.reclick_tip_view);
			mReclickTipView.hide();
		}
		if (null == mOpTipView) {
			mOpTipView = (OpTipView) this.findViewById(R.id.op_tip_view);
			mOpTipView.hide();
		}
		if (null == mNextEpisodeTipView) {
			mNextEpisodeTipView = (NextEpisodeTipView) this.findViewById(R.id.next_tip_view);
			mNextEpisodeTipView.hide();
		}
		if (null == mTVchooseView) {
			mTVchooseView = (TVchooseView) this.findViewById(R.id.tv_choose_view);
			mTVchooseView.setItemDisplayTemplate(mItemDisplayTemplate);
			mTVchooseView.setItemDisplayAsc(mItemDisplayAsc);
			mTVchooseView.hide();
		}
		if (null == mAdView) {
			mAdView = (AdView) this.findViewById(R.id.ad_view);
			// The ad's close button hides only the ad and leaves the rest of the pause group
			// shown.
			mAdView.setCloseBtnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mAdView.hide();
				}
			});
			mAdView.hide();
		}
		if (null == mTimeView) {
			mTimeView = (TimeView) this.findViewById(R.id.time_view);
			mTimeView.hide();
		}
		if (null == mUpDownCover) {
			mUpDownCover = (UpDownCoverView) this.findViewById(R.id.up_down_cover_view);
			mUpDownCover.hide();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#getView()
	 */
	@Override
	public View getView() {
		return this;
	}

	public ITopContainer getSelfInterface() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#show()
	 */
	@Override
	public void show() {
		setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#hide()
	 */
	@Override
	public void hide() {
		// INVISIBLE rather than GONE keeps the container's space in the layout; the children keep
		// their own visibility and reappear as they were on show().
		setVisibility(View.INVISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#isShow()
	 */
	@Override
	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanvezo.baseplayer.view.IViewBase#setIBaseControl(com.lanvezo.baseplayer
	 * .view.IBaseControl)
	 */
	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		// Children are bound in initView(), so each field here is already set; this class only
		// stores the controller and passes it on.
		this.mBaseControl = ctrl;
		mTimeView.setIBaseControl(mBaseControl);
		mMovieTitleView.setIBaseControl(mBaseControl);
		mReclickTipView.setIBaseControl(mBaseControl);
		mOpTipView.setIBaseControl(mBaseControl);
		mNextEpisodeTipView.setIBaseControl(mBaseControl);
		mTVchooseView.setIBaseControl(mBaseControl);
		mAdView.setIBaseControl(mBaseControl);
		mTimeView.setIBaseControl(mBaseControl);
		mUpDownCover.setIBaseControl(mBaseControl);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#showBackKeyView()
	 */
	@Override
	public void showBackKeyView() {
		LogUtils.debug(TopContainer.class.getSimpleName(), "into showBackKeyView", new Object[] {});
		this.mReclickTipView.show();
		this.mMovieTitleView.show();
		this.mUpDownCover.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#hideBackKeyView()
	 */
	@Override
	public void hideBackKeyView() {
		// Title and cover are shared with the up/down and pause groups, so hiding this group also
		// hides them for any of those still shown.
		this.mReclickTipView.hide();
		this.mMovieTitleView.hide();
		this.mUpDownCover.hide();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#isShowBackKeyView()
	 */
	@Override
	public boolean isShowBackKeyView() {
		// Only the reclick tip belongs to this group alone, so its visibility stands for the whole
		// group.
		return this.mReclickTipView.isShow();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#showNextTipView(int)
	 */
	@Override
	public void showNextTipView(int nextEpisodeNum) {
		// The tip text is set before show() so the view never appears with the previous number or
		// title.
		this.mNextEpisodeTipView.setTipText(nextEpisodeNum);
		this.mNextEpisodeTipView.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanvezo.online.movieplayer.view.ITopContainer#showNextTipView(java.lang.String)
	 */
	@Override
	public void showNextTipView(String nextEpisodeTitle) {
		this.mNextEpisodeTipView.setTipText(nextEpisodeTitle);
		this.mNextEpisodeTipView.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#hideNextTipView()
	 */
	@Override
	public void hideNextTipView() {
		this.mNextEpisodeTipView.hide();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#showUpDownKeyView()
	 */
	@Override
	public void showUpDownKeyView() {
		this.mTVchooseView.show();
		this.mMovieTitleView.show();
		this.mUpDownCover.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#hideUpDownKeyView()
	 */
	@Override
	public void hideUpDownKeyView() {
		this.mTVchooseView.hide();
		this.mMovieTitleView.hide();
		this.mUpDownCover.hide();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#isShowUpDownKeyView()
	 */
	@Override
	public boolean isShowUpDownKeyView() {
		// Judged by the chooser alone, since title and cover may be shown by another group.
		return this.mTVchooseView.isShow();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#showPauseView()
	 */
	@Override
	public void showPauseView() {
		this.mMovieTitleView.show();
		this.mTimeView.show();
		// Only the upper cover is shown while paused, unlike the full cover of the key groups.
		this.mUpDownCover.showUp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#showPauseADView()
	 */
	@Override
	public void showPauseADView() {
		// The pause ad is shown apart from showPauseView(); hidePauseView() hides it along with
		// the pause group.
		this.mAdView.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#hidePauseView()
	 */
	@Override
	public void hidePauseView() {
		this.mMovieTitleView.hide();
		this.mTimeView.hide();
		this.mAdView.hide();
		// Hides the whole cover, not only the upper half that showPauseView() showed.
		this.mUpDownCover.hide();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#isShowPauseView()
	 */
	@Override
	public boolean isShowPauseView() {
		// The clock is the child that only the pause group shows, so it alone decides this result.
		return this.mTimeView.isShow();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#setMovieTitle(java.lang.String
	 * )
	 */
	@Override
	public void setMovieTitle(String title) {
		mMovieTitleView.setTitle(title);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanvezo.online.movieplayer.view.ITopContainer#setAd(android.graphics.drawable
	 * .Drawable)
	 */
	@Override
	public void setAd(Drawable adPic) {
		mAdView.setAdPic(adPic);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanvezo.online.movieplayer.view.ITopContainer#setTotalEpisode(com.lanvezo.ott.
	 * data.entity.onlinevideo.ItemDetail)
	 */
	@Override
	public void setTotalEpisode(ItemDetail item) {
		// A null item is ignored, leaving the chooser's episode list unchanged.
		if (null != item) {
			mTVchooseView.setTotalEpisode(item);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.ITopContainer#setCrtEpisode(int)
	 */
	@Override
	public void setCrtEpisode(int nEpisode) {
		mTVchooseView.setCrtEpisode(nEpisode);

	}

	@Override
	public void clearMessageTask() {
		// Forwards to the three children that own queued messages or tasks: the clock, the episode
		// chooser and the op tip. The other children have nothing to clear.
		if (mTimeView != null) {
			mTimeView.clearMessageTask();
		}
		if (mTVchooseView != null) {
			mTVchooseView.clearMessageTask();
		}
		if (mOpTipView != null) {
			mOpTipView.clearMessageTask();
		}
	}

	@Override
	public void showOpTipView() {
		if (mOpTipView != null) {
			// Shows the op tip on its own without changing any other child.
			mOpTipView.show();
		}
	}
}
