/*
 * Supplies one RecyclerView row per Floor and chooses how that row is laid out. Rows with a
 * non-zero floor type get a horizontally scrolling view, and so do type-0 floors whose
 * recommendations run past six columns but stay in a single grid row. All other floors get a
 * non-scrolling view. Adapter positions cover the smart floor list first and then the normal floor
 * list. The program interface and guide video manager are handed to views only when they are
 * created, so those setters must run before the list first lays out. Scroll events from the views
 * are relayed to outer listeners.
 */
package com.lanvezo.ott.launcher.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.launcher.ExtraDataSource;
import com.lanvezo.ott.launcher.plugin.LauncherPlugin;
import com.lanvezo.widget.adapter.FloorBeanAdapter;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.cell.plugin.PluginState;
import com.lanvezo.widget.floor.FloorViewInterface;
import com.lanvezo.widget.floor.RecycleFloorView;
import com.lanvezo.widget.floor.ScrollFloorView;
import com.lanvezo.widget.floor.UnScrollFloorView;

import java.util.Map;

public class FloorAdapter extends FloorBeanAdapter<FloorAdapter.FloorViewHolder, Floor> implements ScrollFloorView.OnScrollStateChangeListener {

    private LauncherPlugin mLauncherPlugin;
    private RecyclerView.OnScrollListener onFloorScrollListener;
    /**
     * Shared by every recycling floor view. It reads onFloorScrollListener on each event, so the
     * outer listener can be set, changed or cleared at any time, even after views exist, and a
     * null listener simply drops the events.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (onFloorScrollListener != null) {
                onFloorScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (onFloorScrollListener != null) {
                onFloorScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };
    private ScrollFloorView.OnScrollStateChangeListener scrollStateChangeListener;
    private TypeChangeCellViewGroup.ProgramInterface programInterface;
    private IGuideVideoViewManager mGuideVideoViewManager;

    public void setOnFloorScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onFloorScrollListener = onScrollListener;
    }

    public void setScrollStateChangeListener(ScrollFloorView.OnScrollStateChangeListener listener) {
        this.scrollStateChangeListener = listener;
    }

    /**
     * The value is only read in onCreateViewHolder, so views created before this call keep
     * whatever interface they were given then.
     */
    public void setProgramInterface(TypeChangeCellViewGroup.ProgramInterface programInterface) {
        Log.d("FloorAdapter", "setProgramInterface: " + programInterface);
        this.programInterface = programInterface;
    }

    public void setGuideVideoViewManager(IGuideVideoViewManager manager) {
        mGuideVideoViewManager = manager;
    }

    /**
     * Type 0 builds a scrolling view and registers this adapter for its scroll-state changes. Type
     * 2 builds a recycling view wired to the shared scroll relay. Every other type builds a
     * non-scrolling view.
     */
    @Override
    public FloorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FloorViewInterface<Floor> floorView;
        switch (viewType) {
            case 0:
                floorView = new ScrollFloorView(parent.getContext());
                ((ScrollFloorView) floorView).setOnScrollStateChangeListener(this);
                Log.d("FloorAdapter", "onCreateViewHolder: ScrollFloorView" + ".setProgramInterface" + programInterface);
                ((ScrollFloorView) floorView).setProgramInterface(programInterface);
                ((ScrollFloorView) floorView).setGuideVideoViewManager(mGuideVideoViewManager);
                break;
            case 2:
                floorView = new RecycleFloorView(parent.getContext());
                ((RecycleFloorView) floorView).setOnScrollListener(mOnScrollListener);
                break;
            default:
                floorView = new UnScrollFloorView(parent.getContext());
                Log.d("FloorAdapter", "onCreateViewHolder: UnScrollFloorView" + ".setProgramInterface" + programInterface);
                ((UnScrollFloorView) floorView).setProgramInterface(programInterface);
                ((UnScrollFloorView) floorView).setGuideVideoViewManager(mGuideVideoViewManager);
                break;
        }
        // The floor container itself is kept out of focus and touch focus. Item clicks and focus
        // changes from every kind of view are reported to this adapter.
        floorView.getView().setFocusable(false);
        floorView.getView().setFocusableInTouchMode(false);
        floorView.setOnItemClickListener(this);
        floorView.setOnItemFocusListener(this);
        return new FloorViewHolder(floorView);
    }

    @Override
    public void onBindViewHolder(FloorViewHolder holder, int position) {
        Log.d("FloorAdapter", "onBindViewHolder: " + position);
        Floor floorBean;
        // Smart floors come before normal floors. With 3 smart floors, position 5 reads normal
        // floor index 5 - 3 = 2.
        if (position < getSmartFloorSize()) {
            floorBean = smartFloorBeen.get(position);
        } else {
            floorBean = normalFloorBeen.get(position - getSmartFloorSize());

        }
        // Stays null when no plugin has been set through setPluginObservable, and the floor is
        // then bound without plugin states.
        Map<String, PluginState> pluginMap = null;
        if (mLauncherPlugin != null) {
            pluginMap = mLauncherPlugin.getFloorMap(floorBean);
        }
        holder.bindFloorBean(floorBean, pluginMap);
    }

    @Override
    public int getItemViewType(int position) {
        // With type 0 and a recommendation at left 4 and width 3, the row needs scrolling because
        // 4 + 3 = 7 > 6. If every item ends at top + height ≤ 1 it can scroll, so the type is 0.
        // One item at top 0 with height 2 ends at 2 > 1 and gives type 1. A floor whose type is
        // not 0 always gives type 0.
        Floor floorBean = getItemAtPosition(position);
        boolean isSmartFloor = floorBean.getType() != 0;
        boolean needHorizontalScroll = needHorizontalScroll(floorBean);
        boolean canHorizontalScroll = canHorizontalScroll(floorBean);
        int resultType;
        if (isSmartFloor || (needHorizontalScroll && canHorizontalScroll)) {
            resultType = 0;
        } else {
            resultType = 1;
        }
        return resultType;
    }

    /**
     * The lists are scanned without breaking, so the last match wins, and a match among the normal
     * floors overrides one among the smart floors. When nothing matches the result is 0, which is
     * the same as the first floor. A null code throws on the first floor it checks. indexOf
     * returns the first element equal to the match.
     */
    public int getPositionByFloorCode(String code) {
        int positionByFloorCode = 0;
        if (smartFloorBeen != null) {
            for (Floor floor : smartFloorBeen) {
                if (code.equals(floor.getCode())) {
                    positionByFloorCode = smartFloorBeen.indexOf(floor);
                }
            }
        }
        if (normalFloorBeen != null) {
            for (Floor floor : normalFloorBeen) {
                if (code.equals(floor.getCode())) {
                    positionByFloorCode = getSmartFloorSize() + normalFloorBeen.indexOf(floor);
                }
            }
        }
        return positionByFloorCode;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a floor's id changes whenever floors are inserted or
        // reordered before it.
        return position;
    }

    public void setPluginObservable(LauncherPlugin launcherPlugin) {
        mLauncherPlugin = launcherPlugin;
    }

    @Override
    public void onScrollStateChange(int scrollState) {
        if (scrollStateChangeListener != null) {
            scrollStateChangeListener.onScrollStateChange(scrollState);
        }
    }

    public static class FloorViewHolder extends RecyclerView.ViewHolder {

        FloorViewInterface floorView;

        public FloorViewHolder(FloorViewInterface floorView) {
            super(floorView.getView());
            this.floorView = floorView;
        }

        /**
         * The shared ExtraDataSource instance is read on every bind, so each row gets its live and
         * category views and data as they are at bind time.
         */
        public void bindFloorBean(Floor floorBean, Map<String, PluginState> pluginMap) {
            floorView.bindFloorBean(floorBean, pluginMap,
                    ExtraDataSource.getInstance().getLiveViews(),
                    ExtraDataSource.getInstance().getmCategoryViews(),
                    ExtraDataSource.getInstance().getmChannelDatas(),
                    ExtraDataSource.getInstance().getmCategoryDatas());
        }
    }

    /**
     * True as soon as any non-null recommendation ends beyond column 6 (left + width > 6). An
     * empty list gives false. A null list throws.
     */
    public boolean needHorizontalScroll(Floor floorBean) {
        boolean needHorizontalScroll = false;
        for (Recommend recommend : floorBean.getRecmds()) {
            if (recommend == null) {
                continue;
            }
            if (recommend.getLeft() + recommend.getWidth() > 6) {
                needHorizontalScroll = true;
                break;
            }
        }

        return needHorizontalScroll;
    }

    /**
     * False as soon as any non-null recommendation ends below the first grid row (top + height >
     * 1). An empty list gives true.
     */
    public boolean canHorizontalScroll(Floor floorBean) {
        boolean canHorizontalScroll = true;
        for (Recommend recommend : floorBean.getRecmds()) {
            if (recommend == null) {
                continue;
            }
            if (recommend.getTop() + recommend.getHeight() > 1) {
                canHorizontalScroll = false;
                break;
            }
        }

        return canHorizontalScroll;
    }


}
