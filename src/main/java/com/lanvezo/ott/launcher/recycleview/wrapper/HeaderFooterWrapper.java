/*
 * Puts header views in front of a CommonAdapter's items and footer views after them, for the
 * widget RecyclerView. It subtracts the header count from each position before passing creation,
 * binding and selection to the inner adapter. Each header and footer has its own view type, so
 * onCreateViewHolder can tell from the type alone whether to wrap a stored view or ask the inner
 * adapter. addHeaderView and addFooterView send no change notification.
 */
package com.lanvezo.ott.launcher.recycleview.wrapper;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.widget.view.RecyclerView;

/**
 * Wraps a CommonAdapter with fixed header and footer views (the blank spacers that let the first
 * and last items reach the middle of the list). Positions: headers, then the inner items, then
 * footers.
 */
public class HeaderFooterWrapper<T> extends RecyclerView.Adapter<ChannelViewHolder> {
    /**
     * Header types are 100000 plus the order added, and footer types are 200000 plus that order.
     * An inner view type equal to one of these keys would be built as that spacer, because
     * onCreateViewHolder checks the spacer maps first.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();

    private Context mContext;
    private CommonAdapter<T> mInnerAdapter;

    /**
     * Registers itself with the inner adapter, so the adapter's page inserts are passed on with
     * the header offset.
     */
    public HeaderFooterWrapper(Context context, CommonAdapter<T> adapter) {
        mContext = context;
        mInnerAdapter = adapter;
        mInnerAdapter.setWrapper(this);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderViews.get(viewType) != null) {
            // The stored view itself becomes the holder's item view; no copy is inflated.
            return new ChannelViewHolder(mContext, mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return new ChannelViewHolder(mContext, mFootViews.get(viewType));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // This works because keys are added in rising order (base plus size), so index n holds
            // the n-th header added.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // With 1 header and 5 items, position 6 gives index 6 - 1 - 5 = 0, so the type is
            // 200000.
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        // With 2 headers, wrapper position 2 is inner item 0.
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    /**
     * Passes the selection of an inner item on to the inner adapter; spacers are ignored.
     */
    public void onItemSelected(ChannelViewHolder holder, View item, int position, boolean hasFocus) {
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        mInnerAdapter.onItemSelected(holder, item, position - getHeadersCount(), hasFocus);
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // With one header and no items, position 1 already counts as a footer.
        return position >= getHeadersCount() + getRealItemCount();
    }

    public void addHeaderView(View view) {
        // The key is the size before the put, so each new header takes the next free type. Nothing
        // is ever removed, so keys never collide.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFooterView(View view) {
        mFootViews.put(mFootViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    public CommonAdapter<T> getInnerAdapter() {
        return mInnerAdapter;
    }
}
