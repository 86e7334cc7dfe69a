package com.lanvezo.online.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.LiveItemInfo;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;

/**
 * A live item of the topic live strip (the root of topic_livealbum_liveview_item): its title, its
 * hours and whether it is live now, on the server's clock. Its tag, a LiveItemInfo, says what the
 * strip opens for it. While it follows the clock it turns live at its start and, at its end, tells
 * its listener that it is over.
 */
public class LiveItemView extends LinearLayout {

    /** Told when the item's live is over. */
    public interface LivePlayFinishListener {
        void onLivePlayFinishListener();
    }

    private TextView mTitle;
    private TextView mTime;
    private TextView mStatus;
    private final LiveItemInfo mInfo = new LiveItemInfo();
    private boolean mFollowClock;
    private LivePlayFinishListener mListener;

    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public LiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.live_item_title);
        mTime = (TextView) findViewById(R.id.live_item_time);
        mStatus = (TextView) findViewById(R.id.live_item_status);
    }

    /**
     * @param followClock whether the item turns live and ends with the clock
     * @param style       the item's look; the strip has one, 0
     */
    public void bindData(AlbumItem item, boolean followClock, int style) {
        mInfo.mItemType = item.getItemType();
        mInfo.mItemCode = item.getItemCode();
        mInfo.mStartTime = item.getStartTime();
        mInfo.mEndTime = item.getEndTime();
        setTag(mInfo);
        mTitle.setText(item.getTitle());
        mTime.setText(getResources().getString(R.string.topic_live_item_time, hours(item.getStartTime()),
                hours(item.getEndTime())));
        mFollowClock = followClock;
        update();
    }

    public void setLivePlayFinishListener(LivePlayFinishListener listener) {
        mListener = listener;
    }

    /** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time. */
    private static String hours(String time) {
        return time != null && time.length() >= 16 ? time.substring(11, 16) : "";
    }

    private void update() {
        removeCallbacks(mUpdate);
        ServerSystemTimeUtil clock = ServerSystemTimeUtil.getInstance();
        long now = clock.getServerSystemTime();
        long start = clock.strToDateLong(mInfo.mStartTime).getTime();
        long end = clock.strToDateLong(mInfo.mEndTime).getTime();
        mInfo.mIsonPlaying = now >= start && now < end;
        mStatus.setText(mInfo.mIsonPlaying ? R.string.status_playing : R.string.ordered_status_unstart);
        if (!mFollowClock) {
            return;
        }
        if (now >= end) {
            if (mListener != null) {
                mListener.onLivePlayFinishListener();
            }
        } else {
            postDelayed(mUpdate, (now < start ? start : end) - now);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mUpdate);
    }
}
