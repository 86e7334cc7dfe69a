/*
 * A relative layout that fills itself from the bottom_container layout and exposes show, hide and
 * visibility state through IViewBase, returning itself as both the view and the interface.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;

public class BottomContainer extends RelativeLayout implements IViewBase{


    public BottomContainer(Context context) {
        this(context, null);
    }

    public BottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching to this with the third argument true puts the layout's views directly inside
        // this container.
        LayoutInflater.from(context).inflate(R.layout.bottom_container, this, true);
    }

    @Override
    public View getView() {
        return this;
    }

    public IViewBase getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the container's space in the layout. isShow reports true only for
        // VISIBLE.
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The control is ignored; this container takes no commands from it.
     */
    @Override
    public void setIBaseControl(IBaseControl control) {
    }
}
