/*
 * Renders each search-result row as a title followed by a smaller person name, with a second line
 * showing subtype, rating or source depending on two flags. When the search is by title and
 * keywords are set, the matching parts of the title are recolored on a background thread, and the
 * result is posted back to the view. Focus changes toggle the row's selected state and, on devices
 * that support it, switch the title between an endless marquee and an end ellipsis. The flags and
 * keywords are read at bind time, so their setters must run before the list is bound again.
 */
package com.lanvezo.search.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;
import com.lanvezo.ott.ui.view.linearpage.adapter.LinearPageAdapter;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.search.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends LinearPageAdapter<Item> implements OnFocusChangeListener {

	/**
	 * Decides whether keyword highlighting runs during binding.
	 */
	private boolean search_by_title = true;
	private boolean show_SubType = false;
	private String searchKeywords;
	/**
	 * When true, the second line shows subtype or rating; when false, it shows the item's source.
	 */
	private boolean mIsHavaOneSouceData = true;

	public SearchResultAdapter(LinearPageParams linearPageParams, List<Item> list) {
		super(linearPageParams, list);
	}

	public void setSearchByTitle(boolean searchbytitle) {
		search_by_title = searchbytitle;
	}

	public void setShow_SubType(boolean show_SubType) {
		this.show_SubType = show_SubType;
	}

	public void setSearchKeywords(String searchKeywords) {
		this.searchKeywords = searchKeywords;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.recommend_search_item_view, null);
		}

		convertView.setFocusable(true);
		convertView.setOnFocusChangeListener(this);

		TextView titleText = (TextView) convertView.findViewById(R.id.recommend_item_name);
		TextView categoryText = (TextView) convertView.findViewById(R.id.recommend_item_category);

		String mTitle = item.getTitle();
		String mPersonName = item.getPersonName();
		String mTitleandPerson = mTitle + "　" + mPersonName;
		SpannableString mResultText = new SpannableString(mTitleandPerson);
		mResultText.setSpan(new AbsoluteSizeSpan(convertView.getResources().getDimensionPixelSize(R.dimen.px36)), 0, mTitle.length() + 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mResultText.setSpan(new AbsoluteSizeSpan(convertView.getResources().getDimensionPixelSize(R.dimen.px24)), mTitle.length() + 1, mTitleandPerson.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		((IVoiceViewListener)convertView).setVoiceTagName(mTitle);

		titleText.setText(mResultText);
		// A fresh token object on each bind lets the highlight thread tell whether the view has
		// since been rebound to another item. Results carrying a stale token are dropped.
		titleText.setTag(R.id.recommend_item_name, new Object());

		if (search_by_title && !TextUtils.isEmpty(searchKeywords)) {
			highLight(titleText, item.getTitle(), item.getSearchName());
		}

		if (mIsHavaOneSouceData) {
			if (show_SubType) {
				categoryText.setText(item.getSubType());
			} else {
				String ratinglevel;
				// A rating of "0.0" is treated as no rating and shown blank.
				if(item.getRatinglevel().equals("0.0")) {
					ratinglevel = "";
				}else {
					ratinglevel = item.getRatinglevel();
				}
				categoryText.setText(ratinglevel);
			}
		} else {
			if (TextUtils.isEmpty(item.getSource())) {
				categoryText.setText(convertView.getContext().getResources().getString(R.string.bestv_source_name));
			} else {
				categoryText.setText(item.getSource());
			}
		}
		// The divider is hidden after every tenth row and on the last row. With 25 rows, it is
		// hidden at positions 9, 19 and 24.
		if (((position + 1) % 10) != 0 && position != getCount() - 1) {
			convertView.findViewById(R.id.recommend_item_divider_line).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.recommend_item_divider_line).setVisibility(View.INVISIBLE);
		}


		convertView.setTag(item);
		return convertView;
	}

	/**
	 * Receives the row's title and its search name; the keywords are used as a regular expression
	 * against one of them.
	 */
	private void highLight(final TextView tvTitle, final String title, final String letter) {
		final Object bindTag = tvTitle.getTag(R.id.recommend_item_name);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String keys = searchKeywords;
					if (keys == null || keys.equals("") || letter == null || letter.equals("")) {
						// views may only be touched on the UI thread
						tvTitle.post(new Runnable() {
							@Override
							public void run() {
								if (tvTitle.getTag(R.id.recommend_item_name) == bindTag) {
									tvTitle.setText(title);
								}
							}
						});
						return;
					}
					// The keyword string is compiled as a case-insensitive regex, so any regex
					// metacharacters in it act as operators. A pattern error is caught below and
					// only printed.
					Pattern pattern = Pattern.compile(keys, Pattern.CASE_INSENSITIVE);
					Matcher m;
					// Chinese keywords are matched against the title itself. Other keywords are
					// matched against the search name, and those match positions are then applied
					// as spans on the title text.
					if(isChinese(keys)){
						//中文
						m = pattern.matcher(title);
					}else{
						//英文
						m = pattern.matcher(letter);
					}
					final SpannableStringBuilder spannable = new SpannableStringBuilder(title);
					while (m.find()) {
						CharacterStyle span = new ForegroundColorSpan(tvTitle.getContext().getResources().getColor(R.color.high_light_color));
						spannable.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					tvTitle.post(new Runnable() {
						@Override
						public void run() {
							if (tvTitle.getTag(R.id.recommend_item_name) == bindTag) {
								tvTitle.setText(spannable);
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}).start();
	};

	/**
	 * Returns true only for one or more characters in U+4E00–U+9FA5, optionally followed by digits
	 * 1–9. For example, "你好2" is true, while "ab" and null are false.
	 */
	public boolean isChinese(String chineseContent) {
		return chineseContent==null ? false : chineseContent.matches("[\u4E00-\u9FA5]+[1-9]*");
	}

	public void setIsHavaOneSouceData(boolean isHavaOneSouceData) {
		this.mIsHavaOneSouceData = isHavaOneSouceData;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		TextView titleText = (TextView) v.findViewById(R.id.recommend_item_name);
		if (hasFocus) {
			if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
				titleText.setEllipsize(TruncateAt.MARQUEE);
				// A repeat limit of -1 makes the marquee scroll indefinitely while the row is
				// focused.
				titleText.setMarqueeRepeatLimit(-1);
			}
			// Selecting the row also selects its child views, and TextView needs that state before
			// running a marquee.
			v.setSelected(true);
		} else {
			if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
				titleText.setEllipsize(TruncateAt.END);
				titleText.setMarqueeRepeatLimit(0);
			}
			v.setSelected(false);
		}
	}
}
