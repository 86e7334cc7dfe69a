/*
 * Builds grid cells for the watch-history poster wall. It works like the favorites adapter,
 * reusing or inflating a cell, sizing it, toggling the delete icon, picking a title, loading the
 * poster and tagging the cell with its History. It also builds a progress line from the
 * movie_history prefix plus a time from PlayerUtils.getTimeL on the saved offset. That line may
 * carry an episode number or become a finished message. The delete flag takes effect only when
 * cells are built again, since updatePoster does nothing.
 */
package com.lanvezo.cloud.hisfavorder.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.utils.PlayerUtils;
import com.lanvezo.cloud.hisfavorder.R;
import com.lanvezo.ott.data.entity.hisfav.DetailInfo;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.ImageUtils;

public class NewHistoryPosterWallAdapter extends PosterWallAdapter<History> {

    /**
     * Read only in createPosterByType, so cells that are already showing change only when rebuilt.
     */
    private boolean isShowDeleteImg = false;

    public NewHistoryPosterWallAdapter(PosterWallParams posterWallParams) {
        super(posterWallParams);
    }

    public boolean isShowDeleteImg() {
        return isShowDeleteImg;
    }

    public void setShowDeleteImg(boolean showDeleteImg) {
        isShowDeleteImg = showDeleteImg;
    }

    @Override
    public View createPosterByType(View childView, ViewGroup parentView, PosterWallType currType, History item) {

        // Only GRID_POSTER is handled; any other type returns childView unchanged, which may be
        // null.
        switch (currType) {
            case GRID_POSTER:
                // A reused cell carries the previous item's state, so the visibility and text of
                // every widget below are set again on each bind.
                if (childView == null) {
                    childView = View.inflate(parentView.getContext(), R.layout.cloud_history_poster_layout, null);
                }

                RelativeLayout relativeLayout = (RelativeLayout) childView.findViewById(R.id.poster_img_holder);
                relativeLayout.getLayoutParams().width = posterWallParams.calculateImageWidth();
                relativeLayout.getLayoutParams().height = posterWallParams.calculateImageHeight();
                ImageView poster = (ImageView) childView.findViewById(R.id.poster_img);
                ImageView deletePoster = (ImageView) childView.findViewById(R.id.delete_poster_img);
                TextView txfrom = (TextView) childView.findViewById(R.id.tx_from);
                if (isShowDeleteImg) {
                    deletePoster.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space so toggling delete mode does not move the
                    // other widgets.
                    deletePoster.setVisibility(View.INVISIBLE);
                }
                TextView textView = (TextView) childView.findViewById(R.id.item_poster_title);
                String imgurl = null;
                String itemTitle = null;
                // Starts as the prefix; each branch below either appends to it or replaces it
                // entirely.
                String movieHistory = parentView.getContext().getResources().getString(R.string.movie_history);
                if (item.getDetailInfo() != null) {
                    DetailInfo detailInfo = item.getDetailInfo();
                    imgurl = detailInfo.getIcon();
                    int type = item.getType();
                    // Type 0 uses the item title; every other type builds a title from the
                    // category further down.
                    if (type == 0) {
                        itemTitle = detailInfo.getItemTitle();
                        int typeSingleOrMulti = detailInfo.getTypeSingleOrMulti();
                        // Value 1 gives prefix + episode index + the ji string + time; e.g.
                        // item_index 3 yields the prefix, "3", ji, then getTimeL(offset).
                        if (typeSingleOrMulti == 1) {
                            movieHistory = movieHistory + String.valueOf(item.getItem_index()) + parentView.getContext().getResources().getString(R.string.ji) + PlayerUtils.getTimeL(item.getOffset());
                        } else {
                            // Exact equality only: with a total time of 5400 and an offset of 5399
                            // the line still shows prefix + time, not the finished message.
                            if (item.getOffset() == detailInfo.getTotalTime()) {
                                movieHistory = parentView.getContext().getResources().getString(R.string.movie_play_over);
                            } else {
                                movieHistory = movieHistory + PlayerUtils.getTimeL(item.getOffset());
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(detailInfo.getItemTitle())) {
                            // Category and item title are joined with one space, e.g. "Show" and
                            // "Ep 2" give "Show Ep 2"; an empty item title leaves the category
                            // alone.
                            itemTitle = detailInfo.getCategoryTitle() + " " + detailInfo.getItemTitle();
                        } else {
                            itemTitle = detailInfo.getCategoryTitle();
                        }
                        movieHistory = movieHistory + PlayerUtils.getTimeL(item.getOffset());
                    }
                } else {
                    // Without detail info, imgurl stays null and the title falls back to
                    // item.getTitle() below.
                    movieHistory = movieHistory + PlayerUtils.getTimeL(item.getOffset());
                }
                // Also covers detail info that returned a null or empty title.
                if (TextUtils.isEmpty(itemTitle)) {
                    itemTitle = item.getTitle();
                }
                TextView itemHistoryView = (TextView) childView.findViewById(R.id.item_history_text);
                itemHistoryView.setText(movieHistory);
                // Forced visible on every bind, so the progress line shows for every history cell.
                itemHistoryView.setVisibility(View.VISIBLE);
                ImageUtils.loadImageView(imgurl, poster, R.drawable.default_picture_small);
                if (!TextUtils.isEmpty(itemTitle)) {
                    textView.setText(itemTitle);
                } else {
                    // Cleared so a reused cell does not keep an earlier title.
                    textView.setText("");
                }

                //2:表示应用终端
                if (item.getFrom() == 2) {
                    txfrom.setEnabled(false);
                    txfrom.setText(R.string.from_app);
                } else {
                    txfrom.setEnabled(true);
                    txfrom.setText(R.string.from_ott);
                }

                childView.setBackgroundColor(parentView.getContext().getResources().getColor(R.color.album_title_background));
                break;
        }
        if (childView != null) {
            // The tag lets code that holds only the cell recover its History item.
            childView.setTag(item);
        }
        return childView;
    }

    @Override
    public void updatePoster(History item, View view) {
        //Nothing need to do here
    }
}
