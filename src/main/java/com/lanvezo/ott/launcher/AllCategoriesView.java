package com.lanvezo.ott.launcher;

import android.graphics.Bitmap;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

/**
 * The all-categories page as its presenter drives it.
 */
public interface AllCategoriesView {

    /**
     * Starts (or restarts) loading: layout, then page data.
     */
    void getLayoutInfo();

    /**
     * Reloads when the shown layout is older than uiTime.
     */
    void checkUiDateInvalid(long uiTime);

    /**
     * The pages (tabs) and their cell grids, with the layout's version time.
     */
    void layoutUi(List<TabBean> tabBeans, long updateUiTime);

    /**
     * The cells' content for the pages.
     */
    void bindUiData(List<PageDataBean> items);

    void onError(ErrorCodeUtils.ErrorType errorType, String msg);

    /**
     * Blurred strips of the background laid over the first and last rows of the pages.
     */
    void setBlurHeadAndTail(Bitmap headBitmap, Bitmap tailBitmap);
}
