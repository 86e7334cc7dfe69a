/*
 * Presenter for the recommend side of the launcher. It holds the loading and recommend pool views
 * and serves them by tags 0 and 1. It answers state questions (loading, playing, guide video) by
 * reading the current view tag back from the base presenter and by checking the pool view's own
 * state. Playback and screen-switch calls are passed on only when a base presenter is set, and
 * resumePlay also checks the pool's layout first. The base presenter is assigned through
 * setBasePresenter and is set to null when the base presenter is destroyed.
 */
package com.lanvezo.ott.launcher.presenter;

import android.content.Context;
import android.media.AudioManager;

import com.lanvezo.ott.launcher.LauncherApplicationInitProxy;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.contract.StreamContract;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.LowEndDeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RecmdPresenter implements StreamContract.LauncherPresenterBridge,StreamContract.RecmdPresenter{

    /**
     * Also cast to the bridge interfaces that BasePresenterImpl implements.
     */
    private StreamContract.BasePresenter mPresenter;
    private  StreamContract.RecommendPoolView mRecommendPoolView;
    private StreamContract.LoadingView mLoadingView;



    @Override
    public void setBasePresenter(StreamContract.BasePresenter presenter){
        mPresenter = presenter;
    }


    /**
     * Stores the view by its type and always forwards it, so the base presenter sees every view
     * registration.
     */
    @Override
    public void setView(StreamContract.View view) {
         if(view instanceof StreamContract.RecommendPoolView){
            mRecommendPoolView = (StreamContract.RecommendPoolView)view;
        }else if(view instanceof  StreamContract.LoadingView){
             mLoadingView = (StreamContract.LoadingView)view;
        }

        if(mPresenter != null) {
            mPresenter.setView(view);
        }
        LogUtils.debug("RecmdPresenter","setView view="+view+",mrec="+mRecommendPoolView);
        LogUtils.debug("RecmdPresenter","setView view="+view+",mLoadingView="+mLoadingView);

    }

    public void updateLowEndDeviceConfig(){
        // The device check runs on an io thread, and the result reaches the pool view on the main
        // thread; nothing is updated if the pool view is not set yet.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                LowEndDeviceUtils.updateModuleServiceValue();
                boolean isLowEndDevice = DeviceUtils.isLowEndDevice();
                e.onNext(isLowEndDevice);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isLowEndDevice) throws Exception {
                if(mRecommendPoolView != null){
                    mRecommendPoolView.onLowEndDeviceConfigUpdated(isLowEndDevice);
                }
            }
        });

    }
    @Override
    public void onDestroy() {

        mRecommendPoolView.setPresenter(null);
    }

    public void correctSystemVolume() {
        // Only on this device model. ADJUST_SAME keeps the music volume level unchanged, and any
        // failure is only printed.
        if(DeviceUtils.isR1229()) {
            try {
                Context context = LauncherApplicationInitProxy.getInstance().getContext();
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean isGuidePlaying() {
        return mRecommendPoolView != null && mRecommendPoolView.isGuideVideoPlaying();
    }

    @Override
    public boolean isPlayingUI() {
        // True when the video stream (2) or media player (3) view is current; otherwise the answer
        // depends on the pool having a smart container.
        int viewTag = ((StreamContract.BasePresenterBridge)mPresenter).getCurViewTag();
        if(viewTag == 2 || viewTag == 3){
            return true;
        }
        // smart container shown while the recommend pool is partly hidden
        if(mRecommendPoolView != null && !mRecommendPoolView.isAllShow() && mRecommendPoolView.hasSmartContainer()){
            return true;
        }
        // With the pool fully shown, a smart container counts as playing unless the guide video is
        // playing.
        return mRecommendPoolView != null && !mRecommendPoolView.isGuideVideoPlaying() && mRecommendPoolView.hasSmartContainer();
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean fromSmartPlayItemBean, SmartPlayItemBean toSmartPlayItemBean) {
        if (mRecommendPoolView != null) {
            mRecommendPoolView.onPlayContentChange(fromSmartPlayItemBean, toSmartPlayItemBean);
        }
    }
    @Override
    public boolean isLoadingUI() {
        int viewTag = ((StreamContract.BasePresenterBridge)mPresenter).getCurViewTag();
        LogUtils.info("RecmdPresenter","isLoadingUI type="+viewTag);
        // Loading means the base presenter's current view tag is 0.
        return viewTag == 0;
    }

    @Override
    public StreamContract.View getView(int viewTag) {
        // Tags other than 0 and 1 give null; BasePresenterImpl asks the smart presenter for those
        // tags.
        StreamContract.View view = null;
        switch(viewTag){
            case 0:
                 view = mLoadingView;
                 break;
            case 1:
                view = mRecommendPoolView;
                break;
        }
        return view;
    }

    public void play(SmartPlayItemBean toSmartPlayItemBean, boolean skipSpot, boolean playFrom0) {
        if (mPresenter != null) {
            ((StreamContract.SmartPresenterBridge)mPresenter).play(toSmartPlayItemBean, skipSpot, playFrom0);
        }
    }

    public SmartPlayItemBean getCrtPlayItemBean() {
        return mPresenter != null ? ((StreamContract.SmartPresenterBridge)mPresenter).getCrtPlayItemBean() : null;
    }

    @Override
    public void switchFragmts(int fromViewType, int toViewType) {
       // Calls made before a base presenter is set are dropped.
       if (mPresenter != null) {
            mPresenter.switchFragmts(fromViewType,toViewType);
        }
    }

    @Override
    public  void switchFragmts(int fromViewType, int toViewType, boolean isSeparateMode, String uri, String programCode) {
        if (mPresenter != null) {
            mPresenter.switchFragmts(fromViewType, toViewType, isSeparateMode, uri, programCode);
        }
    }

    @Override
    public void showErrorToast(Context context, int errorType){
        if(mPresenter != null){
            mPresenter.showErrorToast(context, errorType);
        }
    }


    @Override
    public void stopPlayer() {
        if (mPresenter != null) {
            ((StreamContract.BaseLauncherPresenter)mPresenter).stopPlayer();
        }
    }
    @Override
    public void resumePlay() {
        // With a whole background, playback resumes only if the pool has a smart container and is
        // not fully shown; without a whole background, it always resumes. Example: whole
        // background, container present and all shown gives no resume.
        if (mPresenter != null) {
            if(mRecommendPoolView.hasWholeBg() ){
                if(mRecommendPoolView.hasSmartContainer()) {
                    if(!mRecommendPoolView.isAllShow()){
                        ((StreamContract.BaseLauncherPresenter) mPresenter).resumePlay();
                        return;
                    }
                }
            }else{
                ((StreamContract.BaseLauncherPresenter) mPresenter).resumePlay();
            }
        }
    }
    @Override
    public boolean isPlayerStartPlay() {
        // Returns false when there is no base presenter.
        if (mPresenter != null) {
            return ((StreamContract.BaseLauncherPresenter)mPresenter).isPlayerStartPlay();
        }
        return false;
    }


}
