/*
 * Lays out up to three logo images in a top row and up to three in a bottom row, stacked
 * vertically, and loads each one from a URL. setLogos clears the previous views and groups the
 * logo list by vertical alignment into two maps keyed by horizontal alignment. addLogoView then
 * builds one ImageView per filled slot, stores it in mTopViews or mBottomViews under slot 0
 * (left), 1 (center) or 2 (right), and starts its image load. Each load callback sizes its view to
 * the drawable's intrinsic width at the fixed cell height; the top-right callback also notifies
 * the LogoListener. showLogo, hasTopLeftLogo and getTopRightLogoMargin read the slot maps, so they
 * reflect only the most recent setLogos call.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class LogoViewParent extends LinearLayout {

    /**
     * Vertical alignment codes from Logo.getVAlign: 1 selects the top row and 3 the bottom row;
     * setLogos drops any other value.
     */
    private static final int[]    VERTICAL_VALUE = { 1, 3 };
    /**
     * Horizontal codes indexed by slot: slot i reads the URL stored under HORIZONTAL_VALUE[i], so
     * code 1 is left, 2 is center and 3 is right; codes outside these three are never looked up.
     */
    private static final int[]    HORIZONTAL_VALUE = { 1, 2, 3 };

    /**
     * Maps slot index (0 left, 1 center, 2 right) to the ImageView built for that position in the
     * top row; a slot with no logo has no entry.
     */
    private SparseArray<ImageView> mTopViews;
    private SparseArray<ImageView> mBottomViews;
    /**
     * Fixed row height in pixels, used as the height of every logo view and in the margin computed
     * by getTopRightLogoMargin.
     */
    private int mCellHeight;


    public void setLogoListener(LogoListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Optional; when it is null, every logo view starts INVISIBLE and no right-logo notification
     * is sent.
     */
    private LogoListener mListener;

    /**
     * Shared target used only for the top-right slot. It looks the view up through
     * mTopViews.get(2) when the image arrives, so it applies to whatever view holds that slot at
     * delivery time. With ratio 1, a 90x40 drawable gives the view a width of 90 and a height of
     * mCellHeight.
     */
    private SimpleTarget target = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super
                Drawable> transition) {
            LogUtils.error("LogoViewParent", "onresoucedready");
            float ratio = 1;
            ImageView imageView = mTopViews.get(2);
            if (imageView == null) {
                return;
            }
            if (imageView.getLayoutParams() != null) {
                imageView.getLayoutParams().width = (int) (resource.getIntrinsicWidth() * ratio);
                imageView.getLayoutParams().height = (int) (mCellHeight * ratio);
            }
            imageView.setImageDrawable(resource);

            // Fires after the drawable is set, so a listener that calls getTopRightLogoMargin here
            // sees a non-null drawable.
            if (mListener != null) {
                mListener.onRightLogoReady();
            }
        }
    };

    /**
     * logoShouldShow receives 0 for the top row and 1 for the bottom row, not the VERTICAL_VALUE
     * codes.
     */
    public interface LogoListener {
        void onRightLogoReady();
        boolean logoShouldShow(int vertical);
    }

    public LogoViewParent(Context context) {
        super(context);
        init();
    }

    public LogoViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Adds exactly two RelativeLayout rows that are found later by id: logo_top first and
     * logo_bottom second, so the top row sits above the bottom one in this vertical layout.
     */
    private void init() {
        Resources resources = getContext().getResources();
        mCellHeight    = resources.getDimensionPixelOffset(R.dimen.logo_item_height);
        int horizontalPadding = resources.getDimensionPixelOffset(R.dimen.logo_item_padding_horizontal);
        int vertiaclPadding = resources.getDimensionPixelOffset(R.dimen.logo_item_padding_vertical);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(horizontalPadding, vertiaclPadding, horizontalPadding, vertiaclPadding);

        mTopViews     = new SparseArray<>(3);
        mBottomViews  = new SparseArray<>(3);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setId(R.id.logo_top);
        addView(relativeLayout, layoutParams);

        relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setId(R.id.logo_bottom);
        addView(relativeLayout, relativeLayoutParams);
    }

    /**
     * A null or empty map leaves that row empty. Example: a top map holding code 3 gives i=2, so
     * the view is aligned to the parent's right edge with FIT_END and loads through the shared
     * target field.
     */
    private void addLogoView(SparseArray<String> topLogoMap, SparseArray<String> bottomLogoMap) {
        if (topLogoMap != null && topLogoMap.size() > 0) {
            ViewGroup relativeLayout = (ViewGroup) findViewById(R.id.logo_top);
            if (relativeLayout != null) {
                for (int i = 0; i < 3; i++) {
                    final String url = topLogoMap.get(HORIZONTAL_VALUE[i]);
                    // A missing code leaves a gap: that slot gets no view and no map entry, while
                    // the other slots keep their alignment.
                    if (url != null) {
                        final ImageView imageview = new ImageView(getContext());
                        mTopViews.put(i, imageview);

                        // Width wraps until the load callback replaces it with the drawable's
                        // intrinsic width; height stays fixed at mCellHeight.
                        RelativeLayout.LayoutParams layoutParams =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        mCellHeight);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        int hRule = i == 0 ? RelativeLayout.ALIGN_PARENT_LEFT : (i == 2 ? RelativeLayout
                                .ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(hRule, RelativeLayout.TRUE);

                        // The scale type follows the alignment, so each image hugs the same edge
                        // as its view.
                        ImageView.ScaleType scaleType =  i == 0 ? ImageView.ScaleType.FIT_START : (i
                                == 2 ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_CENTER);
                        imageview.setScaleType(scaleType);
                        relativeLayout.addView(imageview, layoutParams);

                        // Only the top-right slot uses the shared target, which also notifies the
                        // listener; every other slot gets a callback bound to its own view.
                        if (i == 2) {
                            ImageUtils.displayImageView(getContext(), url, target, R.mipmap
                                    .ic_logo_bestv);
                        } else {
                            ImageUtils.displayImageView(getContext(), url, new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable
                                        Transition<?
                                        super Drawable> transition) {
                                    LogUtils.error("LogoViewParent", "onresoucedready");
                                    float ratio = 1;
                                    if (imageview.getLayoutParams() != null) {
                                        imageview.getLayoutParams().width = (int) (resource
                                                .getIntrinsicWidth() * ratio);
                                        imageview.getLayoutParams().height = (int) (mCellHeight *
                                                ratio);
                                    }
                                    imageview.setImageDrawable(resource);
                                }
                            }, R.mipmap.ic_logo_bestv);
                        }

                        // INVISIBLE rather than GONE keeps the view laid out in its row, so
                        // showLogo can reveal it later.
                        if (mListener != null && mListener.logoShouldShow(0)) {
                            imageview.setVisibility(View.VISIBLE);
                        } else {
                            imageview.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
        if (bottomLogoMap != null && bottomLogoMap.size() > 0) {
            ViewGroup relativeLayout = (ViewGroup) findViewById(R.id.logo_bottom);
            if (relativeLayout != null) {
                for (int i = 0; i < 3; i++) {
                    final String url = bottomLogoMap.get(HORIZONTAL_VALUE[i]);
                    if (url != null) {
                        final ImageView imageview = new ImageView(getContext());
                        // Bottom views align to the parent's bottom edge, and none of their
                        // callbacks notify the listener, including the right slot.
                        mBottomViews.put(i, imageview);

                        RelativeLayout.LayoutParams layoutParams =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        mCellHeight);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        int hRule = i == 0 ? RelativeLayout.ALIGN_PARENT_LEFT : (i == 2 ? RelativeLayout
                                .ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(hRule, RelativeLayout.TRUE);

                        ImageView.ScaleType scaleType =  i == 0 ? ImageView.ScaleType.FIT_START : (i
                                == 2 ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_CENTER);
                        imageview.setScaleType(scaleType);
                        relativeLayout.addView(imageview, layoutParams);

                        ImageUtils.displayImageView(getContext(), url, new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable
                                    Transition<?
                                    super Drawable> transition) {
                                LogUtils.error("LogoViewParent", "onresoucedready");
                                float ratio = 1;
                                if (imageview.getLayoutParams() != null) {
                                    imageview.getLayoutParams().width = (int) (resource
                                            .getIntrinsicWidth() * ratio);
                                    imageview.getLayoutParams().height = (int) (mCellHeight * ratio);
                                }
                                imageview.setImageDrawable(resource);
                            }
                        }, R.mipmap.ic_logo_bestv);

                        if (mListener != null && mListener.logoShouldShow(1)) {
                            imageview.setVisibility(View.VISIBLE);
                        } else {
                            imageview.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one visibility flag per row to every stored view. Each map holds at most three
     * slots, so the i <= 2 bound reaches all entries. Hidden views become INVISIBLE, not GONE.
     */
    public void showLogo( boolean showToplogo,boolean showbottomLogo){
        for (int i = 0; i <= 2 && i < mTopViews.size(); i++) {
            int key = mTopViews.keyAt(i);
            View origin = mTopViews.get(key);
            if (origin != null) {
                origin.setVisibility(showToplogo?VISIBLE:INVISIBLE);
            }
        }
        for (int i = 0; i <= 2 && i < mBottomViews.size(); i++) {
            int key = mBottomViews.keyAt(i);
            View origin = mBottomViews.get(key);
            if (origin != null) {
                origin.setVisibility(showbottomLogo?VISIBLE:INVISIBLE);
            }
        }
    }

    /**
     * Replaces all logos. The slot maps are emptied and both rows' children are removed before the
     * new views are built, so repeated calls don't stack views. logos must be non-null; null
     * elements are skipped.
     */
    public void setLogos(List<Logo> logos){
        if (mTopViews != null) {
            mTopViews.clear();
        }
        if (mBottomViews != null) {
            mBottomViews.clear();
        }

        ViewGroup relativeLayout = (ViewGroup) findViewById(R.id.logo_top);
        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
        }
        relativeLayout = (ViewGroup) findViewById(R.id.logo_bottom);
        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
        }

        // 按垂直位置把logo分成上、下两组
        SparseArray<String> topLogoMap = null;
        SparseArray<String> bottomLogoMap = null;
        for (Logo logo : logos) {
            if (logo == null ) {
                continue;
            }
            if (logo.getVAlign() == VERTICAL_VALUE[0]) {
                if (topLogoMap == null) {
                    topLogoMap = new SparseArray<String>(3);
                }
                // Keyed by horizontal code. A later logo with the same vertical and horizontal
                // codes overwrites the earlier URL, so the last one wins.
                topLogoMap.put(logo.getHAlign(),logo.getPic());

            } else if(logo.getVAlign() == VERTICAL_VALUE[1]) {
                if (bottomLogoMap == null) {
                    bottomLogoMap = new SparseArray<String>(3);
                }
                bottomLogoMap.put(logo.getHAlign(),logo.getPic());
            }
        }
        // A map stays null when no logo falls in its row, and addLogoView treats that as an empty
        // row.
        addLogoView(topLogoMap, bottomLogoMap);
    }

    /***
     * Is top left logo exist
     */
    public boolean hasTopLeftLogo() {
        // True only once the top-left view holds a drawable. In this class, only its load callback
        // sets one, so right after setLogos this can still be false while the image loads.
        if (mTopViews.size() > 0) {
            ImageView topLeftIV = mTopViews.get(0);
            if (topLeftIV != null) {
                Drawable topLeftDrawable = topLeftIV.getDrawable();
                return (topLeftDrawable != null);
            }
        }

        return false;
    }

    /***
     * get TopRight Logo padding Left
     * @return if not exist, return 0
     */
    public int getTopRightLogoMargin() {
        // Returns 0 when there is no top-right view or it has no drawable yet.
        if (mTopViews.size() <= 0) {
            LogUtils.debug("LogoViewParent", "top logo is empty.");
            return 0;
        }

        ImageView topRightIV = mTopViews.get(2);
        if (topRightIV == null) {
            return 0;
        }

        Drawable topRightDrawable = topRightIV.getDrawable();
        if (topRightDrawable != null) {
            LogUtils.debug("LogoViewParent", "drawable width=" + topRightDrawable.getIntrinsicWidth());
        }

        // The logo's width when scaled to the cell height, plus the left padding counted twice for
        // both sides. Example: mCellHeight 60, a 200x100 drawable and padding 20 give 60*200/100 +
        // 40 = 160; integer math multiplies before dividing.
        return (topRightDrawable != null) ? mCellHeight * topRightDrawable.getIntrinsicWidth() / topRightDrawable.getIntrinsicHeight() + getPaddingLeft()*2 : 0;
    }

}
