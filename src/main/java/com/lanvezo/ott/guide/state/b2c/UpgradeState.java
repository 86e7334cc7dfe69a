/*
 * Version-check step of the B2C guide, which needs network access. On an io() worker it calls
 * UpgradeProxy.checkVersion and emits the status it returns; if that call throws, the exception is
 * printed and the fallback status is emitted instead, so the check itself never fails the step.
 * The main-thread consumer stores the status, which getResult then returns.
 */
package com.lanvezo.ott.guide.state.b2c;

import android.content.Context;

import com.lanvezo.ott.guide.GuideApplicationProxy;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideState;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UpgradeState extends GuideState<Object, Integer> {
    /**
     * Holds 0 until a check completes, so calling getResult before then returns 0.
     */
    private int mVerStatus;

    public UpgradeState() {
        super(GuideStateConstant.UPGRADE);
    }

    @Override
    protected void doRealWork(final GuideStateCallback callback, Object[] params) {
        Observable<Integer> upgradeObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                callback.startWork();
                Context context = GuideApplicationProxy.INSTANCE.getContext();
                // Status reported when the version check throws
                int verStatus = 10;
                // Only checkVersion is guarded; a throw from startWork or getContext still reaches
                // the failure consumer.
                try {
                    verStatus = UpgradeProxy.getInstance().checkVersion(context, false);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                e.onNext(verStatus);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        upgradeObservable.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer verStatus) throws Exception {
                // The status is stored before the callbacks run, so onSuccess can already read it
                // through getResult.
                mVerStatus = verStatus;
                if (callback != null) {
                    callback.onSuccess();
                    callback.endWork();
                }
                onWorkSuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onFailed();
                    callback.endWork();
                }
                onWorkFailed();
            }
        });
    }

    /**
     * Overrides the base getResult, so besTVResult is never consulted for this step.
     */
    @Override
    public Integer getResult() {
        return mVerStatus;
    }

    @Override
    public boolean needInternetConnected() {
        return true;
    }
}
