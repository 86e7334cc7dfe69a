/*
 * Builds centred text tabs for top-level CategoryEntry items. Only the tab at selectedPosition
 * gets the shared selected id and the selected colour, and every tab sends Right and Down focus to
 * fixed targets. A key listener on each tab moves Left focus to the previous child of the parent,
 * and consumes Right on the last tab. setSelectedItem maps an entry to its list index.
 */
package com.lanvezo.online.adapter;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;

public class FirstLevelCategoryAdapter extends SubListTitleAdapter<CategoryEntry> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.detail_sub_title_text, null);
		}
		// The id is cleared first, so a recycled view that was the selected tab does not keep the
		// selected id.
		convertView.setId(View.NO_ID);
		convertView.setFocusable(true);
		convertView.setFocusableInTouchMode(true);

		TextView categoryTitle = (TextView)convertView;
		CategoryEntry category =  ts.get(position);
		String categoryName = category.getName();
		categoryTitle.setGravity(Gravity.CENTER);
		categoryTitle.setText(categoryName);
		convertView.setTag(category);
		if(position == selectedPosition){
			convertView.setId(topicCategoryListSelectedId);
			parent.getContext().getResources();
			categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.first_category_selected));
		}else {
			convertView.setId(View.NO_ID);
			categoryTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.first_category_unselected));
		}
		convertView.setNextFocusRightId(rightFocusId);
		convertView.setNextFocusDownId(downFocusId);
		convertView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Pressing Left relies on the parent's child index matching the adapter position.
				// At position 0 the key falls through to default handling.
				if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN && position > 0) {
					parent.getChildAt(position - 1).requestFocus();
					return true;
				} else if(position == getCount() - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
					return true;
				}
				return false;
			}
		});
		return convertView;
	}

	@Override
	public void setSelectedItem(Object t) {
		if(t instanceof CategoryEntry){
			// indexOf matches by equals; an entry that is not in the list passes -1 as the
			// position.
			setSlectedPosition(ts.indexOf(t));
		}
	}
}
