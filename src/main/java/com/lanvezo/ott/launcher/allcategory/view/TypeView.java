/*
 * Turns one CellDataBean into a focusable tile for the category grid. It inflates item_layout_type
 * into itself, then bindViewWith fills the title, two images and up to four corner marks from the
 * bean's first item. It also shows or hides a download-state mask based on the PluginState set
 * earlier. setPluginState must come before bindViewWith, because the mask reads mPlugin only while
 * binding. Image loads report finished drawables to an optional DrawableObserver and hide the
 * placeholder background. The mask also follows this view's focus changes.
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
import com.lanvezo.widget.DrawableObservable;
import com.lanvezo.widget.DrawableObserver;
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
 * Serves as both a DrawableObservable and a PluginUIContainer, so outside code can watch its
 * loaded images and drive its download mask through getPlugin and getChangeable.
 */
public class TypeView extends BestvFrameLayout implements DrawableObservable, PluginUIContainer {
    /**
     * Found once in initView and never null afterwards, as long as the layout has
     * v_recommend_mask; bindViewWith and onFocusChanged use it without a check.
     */
    private DownloadStateView mMaskView;

    public TypeView(Context context) {
        this(context, null);
    }

    public TypeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_layout_type, this, true);
        // Lets the tile take its drawable state, such as pressed or selected, from its parent
        // container.
        setDuplicateParentStateEnabled(true);

        // Makes the tile reachable by key or remote navigation only, not by touch, so
        // onFocusChanged fires as D-pad focus moves.
        setFocusable(true);
        setFocusableInTouchMode(false);
        mMaskView = (DownloadStateView) findViewById(R.id.v_recommend_mask);
    }

    /**
     * Rebinds the same view instances on every call, so each step must overwrite what an earlier
     * bind left behind.
     */
    public void bindViewWith(CellDataBean cellBean) {
        // A null bean, missing items or an empty list skips all content binding, but the mask
        // below is still updated.
        if(cellBean != null && cellBean.getItems() != null && !cellBean.getItems().isEmpty()) {
            // Only the first item is shown; any further items in the cell are ignored.
            ItemBean item = cellBean.getItems().get(0);
            ImageView primary = (ImageView)findViewById(R.id.bg_img);
            ImageView second = (ImageView)findViewById(R.id.sub_img);
            TextView textView = (TextView)findViewById(R.id.item_subtitle);
            // The placeholder shows again on every bind and stays until one of
            // the images reports a loaded resource.
            this.findViewById(R.id.default_background).setVisibility(View.VISIBLE);
            textView.setText(item.getTitle());
            this.loadImg(primary, item.getImage());
            this.loadImg(second, item.getImage2());
            // This is a raw List; loadMark treats its entries as URL strings.
            List markImg = item.getMarkImage();
            if(markImg != null) {
                // The corner order maps list index 0 to top-left, 1 to top-right, 2 to bottom-left
                // and 3 to bottom-right.
                this.loadMark((ImageView)this.findViewById(R.id.left_up_conner), markImg, 0);
                this.loadMark((ImageView)this.findViewById(R.id.right_up_conner), markImg, 1);
                this.loadMark((ImageView)this.findViewById(R.id.right_down_conner), markImg, 3);
                this.loadMark((ImageView)this.findViewById(R.id.left_down_conner), markImg, 2);
            }
        }

        // Without a plugin the mask is hidden. Otherwise it shows the plugin's state and progress
        // as they stand at bind time; later changes need another bind or a call through
        // getChangeable.
        if (mPlugin == null) {
            mMaskView.setVisibility(GONE);
        } else {
            mMaskView.setVisibility(VISIBLE);
            mMaskView.setUiState(mPlugin.getState());
            mMaskView.setProgress(mPlugin.getProgress());
        }
    }

    /**
     * Set by setPluginState and read by bindViewWith and getPlugin; it may be null.
     */
    private PluginState mPlugin;

    public void setPluginState(PluginState plugin) {
        mPlugin = plugin;
    }

    /**
     * Both the main and the secondary image go through this loader, so one bind can notify the
     * observer up to twice.
     */
    private void loadImg(ImageView imageView, String imgUrl) {
        ImageUtils.loadImageView(imgUrl, imageView, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default path, so the
                // placeholder stays visible when a load fails.
                return false;
            }

            // Returning false here too lets Glide still put the resource into the ImageView after
            // the listener has run.
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if(drawableObserver != null) {
                    drawableObserver.onDrawableChanged(resource);
                }

                // The first non-null resource from either image hides the shared placeholder.
                if (resource != null) {
                    TypeView.this.findViewById(R.id.default_background).setVisibility(GONE);
                }
                return false;
            }
        });
    }

    /**
     * A missing or empty entry clears the corner so a mark from an earlier bind does not linger.
     * For example, a two-entry list fills top-left and top-right, and clears bottom-left and
     * bottom-right.
     */
    private void loadMark(ImageView imageView, List<String> markUrlLst, int sort) {
        if (sort >= markUrlLst.size() || TextUtils.isEmpty(markUrlLst.get(sort))) {
            imageView.setImageDrawable(null);
            return;
        }

        String markUrl = markUrlLst.get(sort);
        ImageUtils.loadImageView(markUrl, imageView);
    }

    /**
     * The last observer set wins, and null turns notification off.
     */
    private DrawableObserver drawableObserver;

    @Override
    public void setDrawableObserver(DrawableObserver observer) {
        this.drawableObserver = observer;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Forwards focus to the mask so it can change its look along with the tile.
        if (mMaskView instanceof UIFocusChangable) {
            mMaskView.onFocusChanged(gainFocus);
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
