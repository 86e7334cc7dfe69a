/*
 * A focusable cell that inflates a fixed layout and binds the first item of a CellDataBean: its
 * title, background and logo images, and up to four corner marks. It also binds a download-state
 * mask driven by a stored PluginState. A default background is shown on each bind and hidden as
 * soon as either image finishes loading. setPluginState only stores the state, so it must come
 * before bindViewWith to show on the mask.
 */
package com.lanvezo.ott.launcher.allcategory.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.launcher.allcategory.R;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.widget.cell.plugin.DownloadStateView;
import com.lanvezo.widget.cell.plugin.PluginState;
import com.lanvezo.widget.cell.plugin.PluginUIContainer;
import com.lanvezo.widget.cell.plugin.UIFocusChangable;
import com.lanvezo.widget.cell.plugin.UiStateChangeable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * 绑定数据的Bean对象只有
 * CellDataBean(title,image,image2,markImage) + DownloadStateView(PluginState)
 */
public class SimpleTypeView extends BestvFrameLayout implements PluginUIContainer {
    private DownloadStateView mMaskView;
    private PluginState mPlugin;

    public SimpleTypeView(Context context) {
        super(context);
        initView();
    }

    public SimpleTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors run this, so the mask view is always looked up after inflation. The
     * cell takes focus from keys but not in touch mode.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_layout_simple_type, this, true);
        setFocusable(true);
        setFocusableInTouchMode(false);
        mMaskView = (DownloadStateView) findViewById(R.id.v_recommend_mask);
    }


    public void bindViewWith(CellDataBean cellDataBean) {
        // Only the first item is bound. With null or empty data, the views keep their previous
        // content, but the mask below is still updated.
        if (cellDataBean != null && cellDataBean.getItems() != null && !cellDataBean.getItems().isEmpty()) {
            ItemBean itemBean = cellDataBean.getItems().get(0);
            ImageView background = (ImageView) findViewById(R.id.background_img);
            ImageView subView = (ImageView) findViewById(R.id.logo_img);
            TextView titleView = (TextView) findViewById(R.id.item_title);

            // Shown again on every bind, so a new image load can hide it afresh through the
            // listener in loadImg.
            findViewById(R.id.default_background).setVisibility(View.VISIBLE);
            titleView.setText(itemBean.getTitle());
            loadImg(background, itemBean.getImage());
            loadImg(subView, itemBean.getImage2());

            List<String> marks = itemBean.getMarkImage();
            if (marks != null) {
                ImageView leftUpConner = (ImageView)findViewById(R.id.left_up_conner);
                // The list order is leftUp, rightUp, leftDown, rightDown, so the bottom corners
                // use index 3 for right-down and 2 for left-down.
                loadMark(leftUpConner, marks, 0);
                ImageView rightUpConner = (ImageView)findViewById(R.id.right_up_conner);
                loadMark(rightUpConner, marks, 1);
                ImageView rightDownConner = (ImageView)findViewById(R.id.right_down_conner);
                loadMark(rightDownConner, marks, 3);
                ImageView leftDownConner = (ImageView)findViewById(R.id.left_down_conner);
                loadMark(leftDownConner, marks, 2);
            }
        }


        // With no plugin state the mask is hidden; otherwise its state and progress are copied
        // from the plugin.
        if (mPlugin == null) {
            mMaskView.setVisibility(GONE);
        } else {
            mMaskView.setVisibility(VISIBLE);
            mMaskView.setUiState(mPlugin.getState());
            mMaskView.setProgress(mPlugin.getProgress());
        }
    }

    public void setPluginState(PluginState state) {
        mPlugin = state;
    }

    /**
     * @param markUrl format:leftUp,rightUp,leftDown,rightDown
     */
    private void loadMark(ImageView markView, List<String> markUrl, int index) {
        // A missing index or an empty URL clears the corner, so a rebind does not keep the
        // previous mark.
        if (index < markUrl.size() && !TextUtils.isEmpty(markUrl.get(index))) {
            String imgUrl = markUrl.get(index);
            ImageUtils.loadImageView(imgUrl, markView);
        } else {
            //暂时不显示默认图片
            markView.setImageDrawable(null);
        }
    }

    private void loadImg(ImageView imageView, String imgUrl) {
        // Both callbacks return false, so Glide continues its own handling of the result or the
        // failure.
        ImageUtils.loadImageView(imgUrl, imageView, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // Either the background or the logo image succeeding hides the shared default
                // background.
                if (resource != null) {
                    SimpleTypeView.this.findViewById(R.id.default_background).setVisibility(GONE);
                }
                return false;
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // A null mask fails the instanceof check, so it is skipped.
        if (mMaskView instanceof UIFocusChangable) {
            ((UIFocusChangable) mMaskView).onFocusChanged(gainFocus);
        }
    }

    @Override
    public PluginState getPlugin() {
        return mPlugin;
    }

    @Override
    public UiStateChangeable getChangeable() {
        return mMaskView;
    }

}
