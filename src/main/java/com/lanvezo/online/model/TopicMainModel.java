/*
 * Loads topic album categories and paged album lists through the shared OttDataManager and
 * forwards each reply to one static presenter callback. Because that callback is static, a reply
 * reaches the most recently bound presenter even when another instance made the request. While
 * none is bound, the reply is dropped. A null reply shows an error dialog and exits, and any other
 * failure does the same with a message converted from the result's code and message.
 */
package com.lanvezo.online.model;

import com.lanvezo.online.presenter.TopicMainPresenter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;

public class TopicMainModel implements TopicMainPresenter.Model {

    /**
     * Static, so all instances share one callback. The latest onBind wins, and an instance's
     * onUnbind clears it only if that instance's callback is still the shared one.
     */
    static TopicMainPresenter.Callback callback = null;

    /**
     * This instance's own callback, kept so onUnbind can tell whether the shared one is still its
     * own.
     */
    private TopicMainPresenter.Callback boundCallback = null;

    @Override
    public void onUnbind() {
        // Clearing only a matching callback keeps one instance's unbind from cutting off a
        // presenter that another instance bound later.
        if (callback == boundCallback) {
            callback = null;
        }
        boundCallback = null;
    }

    @Override
    public void onBind() {
        boundCallback = MvpHelper.getCallback(this, TopicMainPresenter.Callback.class);
        // Replaces whatever callback another instance had bound.
        callback = boundCallback;
    }

    @Override
    public void getTopicAlbumCategory() {
        // Same query as the overload, with "" as the topic code.
        OttDataManager.INSTANCE.queryAlbumCategory("", categoryCallBack);
    }

    @Override
    public void getTopicAlbumCategory(String topicCode) {
        OttDataManager.INSTANCE.queryAlbumCategory(topicCode, categoryCallBack);
    }


    @Override
    public void getTopicAlbum(int contentType, String categoryCode, int offset, int count) {
        // Pages are addressed by offset and count, both passed through unchanged.
        OttDataManager.INSTANCE.queryAlbumList(categoryCode, offset, count, albumListCallBack);
    }

    private EpgDataCallBack categoryCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (callback != null) {
                if (result == null) {
                    callback.showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL);
                } else if (!result.isSuccessed() || result.getResultObj() == null
                        || !(result.getResultObj() instanceof AlbumCategoryItem)) {
                    callback.showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL,
                            EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                } else {
                    // The whole BesTVResult is passed on, not the unwrapped AlbumCategoryItem.
                    callback.showSubTopicCategories(result);
                }
            }
        }
    };

    private EpgDataCallBack albumListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (callback != null) {
                if (result == null) {
                    callback.showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL);
                } else {
                    // Loading is hidden for any non-null reply before success is checked; a null
                    // reply goes to the error dialog without hiding it.
                    callback.hideFullScreenLoading();
                    if (!result.isSuccessed() || result.getResultObj() == null
                            || !(result.getResultObj() instanceof AlbumListResult)) {
                        callback.showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL,
                                EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                    } else {
                        // Passes the whole result, as the category listener does.
                        callback.showTopicAlbumPoster(result);
                    }
                }
            }
        }
    };
}
