/*
 * Holds process-wide shared maps through one eagerly created instance: weak references to channel
 * and category cell views, plus channel and category data, all keyed by string. The getters return
 * the live maps, so callers read and modify them directly. The weak references let views be
 * garbage collected without being removed from the maps.
 */
package com.lanvezo.ott.launcher;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ExtraDataSource {
    private HashMap<String, WeakReference<TypeChangeCellViewGroup>> mChannelViews = new HashMap<>();
    private HashMap<String, WeakReference<TypeChangeCellViewGroup>> mCategoryViews = new HashMap<>();
    private HashMap<String, JxChannel> mChannelData = new HashMap<>();
    private HashMap<String, JxCategory> mCategoryData = new HashMap<>();

    private static final ExtraDataSource ourInstance = new ExtraDataSource();

    public static ExtraDataSource getInstance() {
        return ourInstance;
    }

    private ExtraDataSource() {
    }

    /**
     * Clears only the two data maps; the view maps are kept.
     */
    public void emptyLiveData() {
        LogUtils.debug("ExtraDataSource", "emptyLiveData");
        mChannelData.clear();
        mCategoryData.clear();
    }


    public HashMap<String, WeakReference<TypeChangeCellViewGroup>> getLiveViews() {
        return mChannelViews;
    }

    public HashMap<String, WeakReference<TypeChangeCellViewGroup>> getmCategoryViews() {
        return mCategoryViews;
    }

    public HashMap<String, JxCategory> getmCategoryDatas() {
        return mCategoryData;
    }

    public HashMap<String, JxChannel> getmChannelDatas() {
        return mChannelData;
    }
}
