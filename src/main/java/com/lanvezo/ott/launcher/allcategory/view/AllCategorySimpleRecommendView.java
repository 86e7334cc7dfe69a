/*
 * A frame-layout recommendation cell that returns its cell data, span, position and codes from
 * fields, and opens the item at the current index on click. Focus changes are forwarded only to a
 * mask that implements UIFocusChangable.
 */
package com.lanvezo.ott.launcher.allcategory.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.ui.RecommendView;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.widget.DrawableObservable;
import com.lanvezo.widget.DrawableObserver;
import com.lanvezo.widget.cell.plugin.DownloadStateView;
import com.lanvezo.widget.cell.plugin.UIFocusChangable;

import java.util.List;

public class AllCategorySimpleRecommendView extends BestvFrameLayout implements
        RecommendView, DrawableObservable {
    private DrawableObserver drawableObserver;

    private CellDataBean dataBean;

    private int mSpanWidth;
    private int mSpanHeight;
    private int mLeftPosition;
    private int mTopPosition;
    private DownloadStateView mMaskView;
    private int mBgType;
    private String mCellCode;
    private String mTabCode;

    /**
     * The jump helper is the singleton from the builder, fetched once per view.
     */
    private RecommendViewJumpUtil mRecommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstancs();

    public int getSpanWidth() {
        return mSpanWidth;
    }

    public int getSpanHeight() {
        return mSpanHeight;
    }

    public int getLeftPosition() {
        return mLeftPosition;
    }

    public int getTopPosition() {
        return mTopPosition;
    }

    /**
     * No poster is supplied; callers get null.
     */
    public Drawable getCurrentPoster() {
        return null;
    }

    @Override
    public void setDrawableObserver(DrawableObserver drawableObserver) {
        this.drawableObserver = drawableObserver;
    }

    @Override
    public CellDataBean getContentData() {
        return dataBean;
    }

    public int getShowType() {
        return mBgType;
    }

    public String getCellCode() {
        return mCellCode;
    }

    public String getTabCode() {
        return mTabCode;
    }

    /**
     * The index is fixed at 0, so onClick always jumps to the first item.
     */
    public int getCurrentItemIndex() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        // An early return when there is no data; an empty or null item list also leads to no jump.
        if (getContentData() == null) {
            return;
        }
        List<ItemBean> items = getContentData().getItems();
        int curIndex = getCurrentItemIndex();
        if (items != null && !items.isEmpty() && curIndex < items.size()) {
            mRecommendViewJumpUtil.jump(items.get(curIndex));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // A null mask fails the instanceof check, so it is skipped without a null test.
        if (mMaskView instanceof UIFocusChangable) {
            ((UIFocusChangable) mMaskView).onFocusChanged(gainFocus);
        }
    }

    /**
     * Calls the superclass with a null Context and assigns no fields, so the getters return null
     * or 0.
     */
    protected AllCategorySimpleRecommendView() {
        super(null);
    }
}
