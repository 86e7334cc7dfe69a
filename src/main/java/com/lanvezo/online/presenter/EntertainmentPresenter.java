package com.lanvezo.online.presenter;

import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.mvp.framework.BaseUiPresenter;
import com.lanvezo.ott.mvp.framework.annotation.Presenter;

import java.util.List;

/**
 * Entertainment page: title pages of a category and play URLs. No view in this tree implements
 * its Callback, so view is left as the empty string and MvpHelper binds nothing to it until a
 * view is named here.
 */
@Presenter(view = "", model = "com.lanvezo.online.model.EntertainmentModel")
public abstract class EntertainmentPresenter extends BaseUiPresenter<EntertainmentPresenter.Model,
        EntertainmentPresenter.Callback> {

    public interface Model extends BaseUiPresenter.Model {

        /**
         * Loads one page of titles of the category.
         */
        void loadEntertainmentVideoTitles(String categoryCode, int pageIndex);

        void loadEntVideoPlayUrl(String categoryCode, String itemCode);

        /**
         * Batch form: one category code together with a list of programme codes.
         */
        void loadEntVideoBatchPlayUrl(String categoryCode, List<String> programmeCodeList);
    }

    public interface Callback extends BaseUiPresenter.Callback {

        void onTitleLoadSucceeded(ItemResult itemResult);

        void onTitleLoadFailed();

        void onEntPlayUrlLoadSucceeded(String playUrl);

        void onEntPlayUrlLoadFailed();

        /**
         * An overload of onEntPlayUrlLoadFailed that also carries the error code and message.
         */
        void onEntPlayUrlLoadFailed(int errorCode, String errorMsg);
    }
}
