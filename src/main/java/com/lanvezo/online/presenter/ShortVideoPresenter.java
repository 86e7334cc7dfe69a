/*
 * Declares an abstract presenter for a short-video screen, with its view activity and model class
 * named as strings in the @Presenter annotation. The Model interface issues loads: categories by
 * code, titles for a category and section, a single play URL per content code, batch play URLs for
 * a program and order numbers, plus a category-name lookup. The Callback interface reports each
 * load's success or failure back to the view. The play-URL failure has two overloads, so it can be
 * reported with or without a result code and message.
 */
package com.lanvezo.online.presenter;

import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.mvp.framework.BaseUiPresenter;
import com.lanvezo.ott.mvp.framework.annotation.Presenter;

import java.util.List;

@Presenter(view = "com.lanvezo.online.activity.NewsActivity", model = "com.lanvezo.online.model.ShortVideoModel")
public abstract class ShortVideoPresenter extends BaseUiPresenter<ShortVideoPresenter.Model, ShortVideoPresenter.Callback> {

    /**
     * V对应的CallBack
     */
    public interface Callback extends BaseUiPresenter.Callback {

        void onCategoryLoadScceeded(CategoryItem categoryItem);

        void onCategoryLoadFailed();

        void onTitleLoadSucceeded(ItemResult itemResult);

        void onTitleLoadFailed();

        void onVideoPlayUrlLoadSucceeded(String playUrl);

        void onVideoPlayUrlLoadFailed();

        void onVideoPlayUrlLoadFailed(int resultCode, String resultMessge);
    }

    public interface Model extends BaseUiPresenter.Model {

        void loadShortVideoCategories(String categoryCode);

        void loadShortVideoTitles(String categoryCode, int sectionID);

        void loadShortVideoPlayUrl(String categoryCode, String contentCode);

        void loadShortVideoBatchPlayUrl(String programCode, List<String> orderNos);

        String getCategoryNameByCode(String code);
    }
}
