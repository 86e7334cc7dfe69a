/*
 * Base class for adapters that create and refresh the poster views of a wall by type. It holds the
 * wall's layout parameters and has a helper that shows one corner badge image on a poster.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.ImageUtils;

public abstract class PosterWallAdapter<T> {

    protected PosterWallParams posterWallParams;
    /**
     * The array index is the corner position: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right.
     */
    private static final int[] CONNER_IDS = {R.id.left_up_conner, R.id.right_up_conner, R.id.left_down_conner, R.id.right_down_conner};

    public PosterWallAdapter(PosterWallParams posterWallParams) {
        this.posterWallParams = posterWallParams;
    }

    public PosterWallParams getPosterWallParams() {
        return posterWallParams;
    }

    protected void showConner(View childView, String pictureUrl, String position) {
        // Hiding all four corners first means a reused view keeps no badge from its previous item.
        for (int connerId : CONNER_IDS) {
            childView.findViewById(connerId).setVisibility(View.INVISIBLE);
        }
        try {
            if (TextUtils.isEmpty(pictureUrl) || TextUtils.isEmpty(position)) {
                return;
            }
            // A position of "1" shows the top-right badge. A non-numeric or negative position
            // throws, and the empty catch leaves all four corners hidden.
            int corner = Integer.parseInt(position);
            if (corner >= CONNER_IDS.length) {
                return;
            }
            ImageView conner = (ImageView) childView.findViewById(CONNER_IDS[corner]);
            conner.setVisibility(View.VISIBLE);
            displayImageView(pictureUrl, conner, 0);
        } catch (Exception e) {
        }
    }

    protected void displayImageView(String url, ImageView imageView, int loadingResID) {
        ImageUtils.displayImageView(url, imageView, loadingResID);
    }

    public abstract View createPosterByType(View convertView, ViewGroup parent, PosterWallType type, T t);

    public abstract void updatePoster(T t, View childView);
}
