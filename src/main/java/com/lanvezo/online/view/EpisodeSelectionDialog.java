/*
 * Builder collects the settings, and build() hands them to the private constructor, which inflates
 * and binds the layout, orders the clips and passes them to the IndexSelectionView, then writes
 * the totals line and the update line. A click on an episode dismisses the dialog and then calls
 * the builder's item listener. The selector hiding itself calls cancel(). The only shared state is
 * mCancelled: cancel() sets it before dismissing, and dismiss() passes it to the cancel listener
 * once, on the showing-to-hidden change.
 */
package com.lanvezo.online.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.launcher.view.focus.IndexSelectionView;
import com.lanvezo.widget.view.VerticalGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The detail page's episode chooser: the episode selector (tabs of episodes, the last watched one
 * marked) in a dialog, titled with the episode totals. A clicked episode goes to the page's
 * listener and closes the dialog; BACK cancels it. Either way the cancel listener hears whether it
 * was cancelled.
 */
public class EpisodeSelectionDialog extends Dialog implements IndexSelectionView.IVisibilityChangeListener {

    public interface OnCancelListener {
        /**
         * byBackOrCancel is true when the dialog closed through cancel(), and false when it closed
         * through a plain dismiss() such as an episode click.
         */
        void onCancel(boolean byBackOrCancel);
    }

    /**
     * These views are assigned by ButterKnife.bind in the constructor, so they are set before any
     * other line of the constructor uses them.
     */
    TextView mTvTotal;
    TextView mTvUpdate;
    VerticalGridView mRecycleTabs;
    LinearLayout mLinearContainer;
    ImageView mImgUpArrow;
    ImageView mImgDownArrow;
    GridView mGridEpisodes;

    private final OnCancelListener mOnCancelListener;
    /**
     * cancel() is the only place that sets this, and it never goes back to false, so dismiss()
     * reports true for every dismissal after a cancel.
     */
    private boolean mCancelled;

    private EpisodeSelectionDialog(Activity activity, final Builder builder) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(activity).inflate(R.layout.episode_selection_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        mOnCancelListener = builder.mOnCancelListener;

        // The clips are copied, so reversing for descending order never reorders the caller's
        // list. If setVideoClips was given null, this copy throws NullPointerException.
        List<VideoClip> clips = new ArrayList<>(builder.mVideoClips);
        if (!builder.mDisplayAsc) {
            Collections.reverse(clips);
        }
        IndexSelectionView selection = (IndexSelectionView) view.findViewById(R.id.index_selection);
        selection.setVisibilityChangeListener(this);
        selection.show(clips, builder.mEpisodeMarks, builder.mLastWatchEpisode, builder.mDisplayNum);

        mTvTotal.setText(activity.getString(R.string.detail_video_episode_title_format, builder.mTotalEpisode));
        // There are three cases. Total 40 with update 40 shows the complete text. Total 40 with
        // update 12 shows the update number "12" when mDisplayUpdateNum is set, and otherwise the
        // update episode's title. If neither count was set, both are 0 and the complete text wins.
        if (builder.mTotalEpisode == builder.mUpdateEpisodeNum) {
            mTvUpdate.setText(R.string.poster_episode_total);
        } else if (builder.mDisplayUpdateNum) {
            mTvUpdate.setText(activity.getString(R.string.poster_episode_update_to, "" + builder.mUpdateEpisodeNum));
        } else {
            mTvUpdate.setText(activity.getString(R.string.video_update_to, builder.mUpdateEpisodeTitle));
        }

        mGridEpisodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The dialog is dismissed before the item listener runs, so the cancel listener
                // has already heard false when the page handles the click.
                dismiss();
                if (builder.mOnItemClickListener != null) {
                    builder.mOnItemClickListener.onItemClick(parent, item, position, id);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // The flag must be set before super.cancel(), because Dialog.cancel() leads to dismiss(),
        // which reads it.
        mCancelled = true;
        super.cancel();
    }

    @Override
    public void dismiss() {
        // isShowing() is read before super.dismiss() clears it. Because of this, dismissing a
        // hidden dialog, or dismissing twice, never calls the listener again.
        boolean showing = isShowing();
        super.dismiss();
        if (showing && mOnCancelListener != null) {
            mOnCancelListener.onCancel(mCancelled);
        }
    }

    @Override
    public void onIndexSelectionShow() {
    }

    /**
     * The selector hides itself on BACK, which cancels the dialog.
     */
    @Override
    public void onIndexSelectionHide() {
        cancel();
    }

    /**
     * Unset options default to numbered episodes, a numeric update, ascending order and an empty
     * clip list. The listeners default to none.
     */
    public static class Builder {
        private int mUpdateEpisodeNum;
        private String mUpdateEpisodeTitle;
        private int mTotalEpisode;
        private int mLastWatchEpisode;
        private AdapterView.OnItemClickListener mOnItemClickListener;
        private List<VideoClip> mVideoClips = new ArrayList<>();
        private List<EpisodeMark> mEpisodeMarks;
        private boolean mDisplayNum = true;
        private boolean mDisplayUpdateNum = true;
        private boolean mDisplayAsc = true;
        private OnCancelListener mOnCancelListener;

        public Builder setUpdateEpisodeNum(int updateEpisodeNum) {
            mUpdateEpisodeNum = updateEpisodeNum;
            return this;
        }

        public Builder setUpdateEpisodeTitle(String updateEpisodeTitle) {
            mUpdateEpisodeTitle = updateEpisodeTitle;
            return this;
        }

        public Builder setTotalEpisode(int totalEpisode) {
            mTotalEpisode = totalEpisode;
            return this;
        }

        public Builder setLastWatchEpisode(int lastWatchEpisode) {
            mLastWatchEpisode = lastWatchEpisode;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            mOnItemClickListener = listener;
            return this;
        }

        public Builder setVideoClips(List<VideoClip> videoClips) {
            // The list is kept by reference, and only the dialog's constructor copies it.
            mVideoClips = videoClips;
            return this;
        }

        public Builder setEpisodeMarks(List<EpisodeMark> episodeMarks) {
            mEpisodeMarks = episodeMarks;
            return this;
        }

        /**
         * Episodes as numbers (or titles), the update as a number (or the episode's title), and
         * in ascending (or descending) order.
         */
        public Builder setDisplayCustoms(boolean displayNum, boolean displayUpdateNum, boolean displayAsc) {
            mDisplayNum = displayNum;
            mDisplayUpdateNum = displayUpdateNum;
            mDisplayAsc = displayAsc;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public EpisodeSelectionDialog build(Activity activity) {
            // Each call builds a new dialog from the builder's current values, so one builder can
            // produce several dialogs.
            return new EpisodeSelectionDialog(activity, this);
        }
    }
}
