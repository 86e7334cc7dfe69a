/*
 * Defines the two sides of a video detail screen. The View side receives display updates: poster,
 * description, recommendations, spotlights and related stars, fee info, and the play,
 * episode/trailer, order and collect buttons. It also handles dialogs, the progress indicator,
 * navigation to the play page, reset and exit. The Presenter side receives user actions such as
 * play, order, favourite, episode selection and switching to another item, plus auth results and
 * player intents. The two are linked through BaseView<Presenter>: a view is handed its presenter
 * by setPresenter, and the presenter reacts by calling the view's update methods.
 */
package com.lanvezo.online.mvp.contract;

import android.content.Intent;
import android.widget.AdapterView;

import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.online.model.VideoDetailRecommendBean;
import com.lanvezo.online.mvp.BaseView;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.Spotlight;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

import java.util.List;

/**
 * desc:视频详情界面功能契约文件
 */
public interface VideoDetailContract {
    /**
     * Parameterising BaseView with this contract's Presenter means an implementation's
     * setPresenter receives exactly that presenter type.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Only a String return is fixed here; the contract sets no format for the name.
         */
        String getActivityName();

        /**
         * 判断当前Activity是否处于前台
         */
        boolean isActive();

        /**
         * 弹出错误对话框，对话框按钮包含返回按钮和主页按钮
         */
        void showErrorDialog(ErrorCodeUtils.ErrorType type);

        /**
         * 弹出详细错误对话框(增加了错误码和错误日志)，对话框按钮包含返回按钮和主页按钮
         */
        void showErrorDialog(ErrorCodeUtils.ErrorType type, int errorCode, String errorLogs);

        /**
         * 弹出正在获取数据的圆形等待进度条
         */
        void showProgressDialog();

        /**
         * 关闭圆形等待进度条
         */
        void cancelProgressDialog();

        /**
         * 更新视频海报，展示视频名称、地区、评级、时长等信息
         */
        void updatePosterView(VideoDetailPosterBean posterBean);

        /**
         * 更新视频简介
         */
        void updateDescriptionView(VideoDetailDescBean descBean);

        /**
         * 更新视频相关推荐信息
         */
        void updateRecommendView(VideoDetailRecommendBean recommendBean);

        /**
         * 更新焦点图和延伸图标
         */
        void updateSpotlightAndDelayStarView(List<Spotlight> spotlightList, List<Star> starList);

        /**
         * 更新视频资费方式以及余额信息
         */
        void updateFeeView();

        /**
         * 更新操作区“立即播放按钮”的状态和文本内容
         */
        void updatePlayBtn();

        /**
         * 更新操作区“剧集选择/预告分镜”按钮的显示/隐藏
         */
        void updateEpisodeTrailerBtn();

        /**
         * 更新操作区“订购按钮”的状态和文本内容
         */
        void updateOrderBtn();

        /**
         * 更新操作区“我的追喜/取消追喜”按钮的状态和文本内容
         */
        void updateCollectBtn();

        /**
         * 展示剧集选择弹窗
         */
        void showEpisodeDialog(EpisodeSelectionDialog.Builder builder);

        /**
         * 向MainDecorActivity的登录回调中注册操作区的Focus请求，
         * 用于在登录成功以后，系统默认显示操作区的某个按钮时的情形
         */
        void operationRequestFocus();

        /**
         * 展开影片介绍列表项中较长的条目
         *
         * @param cuttedTitle     简介所属类目名称
         * @param cuttedShortDesc 简介文字内容
         */
        void showMoreDesc(final String cuttedTitle, final String cuttedShortDesc);

        /**
         * “立即播放”有效时跳转到播控页，开始播放
         * “预告分镜”有效时跳转到预告分镜播控页，开始播放
         */
        void showPlayPage(Intent playIntent, int dimenss);

        /**
         * reset activity, update display and logic.
         */
        void innerReset();

        /**
         * 绑定语音选集播放
         */
        void bindVoiceIndexPlay();

        /**
         * exit activity.
         */
        void exit();
    }

    /**
     * Action side of the contract. Methods take input from the view (listeners, indices, Spotlight
     * or Item objects) or outside results (AuthResult, a player Intent). Only
     * playIndexVideoByVoice returns a value, a VoiceExecuteResult, so the voice caller receives an
     * outcome for the requested index.
     */
    interface Presenter {
        /**
         * 点击剧集选择按钮激活回调
         */
        void activateEpisodeSelect(AdapterView.OnItemClickListener listener, EpisodeSelectionDialog.OnCancelListener dismissListener);

        /**
         * 点击剧集简介按钮激活回调
         */
        void activateDesc();

        /**
         * “立即播放“点击事件跳转播控页响应
         */
        void playVideo();

        /**
         * “预告片/分镜“点击事件跳转播控页响应
         */
        void playSpotLight(Spotlight spotlight);

        /**
         * 收藏或者取消收藏当前影片
         */
        void operateFavorite();

        /**
         * “订购”点击事件跳转订购页
         */
        void order();

        /**
         * 播主动切换切换当前播放剧集
         *
         * @param index 要切换的子集索引
         */
        void playIndexVideo(int index);

        /**
         * 播语音切换切换当前播放剧集
         *
         * @param index 要切换的子集索引
         */
        VoiceExecuteResult playIndexVideoByVoice(int index);

        /**
         * 切换到另一个影片
         *
         * @param item 要切换到的影片的item
         */
        void clear2AnotherVideo(Item item);

        /**
         * 刷新认证信息
         *
         * @param authResult 认证信息
         * @param needLogin  是否需要登录
         */
        void updateAuthResultInfo(AuthResult authResult, boolean needLogin);

        /**
         * 解约成功，重新请求数据
         */
        void cancelContract();

        /**
         * 通过intent更新播放信息
         */
        void updateInfoFromPlayer(Intent intent);

    }
}
