/*
 * Builds grid cells for the favorites poster wall. For each GRID_POSTER item it inflates or reuses
 * a cell and sizes the image holder from PosterWallParams. It then shows or hides the delete icon
 * from a flag, picks the title, sets the source label, loads the poster and tags the cell with its
 * Favorite. The delete flag is read only while a cell is being built, and updatePoster does
 * nothing, so changes appear only when cells are built again.
 */
package com.lanvezo.cloud.hisfavorder.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.cloud.hisfavorder.R;
import com.lanvezo.ott.data.entity.hisfav.DetailInfo;
import com.lanvezo.ott.data.entity.hisfav.Favorite;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.ImageUtils;

public class NewFavoritePosterWallAdapter extends PosterWallAdapter<Favorite> {

    /**
     * Read only inside createPosterByType; toggling it does not touch cells that have already been
     * built.
     */
    private boolean isShowDeleteImg = false;

    public NewFavoritePosterWallAdapter(PosterWallParams posterWallParams) {
        super(posterWallParams);
    }

    public boolean isShowDeleteImg() {
        return isShowDeleteImg;
    }

    public void setShowDeleteImg(boolean showDeleteImg) {
        isShowDeleteImg = showDeleteImg;
    }

    @Override
    public View createPosterByType(View childView, ViewGroup parentView, PosterWallType currType, Favorite item) {

        // Only GRID_POSTER is handled; for any other type the incoming childView, which may be
        // null, is returned unchanged, and it is tagged only if it is non-null.
        switch (currType) {
            case GRID_POSTER:
                // A reused childView keeps the previous item's state, so each visibility, text and
                // color below is set in both branches.
                if (childView == null) {
                    childView = View.inflate(parentView.getContext(), R.layout.cloud_history_poster_layout, null);
                }

                RelativeLayout relativeLayout = (RelativeLayout) childView.findViewById(R.id.poster_img_holder);
                // The holder is resized on every bind from the wall's parameters, so reused cells
                // follow the current sizing.
                relativeLayout.getLayoutParams().width = posterWallParams.calculateImageWidth();
                relativeLayout.getLayoutParams().height = posterWallParams.calculateImageHeight();
                ImageView poster = (ImageView) childView.findViewById(R.id.poster_img);
                ImageView deletePoster = (ImageView) childView.findViewById(R.id.delete_poster_img);
                TextView txfrom = (TextView) childView.findViewById(R.id.tx_from);
                if (isShowDeleteImg) {
                    deletePoster.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so cell layout does not
                    // shift when delete mode toggles.
                    deletePoster.setVisibility(View.INVISIBLE);
                }
                TextView textView = (TextView) childView.findViewById(R.id.item_poster_title);
                String imgurl = null;
                String itemTitle = null;
                // With detail info, an empty item code picks the category title and any other code
                // picks the item title; e.g. code "" with category "Drama" yields "Drama".
                if (item.getDetailInfo() != null) {
                    DetailInfo detailInfo = item.getDetailInfo();
                    imgurl = detailInfo.getIcon();
                    if (TextUtils.isEmpty(item.getItemCode())) {
                        itemTitle = detailInfo.getCategoryTitle();
                    } else {
                        itemTitle = detailInfo.getItemTitle();
                    }
                }
                // Falls back to the Favorite's own title when detail info is absent or gave an
                // empty title.
                if (TextUtils.isEmpty(itemTitle)) {
                    itemTitle = item.getTitle();
                }

                //2:表示应用终端
                if (item.getFrom() == 2) {
                    txfrom.setEnabled(false);
                    txfrom.setText(R.string.from_app);

                    txfrom.setTextColor(txfrom.getResources().getColor(R.color.text_color_app));
                } else {
                    txfrom.setEnabled(true);
                    txfrom.setText(R.string.from_ott);
                    txfrom.setTextColor(txfrom.getResources().getColor(R.color.text_color_ott));
                }
                // imgurl stays null when the item has no detail info; default_picture_small is
                // passed alongside it.
                ImageUtils.loadImageView(imgurl, poster, R.drawable.default_picture_small);
                if (!TextUtils.isEmpty(itemTitle)) {
                    textView.setText(itemTitle);
                } else {
                    // Cleared explicitly so a reused cell does not keep the previous item's title.
                    textView.setText("");
                }
                childView.setBackgroundColor(parentView.getContext().getResources().getColor(R.color.album_title_background));
                break;
        }
        if (childView != null) {
            // The tag lets code that holds only the cell get back its Favorite.
            childView.setTag(item);
        }
        return childView;
    }

    @Override
    public void updatePoster(Favorite item, View view) {
        //Nothing need to do here
    }
}
