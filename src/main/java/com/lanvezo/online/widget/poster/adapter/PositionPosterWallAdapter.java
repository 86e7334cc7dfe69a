/*
 * Builds grid poster views for PositionItem entries and serves as the adapter behind
 * RecommendView's poster wall. When no view is offered for reuse, it inflates poster_layout. It
 * then sizes the image holder from the shared PosterWallParams, binds the big image, title and
 * corner mark, and tags the view with its item.
 */
package com.lanvezo.online.widget.poster.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;

public class PositionPosterWallAdapter extends PosterWallAdapter<PositionItem> {
    public PositionPosterWallAdapter(PosterWallParams posterParams) {
        super(posterParams);
    }

    @Override
    public void updatePoster(PositionItem itemData, View view) {

    }

    @Override
    public View createPosterByType(View resuseView, ViewGroup parent, PosterWallType type, PositionItem itemData) {
        // Types other than GRID_POSTER leave the reuse view as given, possibly null, and the tag
        // step after the switch skips a null view.
        View resultView = resuseView;
        switch (type) {
            case GRID_POSTER:
                if (resuseView == null) {
                    resultView = View.inflate(parent.getContext(), R.layout.poster_layout, null);
                }
                RelativeLayout poster_img_holder = (RelativeLayout) resultView.findViewById(R.id.poster_img_holder);
                // Width and height come from the params on each call, recycled views included, so
                // all posters share the size the params compute.
                poster_img_holder.getLayoutParams().width = posterWallParams.calculateImageWidth();
                poster_img_holder.getLayoutParams().height = posterWallParams.calculateImageHeight();
                ImageView poster_img = (ImageView) resultView.findViewById(R.id.poster_img);
                TextView item_poster_title = (TextView) resultView.findViewById(R.id.item_poster_title);
                //设置图片
                displayImageView(itemData.getBigImageUrl(), poster_img, R.drawable.default_picture_small);
                //设置影片标题
                item_poster_title.setText(itemData.getTitle());
                //角标显示
                showConner(resultView, itemData.getMarkImageUrl(), itemData.getMarkPosition());
                break;
        }
        if (resultView != null) {
            resultView.setTag(itemData);
        }
        return resultView;
    }
}
