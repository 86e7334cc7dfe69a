package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.model.RankListPosterBean;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.utils.ImageUtils;

/**
 * One poster of the rank list (layout rank_list_poster_item): the picture, the place and the
 * title. Its focus changes go to the page's focus animation; the bound bean is its tag, which a
 * click reads.
 */
public class RankListPosterView extends RelativeLayout {
    private OnFocusedViewAnimationExecutor mAnimationExecutor;

    public RankListPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mAnimationExecutor != null) {
                    mAnimationExecutor.executeFocusedViewAnimation(v, hasFocus);
                }
            }
        });
    }

    public void setFocusedViewAnimationExcutor(OnFocusedViewAnimationExecutor executor) {
        mAnimationExecutor = executor;
    }

    public void updateView(RankListPosterBean bean) {
        setTag(bean);
        ImageUtils.displayImageView(bean.getImageUrl(), (ImageView) findViewById(R.id.rank_list_poster_img),
                R.drawable.default_picture_small);
        ((TextView) findViewById(R.id.rank_list_rank)).setText(String.valueOf(bean.getRank()));
        ((TextView) findViewById(R.id.rank_list_champion_content)).setText(bean.getTitle());
    }
}
