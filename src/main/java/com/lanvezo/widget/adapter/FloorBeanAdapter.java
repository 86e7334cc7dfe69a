/*
 * Base RecyclerView adapter that shows two lists of Floor items as one sequence, with all smart
 * floors first and then all normal floors. getItemCount and getItemAtPosition share that order, so
 * a subclass binding a position should resolve it through getItemAtPosition. Click and focus
 * events that reach the adapter as a listener are forwarded to whichever listener was registered
 * through the setters.
 */
package com.lanvezo.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Floor;

import java.util.ArrayList;
import java.util.List;

public abstract class FloorBeanAdapter<Vh extends RecyclerView.ViewHolder, T extends Floor> extends RecyclerView.Adapter<Vh>
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Both lists start empty, but the setters accept null, so every size read goes through the
     * null-checking helpers.
     */
    protected List<T> smartFloorBeen = new ArrayList<>();
    protected List<T> normalFloorBeen = new ArrayList<>();

    protected View.OnFocusChangeListener itemFocusChangeListener;
    protected View.OnClickListener itemOnClickListener;

    @Override
    public int getItemCount() {
        int count = 0;
        count += getSmartFloorSize();
        count += getNormalFloorSize();
        Log.d("FloorBeanAdapter", "getItemCount: " + count);
        return count;
    }

    public int getSmartFloorSize() {
        return smartFloorBeen != null ? smartFloorBeen.size() : 0;
    }

    protected int getNormalFloorSize() {
        return normalFloorBeen != null ? normalFloorBeen.size() : 0;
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
     * Only replaces the reference and logs; the caller has to notify the RecyclerView of the
     * change.
     */
    public void setSmartFloorBeen(List<T> smartFloorBeen) {
        this.smartFloorBeen = smartFloorBeen;
        Log.d("FloorBeanAdapter", "setSmartFloorBeen: " + getSmartFloorSize());
    }

    public void setNormalFloorBeen(List<T> normalFloorBeen) {
        this.normalFloorBeen = normalFloorBeen;
        Log.d("FloorBeanAdapter", "setNormalFloorBeen: " + getNormalFloorSize());
    }


    /**
     * Maps a flat position onto the two lists. With 3 smart and 5 normal floors, position 2 is
     * smart index 2 and position 4 is normal index 1 (4 - 3), while -1 or 8 returns null.
     */
    public T getItemAtPosition(int position) {
        T bean = null;

        if (position >= 0 && position < getSmartFloorSize()) {
            bean = smartFloorBeen.get(position);
        } else if (position >= 0 && position < getItemCount()) {
            bean = normalFloorBeen.get(position - getSmartFloorSize());
        }
        return bean;
    }

    public List<T> getNormalFloorBeen() {
        return normalFloorBeen;
    }
}
