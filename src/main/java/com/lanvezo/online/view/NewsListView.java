package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * The news page's list of one page of programmes. The remote's Up and Down at the list's ends are
 * paged by the page itself; a touch drag past an end, where the list cannot scroll further, asks
 * the listener for the previous or the next page.
 */
public class NewsListView extends ListView {

    public interface PullToLoadListener {
        void onPageUp();

        void onPageDown();
    }

    private PullToLoadListener mPullToLoadListener;
    private final int mTouchSlop;
    private float mDownY;

    public NewsListView(Context context) {
        this(context, null);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullToLoadListener(PullToLoadListener listener) {
        mPullToLoadListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (mPullToLoadListener != null && Math.abs(dy) > mTouchSlop) {
                    // Pulled down at the top: the page before; pulled up at the bottom: the next.
                    if (dy > 0 && !canScrollList(-1)) {
                        mPullToLoadListener.onPageUp();
                    } else if (dy < 0 && !canScrollList(1)) {
                        mPullToLoadListener.onPageDown();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
