/*
 * Loads title pages and play URLs for the entertainment screen through the shared OttDataManager
 * and reports each outcome to the presenter callback taken in onBind. onUnbind clears that
 * callback, and every result path checks it, so replies arriving after unbind are dropped. Single
 * play-URL replies are matched against the codes they were requested for. Failures are split into
 * a plain failure and one carrying the result's code and message.
 */
package com.lanvezo.online.model;

import android.text.TextUtils;

import com.lanvezo.online.presenter.EntertainmentPresenter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.proxy.authen.AuthResult;

import java.util.List;

public class EntertainmentModel implements EntertainmentPresenter.Model {

    private EntertainmentPresenter.Callback mCallback;
    /**
     * One listener serves every title request; an ItemResult counts as success even when empty,
     * and anything else as failure.
     */
    private EpgDataCallBack programmeListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (mCallback == null) {
                return;
            }
            if (result != null) {
                Object object = result.getResultObj();
                if (object instanceof ItemResult ) {
                    mCallback.onTitleLoadSucceeded((ItemResult) object);
                } else {
                    mCallback.onTitleLoadFailed();
                }

            } else {
                mCallback.onTitleLoadFailed();
            }
        }
    };


    @Override
    public void onBind() {
        // Must run before any load, or every result is silently dropped.
        mCallback = MvpHelper.getCallback(this, EntertainmentPresenter.Callback.class);
    }

    @Override
    public void onUnbind() {
        mCallback = null;
    }


    @Override
    public void loadEntertainmentVideoTitles(String categoryCode, int pageIndex) {
        // The check throws on the caller's thread before any request is made.
        if (TextUtils.isEmpty(categoryCode)) {
            throw new IllegalArgumentException("The category code cann't be null or empty.");
        }
        // Page size is fixed at 10 here.
        OttDataManager.INSTANCE.queryProgramme(categoryCode, pageIndex, 10, programmeListCallBack);
    }

    @Override
    public void loadEntVideoPlayUrl(final String categoryCode, final String itemCode) {
        // Only the category code is checked; itemCode may be empty.
        if(TextUtils.isEmpty(categoryCode)){
            throw new IllegalArgumentException("The category code cann't be null or empty.");
        }

        OttDataManager.INSTANCE.getPlayUrl(categoryCode, itemCode, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult result, Object... args) {
                // The reply echoes the category and item codes; a reply with fewer than two args,
                // or for other codes, reports nothing at all, so a stale reply cannot answer the
                // current request.
                if (args != null && args.length >= 2) {
                    String categoryCodeOut = (String) args[0];
                    String itemCodeOut = (String) args[1];
                    if (TextUtils.equals(categoryCodeOut, categoryCode)
                            && TextUtils.equals(itemCodeOut, itemCode)) {
                        // A null result is a plain failure, while a result with no object goes to
                        // handleAuthError, which then reports the result's own code.
                        if (result == null) {
                            handleEntPalyUrlLoaded(false, null);
                        } else if (result.getResultObj() == null) {
                            handleAuthError(result);
                        } else {
                            if (result.isSuccessed()) {
                                // The cast needs the result object to be an AuthResult.
                                onReceiveAuthResult((AuthResult) result.getResultObj());
                            } else {
                                handleAuthError(result);
                            }
                        }
                    }
                }
            }
        });

    }


    private void onReceiveAuthResult(AuthResult authResult) {
        List<String> playUrls = authResult.getPlayURLs();
        // The first URL is reported. An empty list or first URL is reported as a plain failure
        // with no code.
        String playUrl = playUrls.isEmpty() ? null : playUrls.get(0);
        if (TextUtils.isEmpty(playUrl)) {
            handleEntPalyUrlLoaded(false, null);
        } else {
            handleEntPalyUrlLoaded(true, playUrl);
        }
    }


    /**
     * Return code 10 is reported with error code 0; return code 4, any other code or no AuthResult
     * all report the result's own code. A null message becomes "" so this path never passes null
     * on.
     */
    private void handleAuthError(BesTVResult result) {
        if (result != null) {
            AuthResult authResult= (AuthResult) result.getResultObj();
            int errorCode = result.getResultCode();
            String errorMsg = result.getResultMsg();
            if (errorMsg == null) {
                errorMsg = "";
            }
            if(authResult == null || authResult.getReturnCode()==4){
                 handleShortVideoPlayUrlError(errorCode,errorMsg);
            }else if(authResult.getReturnCode()==10){
                 handleShortVideoPlayUrlError(0,errorMsg);
            }else{
                handleShortVideoPlayUrlError(errorCode,errorMsg);
            }
        }
    }

    /**
     * A true result with a null URL still counts as a failure.
     */
    private void handleEntPalyUrlLoaded(boolean result, String palyUrl) {
        if (mCallback != null) {
            if (result && palyUrl != null) {
                mCallback.onEntPlayUrlLoadSucceeded(palyUrl);
            } else {
                mCallback.onEntPlayUrlLoadFailed();
            }
        }
    }

    @Override
    public void loadEntVideoBatchPlayUrl(String categoryCode, List<String> programmeCodeList) {
        // Unlike the single request, the batch reply is not matched to its request, the category
        // code is not checked, and a missing result object is a plain failure rather than an auth
        // error.
        OttDataManager.INSTANCE.getPlayUrl(categoryCode, programmeCodeList, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result == null) {
                    handleEntPalyUrlLoaded(false, null);
                } else if (result.getResultObj() == null) {
                    handleEntPalyUrlLoaded(false, null);
                } else {
                    if (!result.isSuccessed()) {
                        handleAuthError(result);
                    } else {
                        onReceiveAuthResult((AuthResult) result.getResultObj());
                    }
                }
            }
        });
    }

    /**
     * Failure carrying code and message; nothing happens while unbound.
     */
    private void handleShortVideoPlayUrlError(int errorCode, String errorMsg) {
        if (mCallback != null) {
            mCallback.onEntPlayUrlLoadFailed(errorCode, errorMsg);
        }
    }

}
