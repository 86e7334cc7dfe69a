/*
 * Binds AlbumItem titles from the inherited list into news-style rows, keeping a NewsViewHolder in
 * each row's tag. The bound item is stored on the title view's tag.
 * NewsViewHolder.setSelectedState switches the title between a white, endlessly scrolling marquee
 * and a grey, end-ellipsized line on devices that support marquee.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class TopicMixedNewsAdapter extends TopicBaseNewsAdapter {

	public TopicMixedNewsAdapter(Context context,
			List<AlbumItem> listVideoInfo) {
		super(context, listVideoInfo);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		if (convertView == null) {
			holder = new NewsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_mixed_news_item, null);
			// The background selector is applied only once, when the row is inflated; recycled
			// rows keep it.
			ImageUtils.loadRes(
					R.drawable.topic_selector_list_mixed_news,
					convertView.findViewById(R.id.item_tv_name));
			holder.title = (TextView) convertView
					.findViewById(R.id.item_tv_name);
			holder.line = (ImageView) convertView.findViewById(R.id.item_line);

			convertView.setTag(holder);

		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}

		// The title view's id is set to its adapter position, so it changes each time a recycled
		// row is rebound.
		holder.title.setId(position);
		if (position < listVideoInfo.size()) {
			AlbumItem data = listVideoInfo.get(position);
			holder.title.setText(data.getTitle());
			holder.title.setTag(data);
		} else {
			holder.title.setText("");
			holder.title.setTag(null);
		}

		convertView.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_ADAPTER_ITEM));
		return convertView;
	}

	public final class NewsViewHolder {
		public TextView title;
		public ImageView line;

		/**
		 * Returns early before the title view is bound; otherwise it behaves like the movie
		 * adapter's holder, using white with an endless marquee when selected and grey with end
		 * ellipsis when not.
		 */
		public void setSelectedState(boolean yes) {
			if (title == null) {
				return;
			}

			LogUtils.debug("TopicMixedNewsAdapter  ",
					"setSelectedState , yes : " + yes);

			if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
				if (yes) {
					title.setTextColor(Color.rgb(255, 255, 255));
					title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					title.setMarqueeRepeatLimit(-1);
					title.setSelected(true);
				} else {
					title.setTextColor(Color.rgb(162, 162, 162));
					title.setEllipsize(TextUtils.TruncateAt.END);
					title.setMarqueeRepeatLimit(0);
					title.setSelected(false);
				}
			}
		}
	}
}
