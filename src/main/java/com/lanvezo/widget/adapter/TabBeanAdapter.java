/*
 * Gives Tab items the same two-part layout as FloorBeanAdapter: smart tabs occupy the first
 * positions and normal tabs follow. Its click and focus callbacks forward to the listeners set
 * through the setters and do nothing while none is set.
 */
package com.lanvezo.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Tab;

import java.util.List;

public abstract class TabBeanAdapter<Vh extends RecyclerView.ViewHolder, T extends Tab> extends RecyclerView.Adapter<Vh>
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Both lists are null until set and may be set back to null; the count helpers treat null as
     * zero.
     */
    protected List<T> smartTabBeen;
    protected List<T> normalTabBeen;

    protected View.OnFocusChangeListener itemFocusChangeListener;
    protected View.OnClickListener itemOnClickListener;

    @Override
    public int getItemCount() {
        return getNormalTabCount() + getSmartTabCount();
    }

    protected int getSmartTabCount() {
        return smartTabBeen != null ? smartTabBeen.size() : 0;
    }

    protected int getNormalTabCount() {
        return normalTabBeen != null ? normalTabBeen.size() : 0;
    }

    public void setSmartTabBeen(List<T> smartTabBeen) {
        this.smartTabBeen = smartTabBeen;
    }

    public void setNormalTabBeen(List<T> normalTabBeen) {
        this.normalTabBeen = normalTabBeen;
    }

    public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
        itemFocusChangeListener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemOnClickListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemFocusChangeListener != null) {
            itemFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(v);
        }
    }

    /**
     * A position below the smart count reads the smart list, and the rest of the range is shifted
     * down by that count, so with 2 smart tabs position 2 reads normal index 0. Positions outside
     * 0 to getItemCount minus 1 return null.
     */
    public T getItemAtPosition(int position) {
        T bean = null;

        if (position >= 0 && position < getSmartTabCount()) {
            bean = smartTabBeen.get(position);
        } else if (position >= 0 && position < getItemCount()) {
            bean = normalTabBeen.get(position - getSmartTabCount());
        }
        return bean;
    }


}
