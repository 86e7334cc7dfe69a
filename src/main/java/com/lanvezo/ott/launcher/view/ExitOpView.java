/*
 * Fills the player's exit panel with the current program's favourite state and a row of
 * recommended programs, and passes the user's choices on to a Callback. setPlayBean must supply
 * the program before requestShowData or a favourite click runs, because both read it without a
 * null check. Favourite queries and toggles go through HisFavSwitchHelper, whose replies come back
 * as messages to MHandler. MHandler forwards them to onReceiveFavHisInfo, onAddFavSuccess or
 * onDelFavSuccess. Recommendations come from a cache list when it is non-empty, otherwise from
 * OttDataManager on the main thread, and a fetched non-empty list stays in that cache until
 * clearRecommendCache.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.smart.log.RecommendQosLogUtil;
import com.lanvezo.ott.ui.utils.QOSConstants;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;
import com.lanvezo.widget.player.VideoExitOpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExitOpView extends VideoExitOpView<Program> {

    private static final String TAG = VideoExitOpView.class.getSimpleName();
    // 收藏相关数据：
    private boolean mIsFaved;

    private SmartPlayItemBean mSmartPlayItemBean;    //要展现的内容的数据
    private Callback mCallback;

    /**
     * Last non-empty list fetched from the server; requestShowData reuses it, so reopening the
     * panel skips the network request, and clearRecommendCache resets it.
     */
    protected List<Program> mCacheRecmItemList;
    /**
     * The list actually drawn after filtering; indexes given to onRecmViewIClick address this
     * list, not the cache.
     */
    protected List<Program> mRecmItemList;

    /**
     * Holds the view only weakly, so a reply still queued after the view is gone neither keeps it
     * in memory nor touches it; such messages are dropped, including the base handling.
     */
    public static class MHandler extends Handler {
        private WeakReference<ExitOpView> mExitOpViewRef;

        public MHandler(ExitOpView exitOpView) {
            mExitOpViewRef = new WeakReference<>(exitOpView);
        }

        @Override
        public void handleMessage(Message msg) {
            ExitOpView exitOpView = mExitOpViewRef.get();
            if (exitOpView != null) {
                // 收藏相关消息：
                switch (msg.what) {
                    // Only the success cases and the status replies reach the view; failures are
                    // only logged, so a change made in advance by onFavViewClick stays as shown.
                    case 10001:
                        exitOpView.onAddFavSuccess();
                        LogUtils.debug(TAG, "ADD_FAVORITE_SUCCESS");
                        break;

                    case 10002:
                        LogUtils.debug(TAG, "ADD_FAVORITE_SERVER_FAIL");
                        break;

                    case 10003:
                        LogUtils.debug(TAG, "ADD_FAVORITE_INTERNET_FAIL");
                        break;

                    case 10007:
                        exitOpView.onDelFavSuccess();
                        LogUtils.debug(TAG, "DELETE_FAVORITE_SUCCESS");
                        break;

                    case 10008:
                        LogUtils.debug(TAG, "DELETE_FAVORITE_SERVER_FAIL");
                        break;

                    case 10009:
                        LogUtils.debug(TAG, "DELETE_FAVORITE_INTERNET_FAIL");
                        break;

                    case 11101:
                        LogUtils.debug(TAG, "QUERY_STATUS_SUCCESS");
                        // A query reply carries its status in msg.obj; a server failure passes a
                        // null status instead, which resets the icon to not favourited.
                        StatusResult.Status status = (StatusResult.Status) msg.obj;
                        exitOpView.onReceiveFavHisInfo(status);
                        break;

                    case 11102:
                        LogUtils.debug(TAG, "QUERY_STATUS_SERVER_FAIL");
                        exitOpView.onReceiveFavHisInfo(null);
                        break;

                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        }
    }

    public ExitOpView(@NonNull Context context) {
        super(context);
    }

    public ExitOpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitOpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private MHandler mMHandler;
    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        // The no-argument Handler binds to the looper of the thread running initView, and that is
        // where the favourite replies are delivered.
        mMHandler = new MHandler(this);
    }

    /**
     * Does nothing for a null list or while the panel is not visible, so a reply that arrives
     * after the panel was hidden is cached by requestShowData but not drawn. If checkAndGet5Item
     * returns nothing, the posters and the tip are left unchanged.
     */
    public void showRecommends(List<Program> listRecommend) {
        if (listRecommend == null) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }

        List<Program> listRemmends = checkAndGet5Item(listRecommend);
        if (listRemmends.size() > 0) {
            mRecmItemList = listRemmends;
            LogUtils.debug(TAG, "[showRecommends] 2 ---- " + listRemmends.size());
            assert (listRemmends.size() <= 5);
            if (listRemmends.size() > 0) {
                // Right-key focus runs from the favourite button along the posters; for 3 items
                // this gives fav→0, 0→1, 1→2, 2→2.
                mFavoriteView.setNextFocusRightId(mRecommendImageViewList.get(0).getId());
            }
            for (int i = 0; i < listRemmends.size(); i++) {
                // 推荐位右方向焦点，最后一个指向自身
                if (i == listRemmends.size() - 1) {
                    mRecommendImageViewList.get(i).setNextFocusRightId(mRecommendImageViewList.get(i).getId());
                } else {
                    mRecommendImageViewList.get(i).setNextFocusRightId(mRecommendImageViewList.get(i + 1).getId());
                }
                mRecommendImageViewList.get(i).setVisibility(VISIBLE);
                mRecommendImageViewList.get(i).setInfo(listRemmends.get(i).getName(), listRemmends.get(i).getRating());
                ImageUtils.displayImageView(listRemmends.get(i).getPoster(), mRecommendImageViewList.get(i).getPosterImgView(), R.drawable.default_picture_small);
            }

            LogUtils.debug(TAG, "[showRecommends] setRecmTipVisibility(VISIBLE)");
            setRecmTipVisibility(VISIBLE);
        }
    }

    @Override
    protected List<Program> filterValidItem(List<Program> list) {
        List<Program> validListRecommend = new ArrayList<>();
        for(Program item : list) {
            // 有必要的 UI 信息才展示
            if (item == null || TextUtils.isEmpty(item.getPoster())) {
                continue;
            }
            validListRecommend.add(item);
        }
        return validListRecommend;
    }

    @Override
    protected void onExitViewClick() {
        if (mCallback != null) {
            mCallback.doExitToRecommendPoolOrOut();
        }
    }

    @Override
    protected void onFavViewClick() {
        if (mIsFaved) {
            HisFavSwitchHelper.getInstance().onlineDeleteFavorite(mSmartPlayItemBean.program.getCode(),
                    mSmartPlayItemBean.program.getCategoryCode(),
                    mSmartPlayItemBean.program.getName(),
                    mSmartPlayItemBean.program.getType(),
                    mMHandler);
            mIsFaved = false;
            mFavoriteView.showNotFavorite();
        } else {
            HisFavSwitchHelper.getInstance().onlineAddFavorite(mSmartPlayItemBean.program.getCode(),
                    mSmartPlayItemBean.program.getCategoryCode(),
                    mSmartPlayItemBean.program.onlineUri(),
                    mSmartPlayItemBean.program.getType(),
                    ImageUtils.buildFinalImageUrl(mSmartPlayItemBean.program.getPoster()),
                    mSmartPlayItemBean.program.getName(),
                    mMHandler);

            mIsFaved = true;
            mFavoriteView.showFavorited();
        }
    }

    @Override
    protected void onRecmViewIClick(int index) {
        if (mCallback != null && mRecmItemList != null && mRecmItemList.size() > index){
            mCallback.doRecommendAction(mRecmItemList.get(index));
            int aiValue = mCallback.isAiRecmd();

            RecommendQosLogUtil.NormalPositionClickLog clickLog = new RecommendQosLogUtil.NormalPositionClickLog(
                    mRecmItemList.get(index),
                    mCallback.isLivePlay() ? QOSConstants.SceneType.LIVE : QOSConstants.SceneType.VIDEO,
                    mRecmItemList.size(), index, aiValue);
            RecommendQosLogUtil.sendRecommendClickLog(clickLog);
        }
    }

    @Override
    protected void requestShowData() {
        if (!mSmartPlayItemBean.isLiveChannel()) {
            // 请求收藏信息
            HisFavSwitchHelper.getInstance().onlineQueryHisFav(0,
                    mSmartPlayItemBean.program.getCategoryCode(),
                    mSmartPlayItemBean.program.getCode(),
                    mSmartPlayItemBean.program.getType(),
                    mMHandler);

            LogUtils.debug(TAG, "[requestShowData] " + (mRecmItemList==null));
            // 请求推荐数据：
            if (mCacheRecmItemList != null && mCacheRecmItemList.size() != 0) {
                showRecommends(mCacheRecmItemList);
            } else {
                // The result is observed on the main thread because showRecommends changes views.
                // Only a RecommendProgram with a non-empty program list is cached and shown;
                // errors are only logged.
                OttDataManager.INSTANCE.getRecommendProgram(
                        mSmartPlayItemBean.program.getCode(), "" + mSmartPlayItemBean.program.getContentType(),
                        "2")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BesTVResult>() {
                            @Override
                            public void accept(BesTVResult result) throws Exception {
                                LogUtils.debug(TAG, "[requestShowData] accept result ");
                                if (result != null && result.getResultObj() != null
                                        && result.getResultObj() instanceof RecommendProgram) {
                                    RecommendProgram recomProgram = (RecommendProgram) result.getResultObj();

                                    List<Program> listRecommend = recomProgram.getPrograms();
                                    if (listRecommend == null || listRecommend.size() <= 0) {
                                        return;
                                    }
                                    LogUtils.debug(TAG, "[requestShowData] result " + listRecommend.size());
                                    // Cached before display, so the next requestShowData reuses it
                                    // even if the panel is hidden now and nothing gets drawn.
                                    mCacheRecmItemList = listRecommend;

                                    showRecommends(listRecommend);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.error(TAG, "[requestShowData] " + throwable.getMessage());
                            }
                        });
            }
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setPlayBean(SmartPlayItemBean smartPlayItemBean) {
        mSmartPlayItemBean = smartPlayItemBean;
    }

    public void show() {
        LogUtils.debug(TAG, "[show]");

        // directShow is true when no bean is set, for live channels, or for the "NEWS" channel
        // template; the flag goes to the base show(boolean).
        boolean directShow = mSmartPlayItemBean == null
                || mSmartPlayItemBean.isLiveChannel()
                || TextUtils.equals("NEWS",mSmartPlayItemBean.channelTemplCode);
        show(directShow);
    }

    public void onReceiveFavHisInfo(StatusResult.Status status) {
        // A null status, from a failed query, counts as not favourited.
        if (status != null && status.isFavorited()) {
            LogUtils.debug(TAG, "[onReceiveFavHisInfo] faved");
            mIsFaved = true;
            mFavoriteView.showFavorited();
        } else {
            LogUtils.debug(TAG, "[onReceiveFavHisInfo] not faved");
            mIsFaved = false;
            mFavoriteView.showNotFavorite();
        }
    }

    public void onAddFavSuccess() {
        // Reports the bean that is current when the reply arrives, which is a different one if
        // setPlayBean ran after the request.
        if (mCallback != null) {
            mCallback.onAddFavSuccess(mSmartPlayItemBean);
        }
    }

    public void onDelFavSuccess() {
        if (mCallback != null) {
            mCallback.onDelFavSuccess(mSmartPlayItemBean);
        }
    }

    public void clearRecommendCache() {
        mCacheRecmItemList = null;
    }

    /**
     * Implemented by the host player: isLivePlay picks LIVE or VIDEO as the click log's scene
     * type, and isAiRecmd supplies the int value written into that log.
     */
    public interface Callback {
        void onAddFavSuccess(SmartPlayItemBean smartPlayItemBean);
        void onDelFavSuccess(SmartPlayItemBean smartPlayItemBean);
        void doRecommendAction(Program program);
        boolean isLivePlay();
        int isAiRecmd();
        void doExitToRecommendPoolOrOut();
    }
}
