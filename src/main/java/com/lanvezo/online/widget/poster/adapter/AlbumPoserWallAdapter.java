/*
 * Builds grid poster views for Album entries on a poster wall, using the PosterWallParams handed
 * to the constructor for sizing. When no view is offered for reuse, createPosterByType inflates
 * poster_layout. It then sizes the image holder, binds the poster image, corner mark and name, and
 * tags the view with its Album.
 */
package com.lanvezo.online.widget.poster.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;

public class AlbumPoserWallAdapter extends PosterWallAdapter<Album> {
    public AlbumPoserWallAdapter(PosterWallParams posterParams) {
        super(posterParams);
    }

    @Override
    public void updatePoster(Album itemData, View view) {

    }

    @Override
    public View createPosterByType(View resuseView, ViewGroup parent, PosterWallType type, Album itemData) {
        // Any type other than GRID_POSTER skips the switch, so the reuse view comes back as given,
        // which may be null.
        View resultView = resuseView;
        switch(type){
            case GRID_POSTER:
                if(resuseView ==null) {
                    resultView = View.inflate(parent.getContext(), R.layout.poster_layout,null);
                }
                RelativeLayout poster_img_holder = (RelativeLayout) resultView.findViewById(R.id.poster_img_holder);
                // The holder size is reapplied on every call, so a recycled view takes the current
                // params instead of keeping its earlier size.
                poster_img_holder.getLayoutParams().width = posterWallParams.calculateImageWidth();
                poster_img_holder.getLayoutParams().height = posterWallParams.calculateImageHeight();
                ImageView poster_img = (ImageView)resultView.findViewById(R.id.poster_img);
                TextView item_poster_title = (TextView)resultView.findViewById(R.id.item_poster_title);
                //设置图片
                displayImageView(itemData.getPoster(), poster_img, R.drawable.default_picture_small);
                //角标显示
                showConner(resultView, itemData.getMarkImageUrl(),itemData.getMarkPosition());
                //设置影片标题
                item_poster_title.setText(itemData.getName());
                break;
        }
        // Only a non-null view gets the Album as its tag, which covers the unhandled-type case
        // where nothing was inflated.
        if (resultView != null) {
            resultView.setTag(itemData);
        }
        return resultView;
    }
}
