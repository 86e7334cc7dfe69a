/*
 * Login step of the B2C guide, which needs network access. On an io() worker it calls login with a
 * 30-second timeout, then asks AuthenProxy whether login actually holds, and the outcome lands on
 * the main thread. On failure the returned JSON is parsed into besTVResult so that getResult can
 * expose the reply.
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginState extends GuideState {

    public LoginState() {
        super(GuideStateConstant.LOGIN);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object[] params) {
        Observable<Object> loginObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                callback.startWork();
                final int DEFAULT_LOGIN_TIMEOUT = 30 * 1000;
                DoAuthen doAuthen = DoAuthen.getInstance();
                // The returned string does not decide success; it is kept only so it can be parsed
                // on failure.
                String loginResult = doAuthen.login("", DEFAULT_LOGIN_TIMEOUT);
                boolean isLogin = AuthenProxy.getInstance().isOssLogined();
                Log.d("LoginState", "isLogin: " + isLogin);
                if (isLogin) {
                    e.onNext(doAuthen);
                } else {
                    // This is written on the io() thread before onError, so the value is in place
                    // by the time the failure consumer runs on the main thread.
                    besTVResult = JsonUtils.ObjFromJson(loginResult, BesTVResult.class);
                    e.onError(new Exception("login fail"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        loginObservable.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The busy flag is cleared before the callbacks, so isDoingWork already reads
                // false inside onSuccess and onFailed.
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

    @Override
    public boolean needInternetConnected() {
        return true;
    }
}
