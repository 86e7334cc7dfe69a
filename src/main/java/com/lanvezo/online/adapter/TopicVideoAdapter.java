/*
 * Shows a list of AlbumItemGroups, one adapter position per group. Each position is a horizontal
 * LinearLayout holding fixed-size poster cells that the holder creates and then reuses. The
 * adapter passes itself to every cell as the focus listener: focus changes toggle the title
 * marquee and the background and are then forwarded to the caller's listener. The click listener
 * goes straight to the cells. The very first cell of the first group and the last cell of the last
 * group get extra edge margin, so the whole strip is padded at both ends.
 */
package com.lanvezo.online.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.activity.TopicVideoActivity;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class TopicVideoAdapter extends RecyclerView.Adapter<TopicVideoAdapter.TopicVideoViewHolder> implements View.OnFocusChangeListener{

    /**
     * Passed to each holder on creation.
     */
    private final int pageSize;
    private final List<TopicVideoActivity.AlbumItemGroup> mAlbumItemGroups;
    private final View.OnClickListener onClickListener;
    private final View.OnFocusChangeListener onFocusChangeListener;

    public TopicVideoAdapter(List<TopicVideoActivity.AlbumItemGroup> albumItemGroups, int pageSize,
                             View.OnClickListener onClickListener, View.OnFocusChangeListener onFocusChangeListener) {
        this.pageSize = pageSize;
        mAlbumItemGroups = albumItemGroups;
        this.onClickListener = onClickListener;
        this.onFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public int getItemCount() {
        return mAlbumItemGroups == null ? 0 : mAlbumItemGroups.size();
    }

    @Override
    public void onBindViewHolder(TopicVideoViewHolder viewHolder, int position) {
        // Passes this adapter, not the caller's listener, so its styling runs before the caller's
        // listener is forwarded.
        viewHolder.bindGroup(mAlbumItemGroups.get(position), position, getItemCount(), onClickListener, this);
    }

    @Override
    public TopicVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare LinearLayout; the holder constructor makes it horizontal and not focusable, so
        // focus goes to the cells.
        return new TopicVideoViewHolder(new LinearLayout(parent.getContext()), pageSize);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View titleView = v.findViewById(R.id.topic_video_item_title);
        if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
            TextView title = (TextView)titleView;
            if (hasFocus) {
                title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                title.setSelected(true);
                title.setMarqueeRepeatLimit(-1);
            } else {
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setSelected(false);
                title.setMarqueeRepeatLimit(0);
            }
        }
        if (!hasFocus) {
            v.setBackgroundColor(v.getContext().getResources().getColor(com.lanvezo.ott.ui.R.color.transparent));
        } else {
            v.setBackgroundColor(v.getContext().getResources().getColor(com.lanvezo.ott.ui.R.color.poster_bg_color_opaque));
        }

        // The caller's listener is optional and runs after this adapter's styling.
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    public class TopicVideoViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout holder;

        private final int pageSize;
        private final int itemWidth;
        private final int itemHeight;
        private final int itemMargin;
        private int edgeMargin;
        public TopicVideoViewHolder(View itemView, int pageSize) {
            super(itemView);
            this.holder = (LinearLayout)itemView;
            this.holder.setOrientation(LinearLayout.HORIZONTAL);
            this.holder.setFocusable(false);
            this.holder.setFocusableInTouchMode(false);
            this.pageSize = pageSize;

            Resources resources = holder.getContext().getResources();
            // Cell width, cell height, gap between cells and extra edge margin are read once per
            // holder, in pixels.
            itemWidth = resources.getDimensionPixelSize(R.dimen.px356);
            itemHeight = resources.getDimensionPixelSize(R.dimen.px467);
            itemMargin = resources.getDimensionPixelSize(R.dimen.px26);
            edgeMargin = resources.getDimensionPixelSize(R.dimen.px170);
        }

        public void bindGroup(TopicVideoActivity.AlbumItemGroup albumItemGroup, int groupPosition, int groupCount,
                              View.OnClickListener onClickListener, View.OnFocusChangeListener onFocusChangeListener) {
            // childIndex carries over from the first loop to the second, so the second loop starts
            // right after the last bound cell.
            int childIndex = 0;
            for (; childIndex < albumItemGroup.getItemCount(); childIndex++) {
                View childView = holder.getChildAt(childIndex);
                // Cells are inflated only when the group has more items than the row has children.
                // Children are never removed, so a row keeps the largest number of cells it has
                // held.
                if (childView == null) {
                    childView = View.inflate(holder.getContext(), R.layout.topic_video_view_item_layout, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    updateItemLayout(groupPosition, groupCount, params, childIndex, albumItemGroup.getItemCount());
                    holder.addView(childView, params);
                } else {
                    // Existing params are updated in place, because a reused row can move to a
                    // different group position and need different edge margins.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)childView.getLayoutParams();
                    updateItemLayout(groupPosition, groupCount, params, childIndex, albumItemGroup.getItemCount());
                }
                childView.setVisibility(View.VISIBLE);
                bindChildViewWithAlbumItem(childView, albumItemGroup.getItem(childIndex));
            }
            // Leftover cells are made INVISIBLE rather than GONE, so they keep their space in the
            // row.
            for (; childIndex < holder.getChildCount(); childIndex++) {
                holder.getChildAt(childIndex).setVisibility(View.INVISIBLE);
            }

            // Listeners are attached to every child, hidden ones included.
            for (childIndex = 0; childIndex < holder.getChildCount(); childIndex++) {
                View childView = holder.getChildAt(childIndex);
                if (onClickListener != null) {
                    childView.setOnClickListener(onClickListener);
                }

                if (onFocusChangeListener != null) {
                    childView.setOnFocusChangeListener(onFocusChangeListener);
                }
            }
        }

        /**
         * Example with groupCount 3 and groupItemCount 4: group 0 child 0 gets a left margin of
         * itemMargin+edgeMargin, group 2 child 3 gets a right margin of itemMargin+edgeMargin, and
         * every other cell gets itemMargin on both sides. When the list has one group with one
         * item, the first branch wins, so only the left edge gets the extra margin.
         */
        private void updateItemLayout(int groupPosition, int groupCount, LinearLayout.LayoutParams layoutParams,
                                      int childIndex, int groupItemCount) {
            if (groupPosition == 0 && childIndex == 0) {
                layoutParams.setMargins(itemMargin + edgeMargin, 0, itemMargin, 0);
            } else if (groupPosition == groupCount - 1 && childIndex == groupItemCount - 1) {
                layoutParams.setMargins(itemMargin, 0, itemMargin + edgeMargin, 0);
            } else {
                layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
            }
        }
        private void bindChildViewWithAlbumItem(View childView, AlbumItem albumItem) {
            TextView titleView = (TextView)childView.findViewById(R.id.topic_video_item_title);
            ImageView imageView = (ImageView)childView.findViewById(R.id.topic_video_item_imageview);
            TextView markView = (TextView)childView.findViewById(R.id.topic_video_item_mark);

            titleView.setText(albumItem.getTitle());
            ImageUtils.displayImageView(albumItem.getBigImage1(), imageView, R.drawable.default_picture_small);
            markView.setText(albumItem.getRatingLevel());
            // The rating badge is hidden when the rating is null or empty.
            if (TextUtils.isEmpty(albumItem.getRatingLevel())) {
                markView.setVisibility(View.GONE);
            } else {
                markView.setVisibility(View.VISIBLE);
            }

            // A new hover listener is created on each bind, and the tag holds the bound AlbumItem.
            childView.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
            childView.setTag(albumItem);
        }
    }
}
