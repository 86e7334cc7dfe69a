package com.lanvezo.online.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategory;
import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

/**
 * Sub-category list. The selected row carries the id set by setSelectedId, and every other row
 * gets View.NO_ID.
 */
public class NewTopicCategoryAdapter extends LinearAdapter<AlbumCategory> {

	/**
	 * Stays View.NO_ID until setSelectedId is called.
	 */
	private int topicCategoryListSelectedId = View.NO_ID;
	private int rightNextFocusId=View.NO_ID;
	private  VoiceHoverListenerImpl mVoiceHoverListener=new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW);

	public NewTopicCategoryAdapter() {
		super(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AlbumCategory albumCategory = ts.get(position);
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.detail_sub_title_text, null);
			convertView.setFocusable(true);
			convertView.setFocusableInTouchMode(false);
		}
		TextView categoryTitle = (TextView)convertView;
		if(selectedPosition == position){
			convertView.setId(topicCategoryListSelectedId);
			ImageUtils.loadRes(R.drawable.sub_category_checked_text_bg_selector,categoryTitle);
			categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_selected));
		} else {
			// Recycled rows are reset to View.NO_ID so that only one row holds the selected id.
			convertView.setId(View.NO_ID);
			ImageUtils.loadRes(R.drawable.sub_category_unchecked_text_bg_selector,categoryTitle);
			categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_unselected));
		}

		categoryTitle.setText(albumCategory.getName());
		convertView.setTag(albumCategory);

		// Every row routes Right to the same target. View.NO_ID leaves focus to the default
		// search.
		convertView.setNextFocusRightId(this.rightNextFocusId);
		convertView.setOnHoverListener(this.mVoiceHoverListener);
		return convertView;
	}

	public void setSelectedId(int topicCategoryListSelectedId) {
		this.topicCategoryListSelectedId = topicCategoryListSelectedId;
	}

	public void setRightFocusId(int videoGridSelectedId) {
		rightNextFocusId = videoGridSelectedId;
	}
}
