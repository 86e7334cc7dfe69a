/*
 * Shows programme items as fixed-width text cells in a Gallery, highlighting the cell whose code
 * matches the currently playing item. getView reads the playing item's code for every cell, so
 * setCurrentPlayingItem must be called before the gallery binds. setProgrammeList swaps in a new
 * list and refreshes the gallery, but ignores null or empty input, so the last non-empty list
 * stays on screen.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class ProgrammeHorizontalAdapter extends BaseAdapter {

	private Context mContext;
	private List<Item> mProgrammeList;
	private Gallery.LayoutParams mLayoutParams;
	private Item mCurPlayingItem;

	public ProgrammeHorizontalAdapter(Context context, List<Item> lst){
		mContext = context;
		mProgrammeList = lst;
		// All cells share this one LayoutParams object: the width comes from px380 and the height
		// fills the gallery.
		mLayoutParams = new Gallery.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.px380),
				Gallery.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		// A null list means zero cells, and getItem then returns null.
		return mProgrammeList == null ? 0 : mProgrammeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mProgrammeList == null ? null : mProgrammeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		Resources res = mContext.getResources();
		if(convertView == null){
			textView = new TextView(mContext);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					res.getDimensionPixelSize(R.dimen.px30));
			textView.setPadding(res.getDimensionPixelSize(R.dimen.px27),
					0,res.getDimensionPixelSize(R.dimen.px27),0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// Titles wrap to at most two lines and are cut with an ellipsis at the end.
			textView.setMaxLines(2);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setLayoutParams(mLayoutParams);
		}else {
			textView=(TextView)convertView;
		}
		
		Item item = mProgrammeList.get(position);
		textView.setText(item.getTitle());
		// Items are matched by code through TextUtils.equals, so two null codes also count as the
		// playing item.
		if(TextUtils.equals(item.getCode(), mCurPlayingItem.getCode())){
			textView.setTextColor(0xffffffff);
			ImageUtils.loadRes(R.drawable.full_play_item_selected, textView);
		}else {
			textView.setTextColor(res.getColorStateList(R.color.full_play_tem_color));
			ImageUtils.loadRes(R.drawable.full_play_item_bg, textView);
		}
		textView.setTag(item);
		// A new hover listener is created on every bind, including for recycled cells.
		textView.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_ADAPTER_ITEM));
		return textView;
	}

	public void setProgrammeList(List<Item> lst){
		// Null or empty input leaves the current list in place and does not notify.
		if(lst != null && lst.size() > 0){
			mProgrammeList = lst;
			notifyDataSetChanged();
		}
	}

	public List<Item> getProgrammeList(){
		return mProgrammeList;
	}

	public void setCurrentPlayingItem(Item item){
		mCurPlayingItem = item;
	}

	public Item getCurrentPlayingItem(){
		return mCurPlayingItem;
	}

}
