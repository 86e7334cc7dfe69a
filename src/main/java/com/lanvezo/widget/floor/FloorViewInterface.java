/*
 * Lets a floor's owner bind its floor data with shared plugin, cell-lookup and schedule maps,
 * attach item listeners, and get the View to add to its hierarchy.
 */
package com.lanvezo.widget.floor;

import android.view.View;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.PluginState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public interface FloorViewInterface<T> {
    /**
     * FloorView fills the two WeakReference maps with cells by video code and only reads the other
     * maps.
     */
    void bindFloorBean(T floorBean,
                       Map<String, PluginState> pluginMap,
                       HashMap<String, WeakReference<TypeChangeCellViewGroup>> liveMap,
                       HashMap<String, WeakReference<TypeChangeCellViewGroup>> categoryMap,
                       HashMap<String, JxChannel> channelBeans,
                       HashMap<String, JxCategory> categoryBeans);

    /**
     * 设置cell的焦点监听
     *
     * @param listener
     */
    void setOnItemFocusListener(View.OnFocusChangeListener listener);

    /**
     * 设置cell的点击监听
     *
     * @param listener
     */
    void setOnItemClickListener(View.OnClickListener listener);

    View getView();
}
