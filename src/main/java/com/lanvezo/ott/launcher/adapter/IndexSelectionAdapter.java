/*
 * Fills an episode picker with VideoClip rows. Each row shows either the episode number or a title
 * and description, chosen by a flag fixed at construction. Each row also shows an optional fee
 * mark image, found by matching the clip's mark id against the EpisodeMark list. The row whose
 * episode index equals the last-watched index gets a highlight background, and the default -1
 * highlights no row.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexSelectionAdapter extends BaseAdapter {
    private Context mContext;
    private int mLastWatchIndex = -1;
    private List<VideoClip> mCurTabVideoClips = new ArrayList<VideoClip>();
    private List<EpisodeMark> mEpisodeMarks = new ArrayList<EpisodeMark>();
    private boolean mIsDisplayNum = true;

    public IndexSelectionAdapter(Context context, List<VideoClip> curTabVideoClips,
                                 List<EpisodeMark> episodeMarks, int lastWatchIndex, boolean isDisplayNum) {
        mContext = context;
        // The lists passed in replace the empty defaults, so a null clip list makes getCount
        // throw.
        mCurTabVideoClips = curTabVideoClips;
        mEpisodeMarks = episodeMarks;
        mLastWatchIndex = lastWatchIndex;
        mIsDisplayNum = isDisplayNum;
    }

    @Override
    public int getCount() {
        return mCurTabVideoClips.size();
    }

    @Override
    public Object getItem(int position) {
        return mCurTabVideoClips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is picked only when a row is inflated. Reuse is consistent only because
        // mIsDisplayNum never changes after construction.
        if (convertView == null) {
            if(mIsDisplayNum) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.episode_selection_item_num, parent, false);
            }else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.episode_selection_item_desc, parent, false);
            }
        }
        VideoClip clip = mCurTabVideoClips.get(position);
        int index = clip.getEpisodeIndex();
        // The row's view id becomes the episode index, not the list position. For example, a clip
        // for episode 12 in position 0 gets id 12.
        convertView.setId(index);

        if(mIsDisplayNum) {
            TextView tv_Num = (TextView) convertView.findViewById(R.id.tv_num);
            tv_Num.setText(String.valueOf(index));
        }else {
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            tv_title.setText(clip.getVideoTitle());
            tv_desc.setText(clip.getVideoDesc());
        }

        ImageView img_mark = (ImageView) convertView.findViewById(R.id.img_fee_mark);
        // Clears any mark left from the clip this recycled view showed before, so an old image
        // cannot remain while the new one loads or when there is none.
        img_mark.setImageDrawable(null);
        String markId = clip.getMarkId();
        String markUrl = getMarkUrl(markId);
        if (!TextUtils.isEmpty(markUrl)) {
            ImageUtils.loadImageView(markUrl, img_mark);
            img_mark.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the mark's space, so rows with and without marks
            // keep the same layout.
            img_mark.setVisibility(View.INVISIBLE);
        }

        // Compared against the episode index, so with lastWatchIndex 12 the highlighted row is the
        // one holding episode 12, wherever it sits in the list.
        if (mLastWatchIndex == index) {
            convertView.setBackgroundResource(R.drawable.episode_selection_num_watched);
        } else {
            convertView.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }

    /**
     * Returns "" when the mark id is empty, the mark list is null or empty, or no mark matches.
     * Otherwise it returns the picture of the first mark with that id, which may itself be empty
     * and then hides the image.
     */
    private String getMarkUrl(String markId) {
        String markUrl = "";
        if(TextUtils.isEmpty(markId) || mEpisodeMarks==null || mEpisodeMarks.size()<=0) {
            return markUrl;
        }
        for(EpisodeMark episodeMark : mEpisodeMarks) {
            if(markId.equals(episodeMark.getId())) {
                markUrl = episodeMark.getPic();
                break;
            }
        }
        return markUrl;
    }
}
