/*
 * An RxJava Observer that hands each result to one of two callbacks chosen by constructor. The
 * callback with parameters also gets the caller's original object and an optional second one set
 * through setAnotherOriginalParam, which must happen before a result arrives. Errors are turned
 * into a BesTVResult whose return kind depends on the exception type, then delivered the same way.
 */
package com.lanvezo.ott.data.observer;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class OttDataObserver implements Observer {

    /**
     * The two constructors each set exactly one callback and clear the other, so the choice is
     * fixed for the observer's life.
     */
    public OttDataObserver(EpgDataCallBack callBack) {
        callBackWithoutParam = callBack;
        callBackWithParam = null;
        originalParam = null;
    }

    public OttDataObserver(EpgDataCallBackWithParam callBack, Object param) {
        callBackWithoutParam = null;
        callBackWithParam = callBack;
        originalParam = param;
    }

    public void setAnotherOriginalParam(Object param) {
        originalParam2 = param;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object besTVResult) {
        // Each item is cast to BesTVResult; any other type throws ClassCastException.
        sendResultToCaller((BesTVResult) besTVResult);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.showLog(TAG, "onError,throwable=" + e.toString());
        BesTVResult result = new BesTVResult();
        // The generic exception return is the default. Four exception types replace it below; any
        // other Throwable, such as a NullPointerException, keeps it.
        result.setExceptionReturn();
        e.printStackTrace();
        if (e instanceof SocketTimeoutException) {
            result.setHttpTimeoutReturn();
        } else if (e instanceof ConnectException) {
            result.setHttpCanNotConnectReturn();
        } else if (e instanceof IllegalArgumentException) {
            result.setParamErrReturn();
        } else if (e instanceof UnknownHostException) {
            result.setHttpExceptionReturn();
        }

        sendResultToCaller(result);
    }

    @Override
    public void onComplete() {

    }

    private void sendResultToCaller(BesTVResult result) {
        LogUtils.showLog(TAG, "sendResultToCaller,ResultCode=" + result.getResultCode()
                + ",ResultMsg=" + result.getResultMsg() + ",RetCode=" + result.getRetCode());

        // The callback without parameters wins. If the constructor was given null, the result is
        // dropped after logging.
        if (callBackWithoutParam != null) {
            callBackWithoutParam.onReceiveEpgData(result);
        } else if (callBackWithParam != null) {
            callBackWithParam.onReceiveEpgData(result, originalParam, originalParam2);
        }
    }

    private EpgDataCallBack callBackWithoutParam = null;
    private EpgDataCallBackWithParam callBackWithParam = null;
    private Object originalParam = null;
    private Object originalParam2 = null;
    private static final String TAG = "OttDataObserver";
}
