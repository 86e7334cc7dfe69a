package com.lanvezo.online.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.TopicTopViewItemAdapter;
import com.lanvezo.online.movieplayer.view.TimeView;

/**
 * The top overlay of the topic news player (TopicNewsActivity) in full screen: the playing piece's
 * title and the clock over a strip of the album's loaded pieces. The strip takes no focus of its
 * own: its focus is the adapter's focus position, which the keys the activity passes on move. Left
 * and Right move it, OK plays the piece on release (so the release does not reach the player as a
 * pause); moving before the first piece, or past the last while the album has more, asks the
 * listener for the page before or after.
 */
public class TopViewInTopicNews extends RelativeLayout implements IViewBase {

    /** What the strip asks of the page. */
    public interface OnPositionListener {
        /** Focus left the loaded pieces: -1 before the first, or the position after the last. */
        void onNextPosition(int currentPosition);

        /** OK on the piece at this position of the loaded pieces. */
        void onPositionKeyDown(int currentPosition);
    }

    private final TextView mTitle;
    private final TimeView mTime;
    private final RecyclerView mStrip;
    private TopicTopViewItemAdapter mAdapter;
    private OnPositionListener mOnPositionListener;

    public TopViewInTopicNews(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.topic_news_top_view, this, true);
        mTitle = (TextView) findViewById(R.id.topic_news_top_title);
        mTime = (TimeView) findViewById(R.id.topic_news_top_time);
        mStrip = (RecyclerView) findViewById(R.id.topic_news_top_strip);
        mStrip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setAdapter(TopicTopViewItemAdapter adapter) {
        mAdapter = adapter;
        mStrip.setAdapter(adapter);
    }

    public void setOnPositionListener(OnPositionListener listener) {
        mOnPositionListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void scrollToPosition(int position) {
        if (position >= 0) {
            mStrip.scrollToPosition(position);
        }
    }

    public void hideRecyclerView() {
        mStrip.setVisibility(GONE);
    }

    public void showTitleTimeView() {
        mTitle.setVisibility(VISIBLE);
        mTime.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAdapter == null) {
            return false;
        }
        int position = mAdapter.getFocusPosition();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveTo(position - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveTo(position + 1);
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mAdapter != null && mOnPositionListener != null
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            mOnPositionListener.onPositionKeyDown(mAdapter.getFocusPosition());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void moveTo(int position) {
        if (position < 0 || position >= mAdapter.getItemCount()) {
            // Past the last piece only while the album has more than is loaded: the page asks
            // the server for the page after the loaded ones whatever position it is given.
            if (mOnPositionListener != null
                    && (position < 0 || mAdapter.getItemCount() < mAdapter.getTotalLength())) {
                mOnPositionListener.onNextPosition(position < 0 ? -1 : position);
            }
            return;
        }
        mAdapter.setFocusePosition(position);
        mAdapter.notifyDataSetChanged();
        mStrip.scrollToPosition(position);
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
        mStrip.setVisibility(VISIBLE);
        showTitleTimeView();
        setVisibility(VISIBLE);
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
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The clock ticks on a thread of its own from its first show until this.
        mTime.clearMessageTask();
    }
}
