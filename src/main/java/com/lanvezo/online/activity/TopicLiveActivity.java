package com.lanvezo.online.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.LiveSingleSceneData;
import com.lanvezo.online.topic.view.LiveSingleSceneView;
import com.lanvezo.online.topic.view.OnlineLiveAlbumView;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.ImageUtils;

import java.util.List;

/**
 * The topic live album (template 4, bestv.ott.action.topiclive): its live items (show type 3), on
 * the server's clock that their answer carries. One item is shown as a single scene with its
 * order state, price list and countdown (LiveSingleSceneView); several as the strip of lives to
 * choose from (OnlineLiveAlbumView), which drops each as it ends. Both open the live player.
 */
public class TopicLiveActivity extends OnlineVideoBaseActivity {

    /** LiveSingleSceneView's message for an order that went through. */
    private static final int ORDER_SUCCESS = 702;

    private ImageView mBackground;
    private LiveSingleSceneView mSceneView;
    private OnlineLiveAlbumView mAlbumView;
    private AlbumItem mSceneItem;

    /** An order of the scene that went through authorises the scene again, to show it ordered. */
    private final Handler mOrderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ORDER_SUCCESS && mSceneItem != null) {
                showScene(mSceneItem, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_live_layout);
        mBackground = (ImageView) findViewById(R.id.topic_live_background);
        mSceneView = (LiveSingleSceneView) findViewById(R.id.topic_live_scene);
        mSceneView.setOutHandler(mOrderHandler);
        mAlbumView = (OnlineLiveAlbumView) findViewById(R.id.topic_live_album);
        mAlbumView.setOnDataEmptyListener(new OnlineLiveAlbumView.OnDataEmptyListener() {
            @Override
            public void onfinish() {
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_TOPIC_LIVE_END);
            }
        });

        showFullScreenLoading();
        OttDataManager.INSTANCE.queryAlbumProgramme(getIntent().getStringExtra("AlbumCode"), 3, 1, 30,
                new AlbumCallBack() {
                    @Override
                    protected void onItems(AlbumItemListResult result) {
                        showLives(result);
                    }
                });
    }

    private void showLives(AlbumItemListResult result) {
        List<AlbumItem> items = result.getAlbumItems();
        if (items == null || items.isEmpty()) {
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_TOPIC_NO_LIVE);
            return;
        }
        if (result.getAlbum() != null && !StringUtils.isTrimEmpty(result.getAlbum().getBgPic())) {
            ImageUtils.displayImageView(result.getAlbum().getBgPic(), mBackground);
        }
        ServerSystemTimeUtil.getInstance().startIncreaseTimer(items.get(0).getSystemTime());
        if (items.size() == 1) {
            mSceneItem = items.get(0);
            showScene(mSceneItem, true);
        } else {
            mAlbumView.setAlbumItems(items);
            mAlbumView.setVisibility(View.VISIBLE);
            mAlbumView.showLiveItemViews(true, mAlbumView.getAlbumItems());
        }
    }

    /** Authorises the scene's item and shows the scene; its countdown starts on the first time. */
    private void showScene(final AlbumItem item, final boolean firstTime) {
        OttDataManager.INSTANCE.auth(item.getParentCode(), item.getItemCode(), new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (isFinishing()) {
                    return;
                }
                if (result == null || !(result.getResultObj() instanceof AuthResult)) {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                } else {
                    mSceneView.bindData(new LiveSingleSceneData(item, (AuthResult) result.getResultObj()), firstTime);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOrderHandler.removeCallbacksAndMessages(null);
        mAlbumView.clearData();
    }
}
