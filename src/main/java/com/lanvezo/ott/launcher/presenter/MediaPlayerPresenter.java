/*
 * Fetches the next item to play for the media player and hands it to a Callback on the Android
 * main thread. Channel up, channel down and auto-play-next ask a PkgChProgramDataMediator for an
 * item asynchronously. On failure they report error 19003 and then deliver the current item again,
 * so a failed lookup still ends with an item delivered. Resume is answered at once from the item
 * passed in. Every callback call is skipped when the callback is null.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class MediaPlayerPresenter {
    private static final String TAG = MediaPlayerPresenter.class.getSimpleName();
    private PkgChProgramDataMediator mPkgChProgramDataMediator;
    private Callback mCallBack;


    public MediaPlayerPresenter(Callback callback) {
        mCallBack = callback;
        // Each presenter creates its own mediator.
        mPkgChProgramDataMediator = new PkgChProgramDataMediator();
    }

    public void getDataOnSwitchUpOrDownChannel(final SmartPlayItemBean crtPlayItemBean, final boolean isDown) {
        LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel]" + " + crtPlayItemBean " + crtPlayItemBean.myInfoStr());
        // isDown picks the down or the up lookup; both branches handle results and errors the same
        // way.
        if (isDown) {
            mPkgChProgramDataMediator.getSwitchChannelDownPlayItem(crtPlayItemBean)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SmartPlayItemBean>() {
                @Override
                public void accept(SmartPlayItemBean toSmartPlayItemBean) throws Exception {
                    if (mCallBack != null) {
                        LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] down into onSwitchCannelDataGet");
                        mCallBack.onSwitchCannelDataGet(toSmartPlayItemBean);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // After reporting the error, this falls back to the item that was current when
                    // the switch was requested; the callback sees the error before the fallback
                    // item.
                    LogUtils.error(TAG, "[getDataOnSwitchUpOrDownChannel] down " + throwable.getMessage());
                    if (mCallBack != null) {
                        LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] down into onSwitchCannelDataGet");
                        mCallBack.onRequsetError(19003);
                        mCallBack.onSwitchCannelDataGet(crtPlayItemBean);
                    }
                }
            });
        } else {
            mPkgChProgramDataMediator.getSwitchChannelUpPlayItem(crtPlayItemBean).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SmartPlayItemBean>() {
                @Override
                public void accept(SmartPlayItemBean smartPlayItemBean) throws Exception {
                    if (mCallBack != null) {
                        mCallBack.onSwitchCannelDataGet(smartPlayItemBean);
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.error(TAG, "[getDataOnSwitchUpOrDownChannel] up " + throwable.getMessage());
                    if (mCallBack != null) {
                        LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] up into onSwitchCannelDataGet");
                        mCallBack.onRequsetError(19003);
                        mCallBack.onSwitchCannelDataGet(crtPlayItemBean);
                    }
                }
            });
        }
    }


    public void getDataOnAutoPlayNext(final SmartPlayItemBean crtPlayItemBean) {
        mPkgChProgramDataMediator.getAutoPlayNextPlayItem(crtPlayItemBean).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SmartPlayItemBean>() {
            @Override
            public void accept(SmartPlayItemBean smartPlayItemBean) throws Exception {
                if (mCallBack != null) {
                    mCallBack.onAutoPlayNextDataGet(smartPlayItemBean);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The same fallback as a failed channel switch: error 19003 first, then the
                // unchanged current item.
                LogUtils.error(TAG, "[getDataOnAutoPlayNext] " + throwable.getMessage());
                if (mCallBack != null) {
                    mCallBack.onRequsetError(19003);
                    mCallBack.onAutoPlayNextDataGet(crtPlayItemBean);
                }
            }
        });

    }

    public void getDataOnResumePlay(final SmartPlayItemBean crtPlayItemBean) {
        // A null item reports 19004 and delivers no item.
        if (crtPlayItemBean == null) {
            LogUtils.error(TAG, "[getDataOnResumePlay] crtPlayItemBean == null");
            if (mCallBack != null) {
                mCallBack.onRequsetError(19004);
            }
            return;
        }
        if (mCallBack != null) {
            mCallBack.onResumPlayDataGet(crtPlayItemBean);
        }


    }


    /**
     * Each data method receives the item to play; onRequsetError receives only an error code.
     */
    public interface Callback {
        void onSwitchCannelDataGet(SmartPlayItemBean smartPlayItemBean);

        void onAutoPlayNextDataGet(SmartPlayItemBean smartPlayItemBean);

        void onResumPlayDataGet(SmartPlayItemBean smartPlayItemBean);

        void onRequsetError(int errorType);
    }
}
