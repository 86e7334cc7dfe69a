/*
 * Supplies the nine cells of a T9-style keyboard, each a T9KeyBoardUnit showing a group of four
 * characters. The static block cuts the 36-character string at every fourth index, giving 9 groups
 * from "abc1", "def2" through "yz90", which matches getCount.
 */
package com.lanvezo.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.search.R;
import com.lanvezo.search.utils.T9KeyBoardUnit;

import java.util.ArrayList;
import java.util.List;

public class T9KeyboardAdapter extends BaseAdapter{
	private static final List<String> mT9Letters = new ArrayList<String>();


	static {
		StringBuilder letterStr = new StringBuilder("abc1def2ghi3jkl4mno5pqr6stu7vwx8yz90");
		for (int i = 0; i < letterStr.length(); i++) {
			if (i % 4 == 0) {
				mT9Letters.add(letterStr.substring(i, i + 4));
			}
		}
	}

	@Override
	public int getCount() {
		return 9;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String keyCode = getStringAtPosition(position);

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.t9keyboard_item_layout, null);
			// The background is loaded only when a cell is first inflated; recycled cells keep it.
			ImageUtils.loadRes(R.drawable.bg_t9keyboard, convertView.findViewById(R.id.t9keyboard_item_text));
		}
		convertView.setVisibility(View.VISIBLE);
		convertView.setFocusable(true);
		convertView.setFocusableInTouchMode(true);
		((T9KeyBoardUnit) convertView.findViewById(R.id.t9keyboard_item_text)).setKeyBoardUintText(keyCode);
		// The cell is tagged with its four-character group so click handling can identify it.
		convertView.setTag(keyCode);
		return convertView;
	}

	private String getStringAtPosition(int position) {
		return mT9Letters.get(position);
	}
}
