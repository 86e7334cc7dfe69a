/*
 * Lays out one page of a wall as a poster image with a vertical list of text rows beside it, sized
 * from the wall's width and height. bindView collects one page of items from a sparse array and
 * passes them to the bind proxy. The proxy fills this view, adding rows through addListChild and
 * reading them back by index or position. Each added row reports its focus changes to this view.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.BindableView;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.ViewBindProxy;

import java.util.ArrayList;
import java.util.List;

public class ListPosterWall<T> extends RelativeLayout implements View.OnFocusChangeListener, BindableView<T> {

    private PosterWallParams posterWallParams;

    private ViewBindProxy<T> mViewBindProxy;

    private int lineNum;
    private LinearLayout textList;
    private View posterHolder;

    public ListPosterWall(Context context, PosterWallParams posterWallParams, ViewBindProxy<T> viewBindProxy) {
        super(context);
        this.posterWallParams = posterWallParams;
        mViewBindProxy = viewBindProxy;

        // The number of list rows on a page is the wall's columns times its rows; for example, 2
        // columns and 4 rows give 8. getLineNum returns it.
        lineNum = posterWallParams.getColumnNum() * posterWallParams.getRowNum();
        View view = View.inflate(context, R.layout.list_poster_layout, null);
        addView(view);
        textList = (LinearLayout) view.findViewById(R.id.list_text);
        posterHolder = view.findViewById(R.id.poster);

        init();
    }

    /**
     * 初始化布局
     */
    public void init() {

        // The poster image is 0.7804878 of the wall height tall and 0.6625 of that wide. For a
        // height of 400 this gives an image 312 tall and 206 wide, and the text holder below gets
        // the remaining 88.
        int height = posterWallParams.getHeight();

        // The list takes the wall width minus the poster width, found with the same ratios, so the
        // two together span the wall.
        textList.getLayoutParams().width = calculateLinearWidth();
        posterHolder.getLayoutParams().width = (int) (height * 0.7804878F * 0.6625F);

        posterHolder.setFocusable(false);
        posterHolder.setFocusableInTouchMode(false);

        View frameLayout = findViewById(R.id.poster_img_holder);
        frameLayout.getLayoutParams().width = (int) (height * 0.7804878F * 0.6625F);
        frameLayout.getLayoutParams().height = (int) (height * 0.7804878F);

        View imageView = findViewById(R.id.poster_img);
        imageView.getLayoutParams().width = (int) (height * 0.7804878F * 0.6625F);
        imageView.getLayoutParams().height = (int) (height * 0.7804878F);

        findViewById(R.id.text_holder).getLayoutParams().height = height - (int) (height * 0.7804878F);
        findViewById(R.id.text_holder).setBackgroundColor(getContext().getResources().getColor(R.color.white));

        findViewById(R.id.poster_description_holder).setVisibility(VISIBLE);

        TextView textView = (TextView) findViewById(R.id.item_poster_title);
        textView.setTextColor(getContext().getResources().getColor(R.color.black));

        TextView description = (TextView) findViewById(R.id.poster_description);
        // The left padding is 24 raw pixels, not a dimension resource.
        description.setPadding(24, 0, 0, 0);
        description.setTextColor(getContext().getResources().getColor(R.color.poster_score_color));
    }

    private int calculateLinearWidth() {
        return (int) (posterWallParams.getWidth()
                - posterWallParams.getHeight() * 0.7804878F
                * 0.6625F);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void bindView(SparseArray<T> tSparseArray, PosterWallType posterWallType, int pageIndex) {

        // A null array returns early without calling the proxy.
        if (tSparseArray == null) {
            return;
        }

        int pageSize = posterWallParams.getPageSize();
        List<T> pageT = new ArrayList<>();
        // Page pageIndex covers keys pageIndex*pageSize up to (pageIndex+1)*pageSize-1; for example,
        // pageSize 8 and pageIndex 2 give keys 16..23. The first missing key ends the page, so later
        // keys are skipped.
        for (int i = pageIndex * pageSize; i < (pageIndex + 1) * pageSize; i++) {
            T t = tSparseArray.get(i);
            if (t == null) {
                break;
            }
            pageT.add(t);
        }

        // pageT can be shorter than the page size, or empty, and the proxy receives it as it is.
        if (mViewBindProxy != null) {
            mViewBindProxy.bindViewByType(this, pageT, posterWallType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public void addListChild(View view, ViewGroup.LayoutParams lp) {
        // A view that is already in the list is ignored, so binding again does not add duplicate
        // rows.
        if (textList != null && textList.indexOfChild(view) < 0) {
            textList.addView(view, lp);
            view.setOnFocusChangeListener(this);
        }
    }

    public View getListChild(int index) {
        if (textList != null) {
            // An index at or past the child count gives null instead of throwing.
            if (textList.getChildCount() > index) {
                return textList.getChildAt(index);
            }
        }

        return null;
    }

    public int getListChildCount() {
        if (textList != null) {
            return textList.getChildCount();
        }

        return 0;
    }

    public int listChildIndex(View view) {
        // Returns -1 when the view is not a row or when there is no list.
        if (textList != null) {
            return textList.indexOfChild(view);
        }
        return -1;
    }

    protected int getLineNum() {
        return lineNum;
    }
}
