package com.lanvezo.online.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.ProgrammeHorizontalAdapter;
import com.lanvezo.online.movieplayer.view.MovieTitleView;
import com.lanvezo.online.movieplayer.view.ReclickTipView;
import com.lanvezo.online.movieplayer.view.TimeView;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.utils.ImageUtils;

import java.util.List;

/**
 * The news page's full-screen overlay: the playing title with the clock, the exit tip, and the
 * episode strip, a horizontal row of the page's programmes that the remote opens over the video.
 * The strip pages and plays through NewsTopActionCallback; the page keeps the lists in step.
 */
public class NewsTopContainer extends FrameLayout implements IViewBase {

    public interface NewsTopActionCallback {
        /** Left on the strip's first programme: the page before. */
        void onPageLeft();

        /** Right on the strip's last programme: the next page. */
        void onPageRight();

        /** OK on a programme of the strip. */
        void onPlay(int position);

        /** The strip closed with this programme selected. */
        void onHide(int curSelectedIndex);
    }

    private final MovieTitleView mTitleView;
    private final TimeView mTimeView;
    private final ReclickTipView mExitTipsView;
    private final View mEpisodeSetView;
    private final TextView mPageInfoView;
    private final Gallery mGallery;
    private ProgrammeHorizontalAdapter mAdapter;
    private NewsTopActionCallback mCallback;

    public NewsTopContainer(Context context) {
        super(context);
        // The page adds it to the player's root as it is: it covers the whole screen.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.news_top_container, this, true);
        mTitleView = (MovieTitleView) findViewById(R.id.movie_title_view);
        mTimeView = (TimeView) findViewById(R.id.time_view);
        mExitTipsView = (ReclickTipView) findViewById(R.id.reclick_tip_view);
        mEpisodeSetView = findViewById(R.id.news_episode_set);
        mPageInfoView = (TextView) findViewById(R.id.news_episode_page_info);
        mGallery = (Gallery) findViewById(R.id.item_container);
        mTitleView.hide();
        mTimeView.hide();
        mExitTipsView.hide();
        mEpisodeSetView.setVisibility(GONE);

        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallback != null) {
                    mCallback.onPlay(position);
                }
                hideEpisodeSetView();
            }
        });
        mGallery.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the strip and stays on the page, so the page never sees it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hideEpisodeSetView();
                    }
                    return true;
                }
                if (event.getAction() != KeyEvent.ACTION_DOWN || mCallback == null) {
                    return false;
                }
                int position = mGallery.getSelectedItemPosition();
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
                    mCallback.onPageLeft();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == mGallery.getCount() - 1) {
                    mCallback.onPageRight();
                    return true;
                }
                return false;
            }
        });
    }

    public void setPageActionCallback(NewsTopActionCallback callback) {
        mCallback = callback;
    }

    public void setAdapter(ProgrammeHorizontalAdapter adapter) {
        mAdapter = adapter;
        mGallery.setAdapter(adapter);
    }

    public void setSelection(int position) {
        mGallery.setSelection(position);
    }

    /** Shows "page of pages" over the strip, in the page's own format. */
    public void setPageInfo(int pageCount, int pageIndex) {
        mPageInfoView.setText(getResources().getString(R.string.news_page_info, pageIndex, pageCount));
    }

    public void setTitle(String title) {
        mTitleView.setTitle(title);
    }

    /**
     * Restyles the strip's programme at index as playing or not, only while the strip shows that
     * page (the same list), since the strip may show a page the user browsed to.
     */
    public void updateProgrammeItemState(List<Item> page, int index, int resid, boolean selected) {
        if (mAdapter == null || mAdapter.getProgrammeList() != page) {
            return;
        }
        View itemView = mGallery.getChildAt(index - mGallery.getFirstVisiblePosition());
        if (itemView instanceof TextView) {
            ImageUtils.loadRes(resid, itemView);
            if (selected) {
                ((TextView) itemView).setTextColor(0xffffffff);
            } else {
                ((TextView) itemView).setTextColor(getResources().getColorStateList(R.color.full_play_tem_color));
            }
        }
    }

    public boolean isEpisodeSetViewVisible() {
        return mEpisodeSetView.getVisibility() == VISIBLE;
    }

    /** Opens the strip on the programme at index and gives it the remote. */
    public void showEpisodeSetView(int index) {
        mEpisodeSetView.setVisibility(VISIBLE);
        mGallery.setSelection(index);
        mGallery.setFocusable(true);
        mGallery.requestFocus();
    }

    /** Closes the strip; false when it was not open. */
    public boolean hideEpisodeSetView() {
        if (!isEpisodeSetViewVisible()) {
            return false;
        }
        mEpisodeSetView.setVisibility(GONE);
        if (mCallback != null) {
            mCallback.onHide(mGallery.getSelectedItemPosition());
        }
        return true;
    }

    public boolean isExitTipsViewVisible() {
        return mExitTipsView.isShow();
    }

    public void hideExitTipsView() {
        mExitTipsView.hide();
    }

    public void showTitleTimeView() {
        mTitleView.show();
        mTimeView.show();
    }

    /** Hides the title and the clock; false when they were not shown. */
    public boolean hideTitleTimeView() {
        boolean shown = mTitleView.isShow();
        mTitleView.hide();
        mTimeView.hide();
        return shown;
    }

    @Override
    public IViewBase getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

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
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The clock ticks on a thread of its own from its first show until this.
        mTimeView.clearMessageTask();
    }
}
