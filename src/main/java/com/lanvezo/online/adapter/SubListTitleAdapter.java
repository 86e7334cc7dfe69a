/*
 * Renders each item of a horizontal category row as a centred TextView and styles the item at
 * selectedPosition with the checked background, the selected text colour and the id from
 * setSelectedId. Every row gets its left, right and down next-focus ids from the setters, and only
 * the first row gets the up id. The setters only store values, so they take effect when rows are
 * next bound. Items are cast to Category whatever T is.
 */
package com.lanvezo.online.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

public class SubListTitleAdapter<T> extends LinearAdapter<T> {
	
	/**
	 * Until a setter runs, no id and no next-focus target is assigned, so default focus search
	 * applies.
	 */
	protected int topicCategoryListSelectedId = View.NO_ID;
	/** 横向列表元素的左摆放顺次id */
	protected int leftFocusId = View.NO_ID;
	/** 横向列表元素的右摆放顺次id */
	protected int rightFocusId = View.NO_ID;
	/** 横向列表元素的上摆放顺次id */
	protected int upFocusId = View.NO_ID;
	/** 横向列表元素的下摆放顺次id */
	protected int downFocusId = View.NO_ID;
	/**
	 * One listener instance is shared by every row view this adapter binds.
	 */
	private VoiceHoverListenerImpl mVoiceHoverListener ;
	
	public SubListTitleAdapter(){
		// No data list is given at construction, so one must be supplied through the base class
		// before rows are requested.
		super(null);
		mVoiceHoverListener = new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW);
	}
	
	@Override
	public int getCount() {
		 return super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Focusability is set only when a view is inflated; recycled views keep the settings they
        // got then.
        if (convertView == null) {
        	 convertView = View.inflate(parent.getContext(), R.layout.detail_sub_title_text, null);
             convertView.setFocusable(true);
             convertView.setFocusableInTouchMode(false);
        }
        
        convertView.setId(View.NO_ID);
        convertView.setOnHoverListener(mVoiceHoverListener);
        TextView categoryTitle = (TextView)convertView;
        // Throws ClassCastException if the list holds anything other than a Category.
        final Category category =  (Category)ts.get(position);
        final String categoryName = category.getName();
        categoryTitle.setGravity(Gravity.CENTER);
        categoryTitle.setText(categoryName);
        // Clears any compound drawables a recycled view might still carry.
        categoryTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		
		convertView.setTag(category);
		
		// Only the selected row gets topicCategoryListSelectedId, so that id picks out one view;
		// other rows are reset to NO_ID so a recycled view does not keep it.
		if (position == selectedPosition) {
			convertView.setId(topicCategoryListSelectedId);
			ImageUtils.loadRes(R.drawable.sub_category_checked_text_bg_selector, categoryTitle);
		}else{
			convertView.setId(View.NO_ID);
			ImageUtils.loadRes(R.drawable.sub_category_unchecked_text_bg_selector, categoryTitle);
		}
		
		convertView.setNextFocusRightId(rightFocusId);
		convertView.setNextFocusLeftId(leftFocusId);
		// Only the first row gets the up target; other rows use NO_ID, which leaves the default
		// focus search in place.
		if (position == 0) {
			convertView.setNextFocusUpId(upFocusId);
		} else {
			convertView.setNextFocusUpId(View.NO_ID);
		}
		convertView.setNextFocusDownId(downFocusId);
		
		if (position == selectedPosition)
			categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_selected));
		else
			categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_unselected));
		
        return convertView;
      
    }
	
	@Override
	public void setSelectedItem(Object t) {
		if (t instanceof Category) {
			// indexOf matches by equals and returns -1 when the category is absent, and -1 matches
			// no row, so nothing is shown as selected.
			setSlectedPosition(ts.indexOf(t));
		}
	}
	
	@Override
	public void setSlectedPosition(int position) {
		super.setSlectedPosition(position);
	}
	
	public void setSelectedId(int topicCategoryListSelectedId){
		this.topicCategoryListSelectedId = topicCategoryListSelectedId;
	}
	
	public void setLeftFocusId(int categoryItemLeftFocusId) {
		this.leftFocusId = categoryItemLeftFocusId;
	}
	
	public void setRightFocusId(int categoryItemRightFocusId) {
		this.rightFocusId = categoryItemRightFocusId;
	}
	
	public void setUpFocusId(int categoryItemUpFocusId){
		this.upFocusId = categoryItemUpFocusId;
	}
	
	public void setDownFocusId(int categoryItemDownFocusId){
		this.downFocusId = categoryItemDownFocusId;
	}
}
