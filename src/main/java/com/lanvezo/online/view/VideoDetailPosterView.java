/*
 * Shows a video poster with an optional corner badge and two tip texts, all filled from a
 * VideoDetailPosterBean. Callers pass the bean to bindDataToView and then call updateView.
 * updateView shows a placeholder, starts an asynchronous poster load through ImageUtils, and then
 * refreshes the badge and tips at once. A request counter shared by updateView and the load
 * callback lets only the newest load be applied and reported to the OnPosterLoadedListener.
 * getPosterBitmap copies whatever the poster currently shows into a new bitmap.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterLoadedListener;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class VideoDetailPosterView extends RelativeLayout {

    @BindView(R.id.linear_tips_update)
    LinearLayout mLinearUpdate;

    @BindView(R.id.label_bottom_left)
    ImageView mLabelBottomLeft;
    @BindView(R.id.label_bottom_right)
    ImageView mLabelBottomRight;
    @BindView(R.id.label_top_left)
    ImageView mLabelTopLeft;
    @BindView(R.id.label_top_right)
    ImageView mLabelTopRight;

    @BindView(R.id.iv_poster)
    ImageView mPoster;

    @BindView(R.id.tv_tips_total)
    TextView mTvTotal;
    @BindView(R.id.tv_tips_update)
    TextView mTvUpdate;

    private VideoDetailPosterBean mBean;

    /**
     * Counts poster loads started by updateView. Each load remembers its own number, and its
     * result is applied only if that number is still the latest, so an older load finishing late
     * cannot replace a newer poster.
     */
    private int mPosterRequest;

    /**
     * Notified on the UI thread each time a current poster load has been placed in mPoster; may be
     * null.
     */
    private OnPosterLoadedListener mPosterLoadedListener;

    public VideoDetailPosterView(Context context) {
        super(context);
    }

    public VideoDetailPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void initView() {
        ButterKnife.bind(this);
    }

    /**
     * The cast throws ClassCastException for any other BaseViewBean subtype. Nothing is redrawn
     * until updateView is called.
     */
    public void bindDataToView(BaseViewBean baseBean) {
        mBean = (VideoDetailPosterBean) baseBean;
    }

    public void updateView() {
        if (mBean == null) {
            return;
        }
        if (mPoster != null) {
            // The placeholder covers the gap while the new poster loads, so the previous poster
            // does not stay visible.
            mPoster.setImageResource(R.drawable.default_picture_small);
            // For example, two quick calls produce requests 1 and 2. If load 1 finishes after load
            // 2, its check 1 == 2 fails and it is dropped.
            final int request = ++mPosterRequest;
            ImageUtils.displayImageView(getContext(), mBean.getPosterUrl(), new SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    Log.d("VideoDetailPosterView", "==> onResourceReady: poster Loaded.");
                    // Posting moves the drawable swap and the listener call onto the view's UI
                    // thread, in whatever order the Glide callback arrives.
                    VideoDetailPosterView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads mPosterRequest at run time, not at callback time, so a newer
                            // updateView started in between still wins.
                            if (resource != null && request == mPosterRequest) {
                                mPoster.setImageDrawable(resource);
                                if (mPosterLoadedListener != null) {
                                    mPosterLoadedListener.onPosterLoaded();
                                }
                            }
                        }
                    });
                }
            }, R.drawable.default_picture_small);
        }
        // The badge and tips update at once and do not wait for the poster. Both read mBean
        // without a null check and rely on the return above.
        updateMarkImage();
        updateTips();
    }

    /**
     * Draws the current drawable at its intrinsic size into a fresh ARGB_8888 bitmap, so the copy
     * is the placeholder if the poster has not arrived yet. A new bitmap is allocated on every
     * call.
     */
    public Bitmap getPosterBitmap() {
        if (mPoster != null) {
            Drawable d = mPoster.getDrawable();
            Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            // convert drawable to bitmap
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * 更新角标显示
     */
    private void updateMarkImage() {
        LogUtils.showLog("VideoDetailPosterView"," displayMarkImageUrl url = "+mBean.getMarkImageUrl());

        // An empty or null badge URL hides all four corners. INVISIBLE keeps their layout space.
        if (TextUtils.isEmpty(mBean.getMarkImageUrl())){
            mLabelTopLeft.setVisibility(INVISIBLE);
            mLabelTopRight.setVisibility(INVISIBLE);
            mLabelBottomLeft.setVisibility(INVISIBLE);
            mLabelBottomRight.setVisibility(INVISIBLE);
            return;
        }

        // Positions 0 to 3 map to top-left, top-right, bottom-left and bottom-right. Each case
        // loads the badge into one corner and hides the other three. Any other value leaves all
        // four corners as they were.
        switch (mBean.getMarkImagePos()){
            case 0:
                displayImageByUrl(mBean.getMarkImageUrl(),mLabelTopLeft);
                mLabelTopLeft.setVisibility(VISIBLE);
                mLabelTopRight.setVisibility(INVISIBLE);
                mLabelBottomLeft.setVisibility(INVISIBLE);
                mLabelBottomRight.setVisibility(INVISIBLE);
                break;

            case 1:
                displayImageByUrl(mBean.getMarkImageUrl(),mLabelTopRight);
                mLabelTopLeft.setVisibility(INVISIBLE);
                mLabelTopRight.setVisibility(VISIBLE);
                mLabelBottomLeft.setVisibility(INVISIBLE);
                mLabelBottomRight.setVisibility(INVISIBLE);
                break;

            case 2:
                displayImageByUrl(mBean.getMarkImageUrl(),mLabelBottomLeft);
                mLabelTopLeft.setVisibility(INVISIBLE);
                mLabelTopRight.setVisibility(INVISIBLE);
                mLabelBottomLeft.setVisibility(VISIBLE);
                mLabelBottomRight.setVisibility(INVISIBLE);
                break;

            case 3:
                displayImageByUrl(mBean.getMarkImageUrl(),mLabelBottomRight);
                mLabelTopLeft.setVisibility(INVISIBLE);
                mLabelTopRight.setVisibility(INVISIBLE);
                mLabelBottomLeft.setVisibility(INVISIBLE);
                mLabelBottomRight.setVisibility(VISIBLE);
                break;
        }

    }

    /**
     * 更新总集标语
     */
    private void updateTips() {
        LogUtils.showLog("VideoDetailPosterView", "==> updateTips: ");
        // Each text is cleared when its bean value is empty, so tips from a previously bound bean
        // never remain.
        if (mBean != null) {
            boolean hasContent = false;
            if (!TextUtils.isEmpty(mBean.getTotalContent())) {
                mTvTotal.setText(mBean.getTotalContent());
                hasContent = true;
            } else {
                mTvTotal.setText("");
            }
            if (!TextUtils.isEmpty(mBean.getUpdateContent())) {
                mTvUpdate.setText(mBean.getUpdateContent());
                hasContent = true;
            } else {
                mTvUpdate.setText("");
            }
            // The tips container is hidden only when both texts are empty. INVISIBLE keeps its
            // space in the layout.
            mLinearUpdate.setVisibility(hasContent ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Does nothing for a null view or an empty URL. Otherwise it hands the URL to ImageUtils,
     * which loads it into the view.
     */
    public void displayImageByUrl(String url,ImageView imageView){
        if (imageView == null || TextUtils.isEmpty(url)){
            return;
        }
        LogUtils.showLog("VideoDetailPosterView","displayImageByUrl url="+url);
        ImageUtils.displayImageView(url,imageView);
    }

    public OnPosterLoadedListener getPosterLoadedListener() {
        return mPosterLoadedListener;
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications.
     */
    public void setPosterLoadedListener(OnPosterLoadedListener posterLoadedListener) {
        this.mPosterLoadedListener = posterLoadedListener;
    }
}
