/*
 * Holds one two-line title tile in a row of album items and sizes it from the screen width, so
 * five tiles and six gaps of a fixed design layout fill the display. The constructor fixes the
 * tile's size, text size and padding once per holder. bindView then sets the margins, title, text
 * color and background for one position, choosing the look from whether the item is the selected
 * one and whether its index is the focused index. It also tags the item view with the item.
 */
package com.lanvezo.online.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.utils.ImageUtils;

public class AlbumViewHolder extends RecyclerView.ViewHolder {
    private static final int DEFAULT_ITEM_PAGESIZE = 5;
    private static final int DEFAULT_ITEM_RELATIVE_MARGIN = 4;//间距
    private static final int DEFAULT_ITEM_RELATIVE_WIDTH = 380;
    private static final int DEFAULT_ITEM_RELATIVE_HEIGHT = 150;
    private static final int DEFAULT_ITEM_TEXT_SIZE = 30;
    private static final int DEFAULT_ITEM_HORIZONTAL_PADDING = 27;
    private TextView textView;
    private final int width;
    private final int relativeTotalWidth;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        // Focusable for key navigation but not in touch mode, so a touch does not move focus onto
        // the tile.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(false);
        textView = (TextView) itemView.findViewById(R.id.topic_top_item_text);
        textView.setLines(2);
        textView.setMinLines(2);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The cast requires the text view's parent to be a FrameLayout; these params are edited in
        // place here and again in bindView.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        // Design width: 5 tiles of 380 plus 6 gaps of 4 gives 1924, and every size below is scaled
        // by widthPixels / 1924.
        relativeTotalWidth = DEFAULT_ITEM_RELATIVE_WIDTH * DEFAULT_ITEM_PAGESIZE + DEFAULT_ITEM_RELATIVE_MARGIN * (DEFAULT_ITEM_PAGESIZE + 1);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // Integer division truncates: at 1920 px wide the text is 1920 * 30 / 1924 = 29 px, the
        // tile 379 by 149 px and the padding 26 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * DEFAULT_ITEM_TEXT_SIZE / relativeTotalWidth);
        int textViewWidth = width * DEFAULT_ITEM_RELATIVE_WIDTH / relativeTotalWidth;
        int textViewHeight = width * DEFAULT_ITEM_RELATIVE_HEIGHT / relativeTotalWidth;
        int padding = width * DEFAULT_ITEM_HORIZONTAL_PADDING / relativeTotalWidth;
        layoutParams.width = textViewWidth;
        layoutParams.height = textViewHeight;
        textView.setPadding(padding, 0, padding, 0);
    }

    public void bindView(AlbumItem item, AlbumItem selected, int index, int focusIndex) {
        // At 1920 px wide this is 1920 * 4 / 1924 = 3 px.
        int margin = width * DEFAULT_ITEM_RELATIVE_MARGIN / relativeTotalWidth;
        // Only the first tile also gets a left margin, so each gap between tiles comes from one
        // right margin and the row still has a gap at both ends.
        if (index == 0) {
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(margin, 0, margin, 0);
        } else {
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, 0, margin, 0);
        }
        textView.setText(item.getTitle());

        // Compared by reference, so an equal but distinct AlbumItem counts as not selected.
        if (selected == item) {
            textView.setTextColor(Color.WHITE);
            if (focusIndex == index) {
                ImageUtils.loadRes(R.drawable.ic_full_play_item_focused_selected, textView);
            } else {
                ImageUtils.loadRes(R.drawable.ic_full_play_item_selected, textView);
            }

        } else if (focusIndex == index) {
            textView.setTextColor(Color.WHITE);
            ImageUtils.loadRes(R.drawable.ic_full_play_item_focused, textView);
        } else {
            // Tiles that are neither selected nor focused take their text color from a color state
            // list resource instead of plain white.
            ColorStateList csl = itemView.getResources().getColorStateList(R.color.topic_item_text_color);
            textView.setTextColor(csl);
            ImageUtils.loadRes(R.drawable.ic_full_play_item_normal, textView);
        }
        // The item is stored on the view so code holding only the view can get back the bound
        // item.
        itemView.setTag(item);
    }
}
