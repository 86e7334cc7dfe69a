/*
 * First guide step: on an io() worker it initializes three context singletons with the application
 * context, then delivers the outcome on the Android main thread. On success the callback order is
 * startWork, endWork, then onSuccess; if any init call throws, endWork is skipped and onFailed
 * follows startWork.
 */
package com.lanvezo.ott.guide.state;

import android.content.Context;

import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.guide.GuideApplicationProxy;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.utils.GlobalContext;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class InitState extends GuideState {

    public InitState() {
        super(GuideStateConstant.INIT);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object... params) {
        Observable<Object> initObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // The callback may be null, and every use of it in this class is guarded.
                if (callback != null) {
                    callback.startWork();
                }
                Context context = GuideApplicationProxy.INSTANCE.getContext();
                OttContext.getInstance().init(context);
                com.lanvezo.ott.authen.env.OttContext.getInstance().init(context);
                GlobalContext.getInstance().init(context);
                if (callback != null) {
                    callback.endWork();
                }
                // Emitting one item is what triggers the success consumer; the value 0 itself is
                // never read.
                e.onNext(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        initObservable.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                if (callback != null) {
                    callback.onSuccess();
                }
                // Because the busy flag is cleared here, after the callback, isDoingWork still
                // reads true while onSuccess runs.
                onWorkSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onFailed();
                }
                onWorkFailed();
            }
        });
    }
}
