/*
 * Declares the abstract presenter for the topic main page, with the view activity and model class
 * named in @Presenter. The Model fetches top-level topic categories and second-level categories
 * under a parent code. It also fetches a page of albums chosen by content type, category code,
 * offset and count. The Callback shows album posters or sub-categories from a BesTVResult, hides
 * the full-screen loading, or shows an error dialog and exits.
 */
package com.lanvezo.online.presenter;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.mvp.framework.BaseUiPresenter;
import com.lanvezo.ott.mvp.framework.annotation.Presenter;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

/**
 * 专题主页面
 */
@Presenter(
        view = "com.lanvezo.online.activity.TopicMainActivity",
        model = "com.lanvezo.online.model.TopicMainModel"
)
public abstract class TopicMainPresenter extends BaseUiPresenter<TopicMainPresenter.Model,
        TopicMainPresenter.Callback> {

    public interface Model extends BaseUiPresenter.Model {

        /**
         * 获取专题顶级栏目
         */
        void getTopicAlbumCategory();

        /**
         * 获取左侧二级分类
         */
        void getTopicAlbumCategory(String parentCode);

        /**
         * @param contentType  业务类型
         * @param categoryCode 栏目编码
         * @param offset       位置信息
         * @param count        查询数量
         */
        void getTopicAlbum(int contentType, String categoryCode, int offset, int count);
    }
    public interface Callback extends BaseUiPresenter.Callback {

        /**
         * 显示右侧专辑列表等海报页面
         *
         * @param data 资源实体
         */
        void showTopicAlbumPoster(BesTVResult data);

        /**
         * 显示子专题栏目
         */
        void showSubTopicCategories(BesTVResult data);

        /**
         * 弹框
         */
        void showErrorDialogAndExit(ErrorCodeUtils.ErrorType type);

        /**
         * Variant that passes the error code and logs joined into one string alongside the error
         * type.
         */
        void showErrorDialogAndExit(ErrorCodeUtils.ErrorType typeData, String errorECodeAndLogs);

        /**
         * Lets the presenter remove the full-screen loading indicator independently of showing
         * posters or errors.
         */
        void hideFullScreenLoading();
    }

}
