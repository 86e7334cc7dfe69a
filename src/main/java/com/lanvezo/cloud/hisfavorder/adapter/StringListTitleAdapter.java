/*
 * Adapter for a vertical list of string titles, reading ts and selectedPosition from
 * LinearAdapter. Each row is the TextView from sub_title_text, centered, with the checked
 * background and color when its position is selected and the unchecked ones otherwise.
 * setSelectedItem turns a string into its index. setSelectedId chooses the view id given to the
 * selected row, which takes effect the next time rows are built.
 */
package com.lanvezo.cloud.hisfavorder.adapter;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.cloud.hisfavorder.R;
import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter;

public class StringListTitleAdapter extends LinearAdapter<String> {

	/**
	 * Assigned only to the selected row; other rows get View.NO_ID so at most one row holds this
	 * id.
	 */
	private int topicCategoryListSelectedId = View.NO_ID;
	private int rightFocusId = View.NO_ID;
	/**
	 * Attached to every row when non-null; the no-argument constructor leaves it null.
	 */
	private View.OnFocusChangeListener onFocusChangeListener;




	public StringListTitleAdapter(){
		// Both constructors pass null to the superclass.
		super(null);
	}


	public StringListTitleAdapter(View.OnFocusChangeListener onFocusChangeListener) {
		super(null);
		this.onFocusChangeListener = onFocusChangeListener;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.sub_title_text, null);
		}
		// A recycled row may still hold the selected id, so it is reset before the position checks
		// below.
		convertView.setId(View.NO_ID);
		convertView.setFocusable(true);
		convertView.setFocusableInTouchMode(false);
		// The cast requires the root of sub_title_text to be a TextView.
		TextView categoryTitle = (TextView)convertView;
		String title = ts.get(position);

		categoryTitle.setGravity(Gravity.CENTER);
		categoryTitle.setText(title);

		// setCompoundDrawablesRelativeWithIntrinsicBounds exists only from API 17, so older
		// devices skip clearing the relative drawables.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			categoryTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		// The title string is kept as the row's tag.
		convertView.setTag(title );
		if(position == selectedPosition){
			// While topicCategoryListSelectedId is still View.NO_ID, no row can be targeted by id.
			convertView.setId(topicCategoryListSelectedId);
			categoryTitle.setBackgroundResource(R.drawable.sub_category_checked_text_bg_selector);
		}else{
			convertView.setId(View.NO_ID);
			categoryTitle.setBackgroundResource(R.drawable.sub_category_unchecked_text_bg_selector);
		}
		// rightFocusId keeps its initial View.NO_ID in this class, leaving right-key focus to the
		// default search.
		convertView.setNextFocusRightId(rightFocusId);

		// Same test as above; text color follows the selection together with the background.
		if(position == selectedPosition){
			categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_selected));
		}
		else{
			categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_unselected));
		}
		if(onFocusChangeListener != null){
			convertView.setOnFocusChangeListener(onFocusChangeListener);
		}
		return convertView;
	}
	
	@Override
	public void setSelectedItem(Object item) {
		// indexOf uses equals and returns the first match, so duplicate titles always select the
		// first; a missing title gives -1, which matches no row.
		int index = ts.indexOf(item);
		setSlectedPosition(index);
	}
	
	@Override
	public void setSlectedPosition(int position) {
		super.setSlectedPosition(position);
	}
	
	public void setSelectedId(int id){
		// Only rows built after this call by getView receive the new id.
		topicCategoryListSelectedId = id;
	}
}
