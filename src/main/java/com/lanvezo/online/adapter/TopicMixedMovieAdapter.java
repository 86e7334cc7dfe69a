/*
 * Binds AlbumItem entries from the inherited list to movie cells that show a title and a poster,
 * reusing each cell's views through a ViewHolder kept in the view tag. Each bind attaches a voice
 * hover listener. ViewHolder.setSelectedState is called from outside the adapter to switch a title
 * between a white, endlessly scrolling marquee and a grey, end-ellipsized line.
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
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class TopicMixedMovieAdapter extends TopicBaseNewsAdapter {
	
	public TopicMixedMovieAdapter(Context context, List<AlbumItem> listVideoInfo) {
		super(context, listVideoInfo);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.topic_mixed_movie_item, null);
			holder.showImage = (ImageView) convertView.findViewById(R.id.mixed_movie_item_iv);
			holder.showTv = (TextView) convertView.findViewById(R.id.mixed_movie_item_tv);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A position past the end of the list leaves a recycled view's earlier title and image in
		// place.
		if (position < listVideoInfo.size()) {
			LogUtils.showLog("VideoDetail", "listVideoInfo size=" + listVideoInfo.size() + " showTV view =" + holder.showTv + " showImage=" + holder.showImage);

			holder.showTv.setText(listVideoInfo.get(position).getTitle());

			final String url = listVideoInfo.get(position).getBigImage1();
			// For an empty or whitespace-only URL the placeholder is set directly and the image
			// loader is not called.
			if(!StringUtils.isTrimEmpty(url)) {
				ImageUtils.displayImageView(url, holder.showImage, R.drawable.default_picture_small);
			} else {
				holder.showImage.setImageResource(R.drawable.default_picture_small);
			}
		}
		
		// A new hover listener is created on every bind.
		convertView.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_ADAPTER_ITEM));
		return convertView;
	}

	public final class ViewHolder {
		public TextView showTv;
		public ImageView showImage;
		
		/**
		 * Does nothing before the holder's views are bound. On devices without marquee support,
		 * the colour and ellipsis are left as they are.
		 */
		public void setSelectedState(boolean yes) {
			if (showTv == null) {
				return;
			}
			
			LogUtils.debug("TopicMixedMovieAdapter  ", "setSelectedState , yes : " + yes);
			
			if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
				if (yes) {
					showTv.setTextColor(Color.rgb(255, 255, 255));
					showTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					// -1 makes the marquee repeat forever, and setSelected(true) is what lets the
					// TextView marquee run.
					showTv.setMarqueeRepeatLimit(-1);
					showTv.setSelected(true);
				} else {
					showTv.setTextColor(Color.rgb(162, 162, 162));
					showTv.setEllipsize(TextUtils.TruncateAt.END);
					showTv.setMarqueeRepeatLimit(0);
					showTv.setSelected(false);
				}
			}
		}	
	}
}
