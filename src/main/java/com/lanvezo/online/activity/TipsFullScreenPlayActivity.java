package com.lanvezo.online.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

/**
 * Plays one news programme full screen. The router sends com.lanvezo.online.tipsactivity for a
 * programme of a NEWS category whose URI has item type 1, with the programme's CategoryCode and
 * ItemCode, the SeekTime to start from (-1 for none) and, from search, its item_title. It also
 * sends DisposePlayRecord and CanSelectItem as false: this page keeps no play record and offers no
 * other programme, so the programme plays alone and its end leaves the page.
 */
public class TipsFullScreenPlayActivity extends BestvBasePlayer {
    private String mCategoryCode;
    private String mItemCode;
    private String mItemTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategoryCode = getIntent().getStringExtra("CategoryCode");
        mItemCode = getIntent().getStringExtra("ItemCode");
        mItemTitle = getIntent().getStringExtra("item_title");
        int seekTime = getIntent().getIntExtra("SeekTime", -1);
        if (seekTime > 0) {
            setRecordTime(seekTime);
        }
        DialogUtils.getInstance().showProgressDlg(this);
        OttDataManager.INSTANCE.getPlayUrl(mCategoryCode, mItemCode, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                DialogUtils.getInstance().cancelProgressDialog();
                String playUrl = null;
                if (result != null && result.isSuccessed() && result.getResultObj() instanceof AuthResult) {
                    playUrl = ((AuthResult) result.getResultObj()).getPlayURL();
                }
                if (isFinishing()) {
                    return;
                }
                if (TextUtils.isEmpty(playUrl)) {
                    DialogUtils.getInstance().showErrorDlg(TipsFullScreenPlayActivity.this,
                            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY);
                } else {
                    play(playUrl);
                }
            }
        });
    }

    private void play(String playUrl) {
        IOTVMediaPlayer.VideoPlayLogItemInfo info = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        info.playUrl = playUrl;
        info.categroyCode = mCategoryCode;
        info.itemCode = mItemCode;
        info.playType = 1;
        info.channelName = mItemTitle;
        info.itemType = 1;
        startPlayWithLog(info);
    }

    /** The programme is played to its end once; then the page closes. */
    @Override
    public void onEnd() {
        exit();
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    protected IViewBase getBottomContainer(ViewGroup parent) {
        return null;
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup parent) {
        return null;
    }
}
