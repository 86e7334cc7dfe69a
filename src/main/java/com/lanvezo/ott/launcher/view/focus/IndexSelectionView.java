/*
 * Shows one program's episodes in pages of twenty: a tab list on the left, whose focused row picks
 * the page, and a grid holding only that page's clips. show finds the page holding the current
 * episode, builds the grid adapter for it through showTab, then moves focus into the grid on the
 * next frame. mCurrentTab gates rebuilding, so refocusing the same tab leaves the grid alone.
 * setShown is the only place this view's visibility changes, and it reports only real changes to
 * the listener. mVideoClips is read by the tab adapter, showTab, findPositionInTab and the arrows,
 * so it must be replaced before the tab adapter is notified.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.launcher.adapter.IndexSelectionAdapter;
import com.lanvezo.ott.launcher.busevent.VideoClipPlayEvent;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.view.VerticalGridView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Episode selector of a program's floating panel. The episodes are split into tabs of
 * EPISODES_PER_TAB (1-20, 21-40, ...); the tab column on the left picks which ones the grid
 * shows. Clicking an episode posts a VideoClipPlayEvent and closes the selector; BACK closes it.
 */
public class IndexSelectionView extends RelativeLayout {

    private static final String TAG = "IndexSelectionView";
    /**
     * Page size; every tab range, tab count and grid position is derived from it.
     */
    private static final int EPISODES_PER_TAB = 20;

    @BindView(R.id.img_up_arrow)
    ImageView mImgUpArrow;
    @BindView(R.id.img_down_arrow)
    ImageView mImgDownArrow;
    @BindView(R.id.loading_circle_view)
    LoadingCircleView mLoadingView;
    @BindView(R.id.grid_episodes)
    GridView mGridEpisodes;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.recycle_tabs)
    VerticalGridView mRecycleTabs;
    @BindView(R.id.relative_content)
    RelativeLayout mRelativeContent;
    @BindView(R.id.tv_update)
    TextView mTvUpdate;

    private IVisibilityChangeListener mVisibilityChangeListener;
    private ProgramDetail mProgramDetail;
    private List<VideoClip> mVideoClips = new ArrayList<>();
    private List<EpisodeMark> mEpisodeMarks;
    private boolean mDisplayNum = true;
    /**
     * An episode number from getEpisodeIndex, handed to each page's adapter; it is not a list
     * position.
     */
    private int mCurrentIndex = 1;
    /**
     * -1 means no page is built yet; showTab skips a tab equal to this, so show and showEmpty
     * reset it to force a rebuild.
     */
    private int mCurrentTab = -1;

    /**
     * Told when the selector opens and closes, so the panel can block and restore its own focus.
     */
    public interface IVisibilityChangeListener {
        void onIndexSelectionShow();

        void onIndexSelectionHide();
    }

    public IndexSelectionView(Context context) {
        this(context, null);
    }

    public IndexSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.index_selection_view, this);
        ButterKnife.bind(this, view);
        // The tab adapter reads mVideoClips directly, so it must be notified after every
        // replacement of that list.
        mRecycleTabs.setAdapter(new TabAdapter());
        mGridEpisodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Only VideoClip items are played, and only while a program is set; after
                // showEmpty or a show without a detail, a click does nothing.
                if (item instanceof VideoClip && mProgramDetail != null) {
                    EventBus.getDefault().post(new VideoClipPlayEvent(mProgramDetail.getCode(),
                            ((VideoClip) item).getVideoCode(), mProgramDetail));
                    // The play event is posted before hide, so onIndexSelectionHide runs after the
                    // event is out.
                    hide();
                }
            }
        });
    }

    public void setVisibilityChangeListener(IVisibilityChangeListener listener) {
        mVisibilityChangeListener = listener;
    }

    /**
     * Opens the selector with nothing in it, e.g. while the episodes are being fetched.
     */
    public void showEmpty() {
        mProgramDetail = null;
        // A fresh empty list makes getTabCount 0, so the tab list has no rows and showTab rejects
        // every tab.
        mVideoClips = new ArrayList<>();
        mCurrentTab = -1;
        mTvTotal.setText("");
        mTvUpdate.setText("");
        mGridEpisodes.setAdapter(null);
        mRecycleTabs.getAdapter().notifyDataSetChanged();
        // With mCurrentTab at -1, both arrows become invisible.
        updateArrows();
        setShown(true);
    }

    public void showLoading(boolean show) {
        if (show) {
            mLoadingView.setVisibility(VISIBLE);
            mLoadingView.show();
        } else {
            mLoadingView.hide();
            mLoadingView.setVisibility(GONE);
        }
    }

    /**
     * Shows the episodes of detail with the tab of crtIndex (the episode playing now, 1-based)
     * open and that episode focused.
     */
    public void show(ProgramDetail detail, int crtIndex) {
        mProgramDetail = detail;
        // A null detail or null clip list becomes an empty list; episodes are shown as numbers
        // with no fee marks.
        show(detail == null || detail.getVideoClips() == null ? new ArrayList<VideoClip>() : detail.getVideoClips(),
                null, crtIndex, true);
    }

    /**
     * Shows these episodes, with their fee marks, as numbers or as titles; crtIndex as above.
     */
    public void show(List<VideoClip> clips, List<EpisodeMark> marks, int crtIndex, boolean displayNum) {
        // The caller's list is kept by reference; the tab ranges and pages are cut from it.
        mVideoClips = clips;
        mEpisodeMarks = marks;
        mDisplayNum = displayNum;
        mCurrentIndex = crtIndex;
        mCurrentTab = -1;
        // Clearing the grid and forcing mCurrentTab to -1 makes the showTab below rebuild, even if
        // the same tab index was open before.
        mGridEpisodes.setAdapter(null);
        updateArrows();
        int total = mVideoClips.size();
        mTvTotal.setText(getResources().getString(R.string.index_selection_total, total));
        // The update figure is the highest episode number, not the count; e.g. clips numbered 1, 2
        // and 5 give a total of 3 and an update of 5.
        int updated = 0;
        for (VideoClip clip : mVideoClips) {
            updated = Math.max(updated, clip.getEpisodeIndex());
        }
        mTvUpdate.setText(getResources().getString(R.string.index_selection_update, updated));
        mRecycleTabs.getAdapter().notifyDataSetChanged();
        int tab = 0;
        // Searches by episode number, not position; when crtIndex is absent the first tab is used.
        for (int i = 0; i < total; i++) {
            if (mVideoClips.get(i).getEpisodeIndex() == crtIndex) {
                // A clip at position 45 lands on tab 45 / 20 = 2, the page of positions 40-59.
                tab = i / EPISODES_PER_TAB;
                break;
            }
        }
        showTab(tab);
        // Keeps the tab list's selection in step; if focus then lands on that row, its showTab
        // call does nothing because mCurrentTab already equals it.
        mRecycleTabs.setSelectedPosition(tab);
        setShown(true);
        // Runs after showTab so the search covers the page just built; the result is a position
        // within that page.
        final int focusPosition = findPositionInTab(crtIndex);
        // Posted so the grid has its new adapter before it takes focus and the selection.
        mGridEpisodes.post(new Runnable() {
            @Override
            public void run() {
                mGridEpisodes.requestFocus();
                mGridEpisodes.setSelection(focusPosition);
            }
        });
    }

    public void hide() {
        setShown(false);
    }

    private void setShown(boolean shown) {
        // Compares the old visibility with the requested one before changing it, so repeated show
        // or hide calls notify only once.
        boolean changed = (getVisibility() == VISIBLE) != shown;
        setVisibility(shown ? VISIBLE : GONE);
        if (!shown) {
            // Hiding also stops the loading spinner.
            showLoading(false);
        }
        if (changed && mVisibilityChangeListener != null) {
            if (shown) {
                mVisibilityChangeListener.onIndexSelectionShow();
            } else {
                mVisibilityChangeListener.onIndexSelectionHide();
            }
        }
    }

    private int getTabCount() {
        // Ceiling division: 41 clips give (41 + 19) / 20 = 3 tabs, and 0 clips give 0.
        return (mVideoClips.size() + EPISODES_PER_TAB - 1) / EPISODES_PER_TAB;
    }

    private void showTab(int tab) {
        // Also reached from tab focus, so refocusing the open tab keeps the grid and its
        // selection.
        if (tab == mCurrentTab || tab < 0 || tab >= getTabCount()) {
            return;
        }
        mCurrentTab = tab;
        int from = tab * EPISODES_PER_TAB;
        int to = Math.min(from + EPISODES_PER_TAB, mVideoClips.size());
        // A copy of one page: tab 2 of 45 clips holds positions 40 to 44.
        List<VideoClip> clips = new ArrayList<>(mVideoClips.subList(from, to));
        // Each page gets a new adapter, given the fee marks, the current episode number and the
        // display mode.
        mGridEpisodes.setAdapter(new IndexSelectionAdapter(getContext(), clips, mEpisodeMarks, mCurrentIndex, mDisplayNum));
        updateArrows();
        LogUtils.debug(TAG, "showTab " + tab + " episodes " + from + "-" + to);
    }

    private int findPositionInTab(int episodeIndex) {
        // With no page built (-1) it searches page 0; it returns 0 when the episode is not on the
        // page.
        int from = Math.max(mCurrentTab, 0) * EPISODES_PER_TAB;
        int to = Math.min(from + EPISODES_PER_TAB, mVideoClips.size());
        for (int i = from; i < to; i++) {
            if (mVideoClips.get(i).getEpisodeIndex() == episodeIndex) {
                return i - from;
            }
        }
        return 0;
    }

    private void updateArrows() {
        mImgUpArrow.setVisibility(mCurrentTab > 0 ? VISIBLE : INVISIBLE);
        // The down arrow shows only when a page is open and it is not the last one, so with no
        // page both arrows are hidden.
        mImgDownArrow.setVisibility(mCurrentTab >= 0 && mCurrentTab < getTabCount() - 1 ? VISIBLE : INVISIBLE);
    }

    /**
     * BACK closes the selector; every other key goes to the tabs and the grid.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both the down and up BACK events are consumed so nothing below reacts; only the up
            // event closes the view.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hide();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * One row per tab, titled with its episode range; focusing a row shows its episodes.
     */
    private class TabAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ChannelViewHolder holder = ChannelViewHolder.createViewHolder(getContext(), parent,
                    R.layout.index_selection_tab_item);
            holder.getConvertView().setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setSelected(hasFocus);
                    if (hasFocus) {
                        // getAdapterPosition can be -1 for a row that is no longer bound; showTab
                        // rejects negative tabs.
                        showTab(holder.getAdapterPosition());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            int from = position * EPISODES_PER_TAB;
            int to = Math.min(from + EPISODES_PER_TAB, mVideoClips.size());
            // Labels use the episode numbers of the page's first and last clips, e.g. "21-40", not
            // list positions.
            int first = mVideoClips.get(from).getEpisodeIndex();
            int last = mVideoClips.get(to - 1).getEpisodeIndex();
            holder.setText(R.id.tv_tab, first + "-" + last);
        }

        @Override
        public int getItemCount() {
            return getTabCount();
        }
    }
}
