package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

import android.content.Context;
import android.util.SparseArray;
import android.widget.GridLayout;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.BindableView;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.ViewBindProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * One wall page as a grid of posters, filled row by row with the page's columns. The posters are
 * made and placed by the ViewBindProxy.
 */
public class GridPosterWall<T> extends GridLayout implements BindableView<T> {

    private PosterWallParams posterWallParams;

    private ViewBindProxy<T> mViewBindProxy;

    public GridPosterWall(Context context, PosterWallParams posterWallParams, ViewBindProxy<T> viewBindProxy) {
        super(context);
        this.posterWallParams = posterWallParams;
        mViewBindProxy = viewBindProxy;
        setColumnCount(posterWallParams.getColumnNum());
        // The grid itself never takes focus; its posters do.
        setFocusable(false);
    }

    /**
     * Page pageIndex covers keys pageIndex*pageSize up to (pageIndex+1)*pageSize-1, as in ListPosterWall;
     * the first missing key ends the page.
     */
    @Override
    public void bindView(SparseArray<T> tSparseArray, PosterWallType posterWallType, int pageIndex) {
        if (tSparseArray == null) {
            return;
        }

        int pageSize = posterWallParams.getPageSize();
        List<T> pageT = new ArrayList<>();
        for (int i = pageIndex * pageSize; i < (pageIndex + 1) * pageSize; i++) {
            T t = tSparseArray.get(i);
            if (t == null) {
                break;
            }
            pageT.add(t);
        }

        if (mViewBindProxy != null) {
            mViewBindProxy.bindViewByType(this, pageT, posterWallType);
        }
    }
}
