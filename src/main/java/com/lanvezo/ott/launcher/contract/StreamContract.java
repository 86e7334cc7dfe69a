/*
 * Declares, as interfaces only, the contract between the launcher's pages and their presenters.
 * Views are generic in the presenter type they accept and are shown or hidden by integer tags,
 * while BasePresenter binds a view and switches pages from one view type to another. Launcher
 * presenters add resume, stop and started checks, and the bridge interfaces let other parts read
 * the current view, tag or play item and set content-change flags. Changes of SmartPlayItemBean
 * arrive as onPlayContentChange(old, new), declared alike in several interfaces.
 */
package com.lanvezo.ott.launcher.contract;

import android.content.Context;

import com.lanvezo.ott.launcher.bean.PlayTask;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.proxy.authen.AuthResult;

import java.util.List;

public interface StreamContract {

    /**
     * T fixes which presenter setPresenter accepts; every sub-view below passes T through
     * unchanged.
     */
    interface View<T extends BasePresenter> {

        /**
         * 切换显示页面
         * @param fromViewTag 切换前页面的类型
         */
        void show(int fromViewTag, boolean channelSwitchedInPlayView, boolean contentChangedInPlayView,
                  String uri, String programCode);

        /**
         * 隐藏当前页面
         */
        void hide(int viewTag);


        void setPresenter(T presenter);

        void onPlayError(int errorCode, String value);

        void onFilmOrTryseePlayEnd();
    }

    interface BasePresenterBridge {
        /**
         * Returns the raw View type, so callers lose the presenter parameter and must cast to
         * reach a sub-view's own methods.
         */
        View getCurView();

        int getCurViewTag();

        /**
         * These two setters share names with the channelSwitchedInPlayView and
         * contentChangedInPlayView parameters of View.show.
         */
        void setContentChangedInPlayView(boolean contentChanged);

        void setChannelSwitchedInPlayView(boolean channelSwitched);
    }



    interface BasePresenter {

        /**
         * Presenter层绑定View实例
         * @param view
         */
        void setView(View view);

        void onDestroy();

        /**
         * This overload carries no separate-mode flag and no uri or program code. Use the
         * five-argument overload when the target page needs them.
         */
        void switchFragmts(int fromViewType, int toViewType);

        /**
         * @param fromViewType 当前页面
         * @param toViewType 切换的目标页面
         * @param isSeparateMode
         * @param uri
         * @param programCode
         */
        void switchFragmts(int fromViewType, int toViewType, boolean isSeparateMode, String uri,
                           String programCode);

        /**
         * Needs a Context because Android toasts need one; unlike View.onPlayError, no string
         * value is passed along with the code.
         */
        void showErrorToast(Context context, int errorCode);
    }

    interface LauncherPresenterBridge {

        void onPlayContentChange(SmartPlayItemBean oldItem, SmartPlayItemBean newItem);
    }

    interface BaseLauncherPresenter extends BasePresenter {

        /**
         * 恢复播放
         */
        void resumePlay();

        /**
         * 停止播放
         */
        void stopPlayer();

        /**
         * 播放器是否已开始播放
         */
        boolean isPlayerStartPlay();
    }

    /**
     * getCrtPlayItemBean has the same signature here and in SmartChannelPresenter, so one class
     * implementing both needs only one method.
     */
    interface SmartPresenterBridge {
        SmartPlayItemBean getCrtPlayItemBean();

        /**
         *
         * @param skipSpot 是否跳过贴片
         * @param playFrom0 是否从0开始播
         */
        void play(final SmartPlayItemBean playItemBean, boolean skipSpot,
                  boolean playFrom0);
    }

    interface SmartChannelPresenter extends BaseLauncherPresenter {

        View getView(int tag);

        SmartPlayItemBean getCrtPlayItemBean();

        /**
         * Takes a second BasePresenter besides this presenter's own BasePresenter role;
         * RecmdPresenter declares the same method.
         */
        void setBasePresenter(BasePresenter basePresenter);

    }

    interface RecmdPresenter extends BaseLauncherPresenter {
        /**
         * 判断当前是否正在显示播放UI
         */
        boolean isPlayingUI();

        /**
         * 当前是否正在显示加载UI
         */
        boolean isLoadingUI();

        /**
         * 当前是否正在播放引导视频
         */
        boolean isGuidePlaying();

        View getView(int tag);

        void setBasePresenter(BasePresenter basePresenter);
    }

    interface RecommendPoolView<T extends BasePresenter> extends View<T> {

        boolean isAllShow();

        boolean hasWholeBg();
        /**
         * @return true正在播放引导视频
         */
        boolean isGuideVideoPlaying();

        /**
         * 是否有智能推荐容器
         */
        boolean hasSmartContainer();

        void onPlayContentChange(SmartPlayItemBean oldItem, SmartPlayItemBean newItem);

        void onLowEndDeviceConfigUpdated(boolean isLowEndDevice);

        void makeToast(CharSequence message);
    }

    /**
     * isPlayerStartPlay and stopPlayer match the signatures in BaseLauncherPresenter, so a
     * presenter can forward those calls straight to this view.
     */
    interface MediaPlayerView<T extends BasePresenter> extends View<T> {

        void doPlay(final AuthResult authResult, final PlayTask playTask, boolean isJustStartProgramOrMedia, List<PlayTask> playlist);

        void onPlayContentChange(SmartPlayItemBean oldItem, SmartPlayItemBean newItem);

        /**
         * 播放器是否已开始播放
         */
        boolean isPlayerStartPlay();

        /**
         * showNotOrderCoverView and hideNotOrderCoverView both receive the current playing state
         * as a flag.
         */
        void hideNotOrderCoverView(boolean isPlaying);

        void showNotOrderCoverView(boolean isPlaying);

        void stopPlayer();

        void onSpotPlayEnd(SmartPlayItemBean playItemBean);
    }

    /**
     * Adds no methods; it only gives loading pages their own view type.
     */
    interface LoadingView<T extends BasePresenter> extends View<T> {

    }

    interface VideoStreamView<T extends BasePresenter> extends View<T> {

        /**
         * The state is a plain int; its values are not defined in this contract.
         */
        void onPlayStateChange(SmartPlayItemBean playItemBean, int state);

        void onFilmAuthSuccess(SmartPlayItemBean playItemBean, AuthResult authResult);

        void onFavStateChange(SmartPlayItemBean playItemBean, boolean isFav);
    }
}
