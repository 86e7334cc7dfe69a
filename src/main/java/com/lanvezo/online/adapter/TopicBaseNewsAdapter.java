package com.lanvezo.online.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;

import java.util.List;

/**
 * The items of the mixed topic page's lists (its news pieces and its programmes): one row per
 * AlbumItem, the subclass making the row. The list may be null.
 */
public abstract class TopicBaseNewsAdapter extends BaseAdapter {

	protected Context context;
	protected List<AlbumItem> listVideoInfo;

	public TopicBaseNewsAdapter(Context context, List<AlbumItem> listVideoInfo) {
		this.context = context;
		this.listVideoInfo = listVideoInfo;
	}

	/**
	 * Stores the given reference, not a copy, and redraws every row.
	 */
	public void updateItems(List<AlbumItem> listVideoInfo) {
		this.listVideoInfo = listVideoInfo;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list is treated as empty.
		return listVideoInfo == null ? 0 : listVideoInfo.size();
	}

	public Object getItem(int position) {
		// Positions at or past the end yield null rather than throwing. The list itself must be
		// non-null here.
		return listVideoInfo.size() <= position ? null : listVideoInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
