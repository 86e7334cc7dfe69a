package com.lanvezo.ott.launcher.recycleview.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.widget.view.RecyclerView;

/**
 * The holder of the video stream's package, channel and program lists: an inflated item layout
 * whose child views are cached by id.
 */
public class ChannelViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;
    private Context mContext;

    public ChannelViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    public static ChannelViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ChannelViewHolder(context, itemView);
    }

    /**
     * The child with this id, looked up once and then cached.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ChannelViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ChannelViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Loads the picture at url (relative to the picture server) with a placeholder while loading.
     */
    public ChannelViewHolder setImageUrl(int viewId, String url, int placeHolderResId) {
        ImageView view = getView(viewId);
        ImageUtils.displayImageView(url, view, placeHolderResId);
        return this;
    }

    /**
     * VISIBLE or GONE.
     */
    public ChannelViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
