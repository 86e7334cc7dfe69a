package com.lanvezo.online.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

/**
 * The topic live player (bestv.ott.action.topiclive.player): plays a live of a topic live album full
 * screen on the base player. The scene sends the address it was authorised for (playUrl); the live
 * strip only the item, whose address the play server then authorises here, a live not ordered
 * getting no address. The live ends, with its message, at its end time on the server's clock or
 * when its stream ends.
 */
public class TopicLivePlayerActivity extends BestvBasePlayer {

    private final Handler mHandler = new Handler();
    private String mPlayUrl;
    private String mItemCode;
    private int mItemType;

    private final Runnable mLiveEnd = new Runnable() {
        @Override
        public void run() {
            onEnd();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayUrl = getIntent().getStringExtra("playUrl");
        mItemCode = getIntent().getStringExtra("itemCode");
        mItemType = getIntent().getIntExtra("itemType", 0);
        ServerSystemTimeUtil clock = ServerSystemTimeUtil.getInstance();
        long end = clock.strToDateLong(getIntent().getStringExtra("endTime")).getTime();
        mHandler.postDelayed(mLiveEnd, Math.max(0, end - clock.getServerSystemTime()));
    }

    @Override
    protected IViewBase getBottomContainer(ViewGroup parent) {
        return null;
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup parent) {
        return null;
    }

    /** The player is made: its address is played, or asked of the play server first. */
    @Override
    public boolean onInitData() {
        if (!TextUtils.isEmpty(mPlayUrl)) {
            play(mPlayUrl);
        } else {
            OttDataManager.INSTANCE.auth("", mItemCode, new EpgDataCallBack() {
                @Override
                public void onReceiveEpgData(BesTVResult result) {
                    AuthResult auth = result == null ? null : (AuthResult) result.getResultObj();
                    // ReturnCode 1: may play.
                    if (auth != null && auth.getReturnCode() == 1 && !TextUtils.isEmpty(auth.getPlayURL())) {
                        mPlayUrl = auth.getPlayURL();
                        play(mPlayUrl);
                    } else {
                        DialogUtils.getInstance().showErrorDlg(TopicLivePlayerActivity.this,
                                ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY);
                    }
                }
            });
        }
        return true;
    }

    private void play(String url) {
        IOTVMediaPlayer.VideoPlayLogItemInfo info = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        info.playUrl = url;
        info.itemCode = mItemCode;
        info.itemType = mItemType;
        startPlayWithLog(info, null, true);
    }

    @Override
    public void onEnd() {
        super.onEnd();
        mHandler.removeCallbacks(mLiveEnd);
        if (!isFinishing()) {
            DialogUtils.getInstance().showErrorDlg(this, ErrorCodeUtils.ErrorType.ERROR_TYPE_TOPIC_LIVE_END);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mLiveEnd);
    }
}
