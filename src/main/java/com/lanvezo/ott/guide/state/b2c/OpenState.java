/*
 * Opening step of the B2C guide, which needs network access. On an io() worker it checks whether
 * AuthenProxy reports the device already opened and, only if not, calls open with a 30-second
 * timeout and checks again. Either successful path emits an item that the success consumer
 * ignores; a failed second check stores the parsed reply in besTVResult and ends in an error,
 * which is handled on the main thread.
 */
package com.lanvezo.ott.guide.state.b2c;

import android.util.Log;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideState;
import com.lanvezo.ott.provider.DoAuthen;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OpenState extends GuideState {

    public OpenState() {
        super(GuideStateConstant.OPEN);
    }

    @Override
    public boolean needInternetConnected() {
        return true;
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... params) {
        Observable<Object> openObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (callback != null) {
                    callback.startWork();
                }
                // When the device is already opened, the open call is skipped entirely and the
                // DoAuthen singleton is emitted instead of a reply string.
                boolean isOpen = AuthenProxy.getInstance().isOssOpened();
                if (isOpen) {
                    LogUtils.debug("OpenState", "has open yet.");
                    e.onNext(DoAuthen.getInstance());
                } else {
                    final int DEFAULT_OPEN_TIMEOUT = 30 * 1000;
                    String authen = DoAuthen.getInstance().open("", DEFAULT_OPEN_TIMEOUT);
                    // The open call's return value is not used to judge success; success is
                    // decided by asking AuthenProxy again afterward.
                    isOpen = AuthenProxy.getInstance().isOssOpened();
                    Log.d("OpenState", "doAuthen: " + authen);
                    if (isOpen) {
                        e.onNext(authen);
                    } else {
                        // getResult returns this parsed object to whoever reads the step after the
                        // failure.
                        besTVResult = JsonUtils.ObjFromJson(authen, BesTVResult.class);
                        e.onError(new Exception("Open fail"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        openObservable.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // On both paths the busy flag is cleared first, then onSuccess or onFailed is
                // called, then endWork.
                onWorkSuccess();
                if (callback != null) {
                    callback.onSuccess();
                    callback.endWork();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onWorkFailed();
                if (callback != null) {
                    callback.onFailed();
                    callback.endWork();
                }
            }
        });
    }
}
