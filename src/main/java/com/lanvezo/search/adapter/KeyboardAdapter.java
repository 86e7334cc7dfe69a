/*
 * Supplies the cells of a 40-cell on-screen keyboard grid. Positions 0–25 show the letters a–z,
 * positions 30–39 show the digits 1–9 then 0, and positions 26–29 have no key and are drawn
 * invisible and unfocusable. Each cell is tagged with its key string so a click handler can read
 * it. A few keys get fixed view ids and up/down focus targets so that D-pad navigation reaches the
 * letter-end cell and the keyboard switch.
 */
package com.lanvezo.search.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.search.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardAdapter extends BaseAdapter {

	/**
	 * Lookup tables filled once by the static block; each entry is a one-character string.
	 */
	private static final List<String> mLetters = new ArrayList<String>();
	private static final List<String> mNumbers = new ArrayList<String>();

	static {
		StringBuilder letterStr = new StringBuilder("abcdefghijklmnopqrstuvwxyz");
		for (int i = 0; i < letterStr.length(); i++)
			mLetters.add(letterStr.substring(i, i + 1));
		StringBuilder numberStr = new StringBuilder("1234567890");
		for (int i=0; i<numberStr.length();i++)
			mNumbers.add(numberStr.substring(i, i +1));
	}

	public KeyboardAdapter() {
	}

	@Override
	public int getCount() {
		return 40;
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
			convertView = View.inflate(parent.getContext(), R.layout.keyboard_item_layout, null);
		}

		if (TextUtils.isEmpty(keyCode) || keyCode.equals("!")) {
			convertView.setVisibility(View.INVISIBLE);
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
		} else {
			convertView.setVisibility(View.VISIBLE);
			convertView.setFocusable(true);
			convertView.setFocusableInTouchMode(true);
			convertView.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
			convertView.setClickable(true);
			((TextView) convertView.findViewById(R.id.keyboard_item_text)).setText(keyCode);
			if (keyCode != null) {
				if (keyCode.equals("*")) {
					((TextView) convertView.findViewById(R.id.keyboard_item_text)).setText(R.string.search_zhuyin_item);
					convertView.setBackgroundResource(R.drawable.zhuyin_item_selected_selector);
				}
			}
		}
		// A recycled cell may still carry an id or focus target from an earlier position, so these
		// are cleared before the per-key values are set below.
		convertView.setId(View.NO_ID);
		convertView.setNextFocusDownId(View.NO_ID);
		convertView.setNextFocusUpId(View.NO_ID);
		if (keyCode != null) {
			if (keyCode.equals("z")) {
				convertView.setId(R.id.keyboard_word_letterend);
			}else if (keyCode.equals("s")||keyCode.equals("t")) {//手动设置s\t的下焦点
				// The target id belongs to the z cell, which receives it in the branch just above.
				convertView.setNextFocusDownId(R.id.keyboard_word_letterend);
			} else if (keyCode.matches("[1-8]+")) {
				// View.generateViewId exists only from API 17, so older devices leave these cells
				// without an id.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					convertView.setId(View.generateViewId() + 1000);
				}
				convertView.setNextFocusDownId(R.id.search_keyboard_switch);
			}else if (keyCode.equals("9")||keyCode.equals("0")) {
				// Both 9 and 0 receive the same id, and both move up to the z cell.
				convertView.setId(R.id.keyboard_word_9);
				convertView.setNextFocusDownId(R.id.search_keyboard_switch);
				convertView.setNextFocusUpId(R.id.keyboard_word_letterend);
			}
		}

		// The tag carries the key string, which is null for hidden cells, for whoever handles
		// clicks.
		convertView.setTag(keyCode);
		return convertView;
	}

	/**
	 * Maps a position to its key. For example, 3 gives "d", 31 gives "2", and 28 gives null, which
	 * makes the cell hidden.
	 */
	private String getStringAtPosition(int position) {
		String keyCode = null;
		if (position < mLetters.size()) {
			keyCode = mLetters.get(position);
		}else if (position >= 30){
			keyCode = mNumbers.get(position - 30);
		}
		return keyCode;
	}
}
