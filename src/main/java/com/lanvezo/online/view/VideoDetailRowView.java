package com.lanvezo.online.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;

/**
 * A titled horizontal row of a detail page (clips, stars). Whether the row has anything is kept
 * apart from its visibility, which the page settles later.
 */
public class VideoDetailRowView extends LinearLayout {
    private final TextView mTvHeader;
    private final RecyclerView mRecyclerView;
    private boolean mEmpty = true;

    public VideoDetailRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTvHeader = addHeader(this);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Makes the row vertical and puts a header over what it shows; the detail page's rows look
     * alike.
     */
    static TextView addHeader(LinearLayout row) {
        row.setOrientation(VERTICAL);
        TextView header = new TextView(row.getContext());
        header.setTextColor(0xFFFFFFFF);
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, row.getResources().getDimension(R.dimen.px24));
        row.addView(header);
        return header;
    }

    public void setHeader(String header) {
        mTvHeader.setText(header);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public boolean isEmpty() {
        return mEmpty;
    }

    public void setEmpty(boolean empty) {
        mEmpty = empty;
    }
}
