/*
 * Shows programme titles as single-line rows of fixed height in a list, highlighting the row whose
 * code matches the currently playing item. getCount and getItem read the list directly, so the
 * list passed in must be non-null. The playing item must be set before rows bind, because every
 * getView reads its code. setProgrammeList ignores null or empty lists and notifies only when the
 * list is replaced.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.ott.voice.view.BestvTextView;

import java.util.List;

public class ProgrammeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Item> mProgrammeList;
	private Item mCurPlayingItem;

	public ProgrammeListAdapter(Context context, List<Item> lst) {
		mContext = context;
		mProgrammeList = lst;
	}

	@Override
	public int getCount() {
		return mProgrammeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mProgrammeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setProgrammeList(List<Item> lst){
		if(lst != null && lst.size() > 0){
			mProgrammeList = lst;
			notifyDataSetChanged();
		}
	}

	public List<Item> getProgrammeList(){
		return mProgrammeList;
	}

	public void setCurrentPlayingItem(Item item) {
		mCurPlayingItem = item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		Resources res = mContext.getResources();
		if (convertView == null) {
			// Row views are created and styled only once; recycled rows skip this block and keep
			// their styling.
			view = new BestvTextView(mContext);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					res.getDimensionPixelSize(R.dimen.px30));
			view.setPadding(res.getDimensionPixelSize(R.dimen.px20),
					res.getDimensionPixelSize(R.dimen.px19),
					res.getDimensionPixelSize(R.dimen.px16),
					res.getDimensionPixelSize(R.dimen.px19));
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setSingleLine();
			// A repeat limit of -1 makes the marquee repeat forever. The marquee scrolls only
			// while the row is selected or focused.
			if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
				view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				view.setMarqueeRepeatLimit(-1);
			} else {
				// Without marquee support, long titles are cut with an ellipsis and never scroll.
				view.setEllipsize(TextUtils.TruncateAt.END);
				view.setMarqueeRepeatLimit(0);
			}
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					res.getDimensionPixelSize(R.dimen.px81));
			view.setLayoutParams(lp);
		} else {
			view = (TextView) convertView;
		}
		Item item = mProgrammeList.get(position);
		view.setText(item.getTitle());
		// Rows are matched by code, not by instance, so a reloaded list still highlights the
		// playing programme.
		if (TextUtils.equals(item.getCode(), mCurPlayingItem.getCode())) {
			view.setTextColor(0xffffffff);
			ImageUtils.loadRes(R.drawable.news_programme_item_selected, view);
		} else {
			view.setTextColor(res.getColorStateList(R.color.category_item_text_color));
			ImageUtils.loadRes(R.drawable.news_programme_item_normal, view);
		}
		view.setTag(item);
		// Each bind attaches a fresh hover listener of the adapter-item type.
		view.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_ADAPTER_ITEM));
		return view;
	}

}
