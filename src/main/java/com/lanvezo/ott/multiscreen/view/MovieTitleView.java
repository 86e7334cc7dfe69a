/*
 * Title bar for the top overlay: inflates a layout with one text view, fills it with a default
 * title at creation, and lets callers replace the text and toggle visibility.
 */
package com.lanvezo.ott.multiscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.multiscreen.R;

/**
 * class: MovieTitleView
 * description: encapsulation Movie title view for top container.
 */
public class MovieTitleView extends FrameLayout implements IMovieTitleView {

    private IBaseControl mIBaseControl = null;
    private TextView titleTextView = null;
    public MovieTitleView(Context context) {
        super(context);
        initView();
    }

    public MovieTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MovieTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from each constructor; the layout is attached to this frame, so R.id.movie_title
     * resolves inside it, and the placeholder title set at the end shows until setTitle is called
     * with real text.
     */
    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.movie_title_view, this, true);
        if (null == titleTextView) {
            titleTextView = (TextView) findViewById(R.id.movie_title);
        }
        setTitle("电影名字");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IViewBase getInterface() {
        return getTypedInterface();
    }

    public IMovieTitleView getTypedInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // GONE, so the title frees its space while hidden.
        setVisibility(GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mIBaseControl = ctrl;
    }

    /**
     * Ignored when the text view was not found in the layout, so a layout without R.id.movie_title
     * does not crash here.
     */
    @Override
    public void setTitle(String title) {
        if (null != titleTextView) {
            titleTextView.setText(title);
        }
    }

}
