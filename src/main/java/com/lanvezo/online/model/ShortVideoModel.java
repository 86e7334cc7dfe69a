/*
 * Loads the short-video category tree, paged title lists and play URLs through the shared
 * OttDataManager, and turns each reply into a success or failure call on the presenter callback
 * taken in onBind. onUnbind clears the callback. The category and title listeners log and return
 * when it is gone, and the play-URL paths go through two helpers that do nothing without it.
 * Play-URL failures are reported either plainly or with the result's code and message. Return code
 * 10 is reported as error code 0 in the single request whatever the result, and in the batch
 * request only on failure.
 */
package com.lanvezo.online.model;

import android.text.TextUtils;

import com.lanvezo.online.presenter.ShortVideoPresenter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * 短视频主页面model
 */
public class ShortVideoModel implements ShortVideoPresenter.Model {
    private static final String TAG = "ShortVideoModel";

    public static final int DEFAULT_PAGE_INDEX = 1;
    /**
     * Number of titles requested per page in loadShortVideoTitles.
     */
    public static final int PAGE_SIZE = 10;

    private ShortVideoPresenter.Callback mCallback;

    /**
     * Succeeds only for a non-empty CategoryItem; an empty tree is reported as a failure.
     */
    private EpgDataCallBack categoryListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (mCallback == null) {
                LogUtils.error(TAG, ">> @ categoryListCallBack.onReceiveEpgData, mCallback is null .");
                return;
            }

            if (result != null) {
                Object object = result.getResultObj();
                if (object instanceof CategoryItem && !((CategoryItem) object).isEmpty()) {
                    mCallback.onCategoryLoadScceeded((CategoryItem) object);
                } else {
                    mCallback.onCategoryLoadFailed();
                }
            } else {
                mCallback.onCategoryLoadFailed();
            }
        }
    };

    private EpgDataCallBack programmeListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (mCallback == null) {
                LogUtils.error(TAG, ">> @ programmeListCallBack.onReceiveEpgData, mCallback is null .");
                return;
            }

            if (result != null) {
                Object object = result.getResultObj();
                // Result code -9999 is checked first and fails even when a usable ItemResult is
                // attached.
                if (result.getResultCode() == -9999) {
                    mCallback.onTitleLoadFailed();
                } else if (object instanceof ItemResult && !((ItemResult) object).isEmpty()) {
                    mCallback.onTitleLoadSucceeded((ItemResult) object);
                } else {
                    mCallback.onTitleLoadFailed();
                }

            } else {
                mCallback.onTitleLoadFailed();
            }
        }
    };

    /**
     * Shared by all batch requests; replies are not matched to a request, so each one is reported
     * whatever request it answers.
     */
    private EpgDataCallBack playUrlListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (result == null) {
                handleShortVideoPlayUrlLoadResult(false, null);
            } else {
                AuthResult authResult = (AuthResult) result.getResultObj();
                // A null result object is a plain failure with no code.
                if (authResult == null) {
                    handleShortVideoPlayUrlLoadResult(false, null);
                } else {
                    int errorCode = result.getResultCode();
                    String errorMsg = result.getResultMsg();
                    if (errorMsg == null) {
                        errorMsg = "";
                    }
                    // On failure, return code 10 is reported as error code 0, while return code 4
                    // and every other code report the result's own code.
                    if (!result.isSuccessed()) {
                        if(authResult.getReturnCode()==4){
                            handleShortVideoPlayUrlError(errorCode,errorMsg);
                        }else if(authResult.getReturnCode()==10){
                            handleShortVideoPlayUrlError(0,errorMsg);
                        }else{
                            handleShortVideoPlayUrlError(errorCode,errorMsg);
                        }
                    } else {
                        List<String> playUrls = authResult.getPlayURLs();
                        // An empty list is a plain failure; otherwise the first URL is reported. An
                        // empty URL goes to the error path with the result's code and message, not
                        // to the plain failure.
                        if (playUrls.isEmpty()) {
                            handleShortVideoPlayUrlLoadResult(false, null);
                        } else {
                            String playUrl = playUrls.get(0);
                            if (TextUtils.isEmpty(playUrl)) {
                                handleShortVideoPlayUrlError(errorCode, errorMsg);
                            } else {
                                handleShortVideoPlayUrlLoadResult(true, playUrl);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onBind() {
        mCallback = MvpHelper.getCallback(this, ShortVideoPresenter.Callback.class);
    }

    @Override
    public void onUnbind() {
        mCallback = null;
    }

    @Override
    public String getCategoryNameByCode(String categoryCode) {
        // Synchronous lookup; no listener is involved.
        return OttDataManager.INSTANCE.getCategoryTitle(categoryCode);
    }

    @Override
    public void loadShortVideoCategories(String categoryCode) {
        // The check throws on the caller's thread before any request is made.
        if (TextUtils.isEmpty(categoryCode)) {
            throw new IllegalArgumentException("The category code cann't be empty or null.");
        }
        OttDataManager.INSTANCE.getCategoryItem(categoryCode, categoryListCallBack);
    }

    @Override
    public void loadShortVideoTitles(String categoryCode, int pageIndex) {
        if (TextUtils.isEmpty(categoryCode)) {
            throw new IllegalArgumentException("The category code cann't be null or empty.");
        }
        OttDataManager.INSTANCE.queryProgramme(categoryCode, pageIndex, PAGE_SIZE, programmeListCallBack);
    }

    @Override
    public void loadShortVideoPlayUrl(final String categoryCode, final String itemCode) {
        // Neither code is checked here. Order matters: a null result reports nothing, and return
        // code 10 reports error code 0 before success or the codes are looked at. Any failure or
        // missing object reports the result's code, also without matching. Only a successful reply
        // is matched against the requested codes, and a mismatch is dropped silently.
        OttDataManager.INSTANCE.getPlayUrl(categoryCode, itemCode, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult result, Object... args) {
                if (result != null) {
                    int errorCode = result.getResultCode();
                    String errorMsg = result.getResultMsg();
                    if (errorMsg == null) {
                        errorMsg = "";
                    }
                    // the result object may also be a plain play url string
                    AuthResult authResult = result.getResultObj() instanceof AuthResult
                            ? (AuthResult) result.getResultObj() : null;
                    if(authResult != null && authResult.getReturnCode()==10){
                        handleShortVideoPlayUrlError(0,errorMsg);
                    }else{
                        if (!result.isSuccessed() || result.getResultObj() == null) {
                            handleShortVideoPlayUrlError(errorCode, errorMsg);
                        } else {
                            if (args != null && args.length >= 2) {
                                String categoryCodeOut = (String) args[0];
                                String itemCodeOut = (String) args[1];
                                if (TextUtils.equals(categoryCodeOut, categoryCode)
                                        && TextUtils.equals(itemCodeOut, itemCode)) {
                                    String playUrl;
                                    // An AuthResult supplies its single getPlayURL value here, not
                                    // the first of getPlayURLs as in the batch path; any other
                                    // object is cast to String.
                                    if (result.getResultObj() instanceof AuthResult) {
                                        AuthResult authResult1 = (AuthResult) result.getResultObj();
                                        playUrl = authResult1.getPlayURL();
                                    } else {
                                        playUrl = (String) result.getResultObj();
                                    }
                                    // An empty URL is a failure carrying the result's code and
                                    // message.
                                    if (TextUtils.isEmpty(playUrl)) {
                                        handleShortVideoPlayUrlError(errorCode, errorMsg);
                                    } else {
                                        handleShortVideoPlayUrlLoadResult(true, playUrl);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Plain failure with no code whenever the flag is false or the URL is null.
     */
    private void handleShortVideoPlayUrlLoadResult(boolean result, String playUrl) {
        if (mCallback != null) {
            if (result && playUrl != null) {
                mCallback.onVideoPlayUrlLoadSucceeded(playUrl);
            } else {
                mCallback.onVideoPlayUrlLoadFailed();
            }
        }
    }

    /**
     * Failure carrying code and message; nothing happens while unbound.
     */
    private void handleShortVideoPlayUrlError(int errorCode, String errorMsg) {
        if (mCallback != null) {
            mCallback.onVideoPlayUrlLoadFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void loadShortVideoBatchPlayUrl(String categoryCode, List<String> programmeCodeList) {
        // The category code is not checked; the reply goes to the shared batch listener.
        OttDataManager.INSTANCE.getPlayUrl(categoryCode, programmeCodeList, playUrlListCallBack);
    }


}
