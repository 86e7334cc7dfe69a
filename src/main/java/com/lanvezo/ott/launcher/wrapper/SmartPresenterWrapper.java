/*
 * Tracks the current stream view and switches views by numeric tag, leaving view lookup and
 * playback control to a SmartChannelPresenter set through setSmartPresenter. The tags map to view
 * types: 0 loading, 1 recommend pool, 2 video stream, 3 media player, and -1 for none.
 * switchFragmts hides the current view, then either finishes the host activity or fetches and
 * shows the target view. It passes along two pending flags that showErrorToast or the setters
 * raise and that each completed switch clears. setSmartPresenter must run before onDestroy or any
 * switch to a showable tag, since both dereference the presenter.
 */
package com.lanvezo.ott.launcher.wrapper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.contract.StreamContract;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.LogUtils;

public class SmartPresenterWrapper
    implements StreamContract.BaseLauncherPresenter, StreamContract.BasePresenterBridge, StreamContract.LauncherPresenterBridge {
    /**
     * Null until setView accepts a loading view or a switch shows a view.
     */
    protected StreamContract.View mCrtView;
    private StreamContract.SmartChannelPresenter mSmartPresenter;
    /**
     * Pending flags for the next view shown. showErrorToast sets both to true while the media
     * player is current.
     */
    protected boolean mChannelSwitchedInPlayView;
    protected boolean mContentChangedInPlayView;
    private Activity mHostActivity;

    public SmartPresenterWrapper(Activity hostActivity) {
        mHostActivity = hostActivity;
    }

    @Override
    public void setView(StreamContract.View tView) {
        // Views of any other type are ignored, so only a loading view can become current through
        // this method.
        if (tView instanceof StreamContract.LoadingView) {
            mCrtView = tView;
        }
    }

    public void stopPlayer() {
        if (mSmartPresenter != null) {
            mSmartPresenter.stopPlayer();
        }
    }

    public void resumePlay() {
        if (mSmartPresenter != null) {
            mSmartPresenter.resumePlay();
        }
    }

    public boolean isPlayerStartPlay() {
        if (mSmartPresenter != null) {
            return mSmartPresenter.isPlayerStartPlay();
        }
        return false;
    }

    @Override
    public void switchFragmts(int fromViewType, int toViewType) {
        switchFragmts(fromViewType, toViewType, false);
    }

    public void switchFragmts(int fromViewType, int toViewType, boolean isSeparateMode) {
        LogUtils.debug("SmartPresenterWrapper", "switchFragmts " + fromViewType + "|" + toViewType);
        switchFragmts(fromViewType, toViewType, isSeparateMode, "", "");
    }

    public void switchFragmts(int fromViewType, int toViewType, boolean isSeparateMode,
                              String uri, String programCode) {
        LogUtils.debug("SmartPresenterWrapper", "switchFragmts " + getTagByView(mCrtView) + "|" + fromViewType + "|" + toViewType + ",uri: " + uri);
        if (mCrtView != null) {
            // The outgoing view is hidden with the target tag even when the activity is about to
            // finish.
            mCrtView.hide(toViewType);
        }
        // Target tag -1 or 1 ends the host activity instead of showing another view.
        if ((-1 == toViewType) || (1 == toViewType)) {
            if (mHostActivity != null) {
                mHostActivity.finish();
            }
            return;
        }
        // The view comes from the SmartPresenter. For example, tag 2 from SmartActivity shows the
        // video stream view with the stream URI, and the flags are passed before they are reset.
        mCrtView = getViewByTag(toViewType);
        mCrtView.show(fromViewType, mChannelSwitchedInPlayView, mContentChangedInPlayView, uri, programCode);
        // Resetting after show makes the flags apply to one switch only.
        mContentChangedInPlayView = false;
        mChannelSwitchedInPlayView = false;
    }

    @Override
    public void showErrorToast(Context tContext, int tErrorCode) {
        LogUtils.debug("SmartPresenterWrapper", "[showErrorToast]");
        if (tContext == null) {
            return;
        }
        // Codes other than 19001 to 19004 show nothing.
        int tDuration = Toast.LENGTH_SHORT;
        switch (tErrorCode) {
            case 19001:
                Toast.makeText(tContext, R.string.launcher_play_error_toast_str, tDuration).show();
                break;
            case 19002:
                Toast.makeText(tContext, R.string.launcher_order_info_error_toast_str, tDuration).show();
                break;
            case 19003:
                Toast.makeText(tContext, R.string.launcher_switch_channel_toast_str, tDuration).show();
                break;
            case 19004:
                Toast.makeText(tContext, R.string.launcher_resume_play_error_toast_str, tDuration).show();
        }
        // The flags are raised whenever the current view is the media player, even for codes that
        // show no toast. A null context returns earlier and sets nothing.
        if ((mCrtView instanceof StreamContract.MediaPlayerView)) {
            mContentChangedInPlayView = true;
            mChannelSwitchedInPlayView = true;
        }
    }

    /**
     * The wrapper is detached from the presenter before the presenter is destroyed, then the
     * current view's presenter reference is cleared.
     */
    public void onDestroy() {
        mSmartPresenter.setBasePresenter(null);
        mSmartPresenter.onDestroy();
        if (mCrtView != null) {
            mCrtView.setPresenter(null);
        }
    }

    @Override
    public int getCurViewTag() {
        return getTagByView(mCrtView);
    }

    @Override
    public StreamContract.View getCurView() {
        return mCrtView;
    }

    @Override
    public void setChannelSwitchedInPlayView(boolean channelSwitchedInPlayView) {
        mChannelSwitchedInPlayView = channelSwitchedInPlayView;
    }

    @Override
    public void setContentChangedInPlayView(boolean contentChangedInPlayView) {
        mContentChangedInPlayView = contentChangedInPlayView;
    }

    /**
     * The checks run in order, so a view implementing several interfaces gets the first matching
     * tag; null or any other type gives -1.
     */
    private int getTagByView(StreamContract.View tView) {
        int tTag = -1;
        if ((tView instanceof StreamContract.RecommendPoolView)) {
            tTag = 1;
        } else if ((tView instanceof StreamContract.VideoStreamView)) {
            tTag = 2;
        } else if ((tView instanceof StreamContract.MediaPlayerView)) {
            tTag = 3;
        } else if ((tView instanceof StreamContract.LoadingView)) {
            tTag = 0;
        }
        return tTag;
    }

    private StreamContract.View getViewByTag(int tTag) {
        return mSmartPresenter.getView(tTag);
    }

    /**
     * Links both ways: the wrapper keeps the presenter, and the presenter gets the wrapper as its
     * base presenter.
     */
    public void setSmartPresenter(SmartPresenter presenter) {
        mSmartPresenter = presenter;
        presenter.setBasePresenter(this);
    }

    /**
     * Content changes are accepted here but update no state.
     */
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {
    }
}
