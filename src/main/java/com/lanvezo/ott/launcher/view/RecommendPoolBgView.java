/*
 * Background image view that sends its loaded image to a target chosen by the caller; clearBg
 * removes the current image.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.utils.ImageUtils;
import com.bumptech.glide.request.target.SimpleTarget;

public class RecommendPoolBgView extends ImageView {
    public final static int DEFAULT_BG = R.drawable.bg_one_whole_default;


    public RecommendPoolBgView(Context context) {
        super(context);
    }

    /**
     * A null or empty URL returns with the current image untouched. The drawable goes to target
     * and is not set on this view here, so the caller decides where it ends up.
     */
    public void refreshBg(String picurl, final SimpleTarget target) {
        if (TextUtils.isEmpty(picurl)) {
            return;
        }

        ImageUtils.displayImageView(getContext(), picurl, target, DEFAULT_BG);
    }

    public void clearBg() {
        this.setImageDrawable(null);
    }

}
