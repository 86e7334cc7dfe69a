/*
 * Builds the category tab strip, showing each Tab either as a text label or as a logo image, with
 * sizes scaled from a 1920-pixel-wide design to the actual screen width. The constructor computes
 * every dimension once, and onCreateViewHolder uses them for both view types. The adapter
 * registers itself as each tab view's key interceptor, focus listener and click listener, so key
 * events reach the optional external interceptor and focus changes restyle text tabs before the
 * base TabBeanAdapter handles them. getPositionByFloorCode maps a floor code to an adapter
 * position by counting smart tabs first and normal tabs after them.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.widget.KeyEventFrameLayout;
import com.lanvezo.widget.KeyEventTextView;
import com.lanvezo.widget.OnKeyInterceptor;
import com.lanvezo.widget.adapter.TabBeanAdapter;

public class CategoryTabAdapter extends TabBeanAdapter<CategoryTabAdapter.CategoryTabViewHolder, Tab> implements OnKeyInterceptor {

    /**
     * Pixel sizes scaled from the 1920-wide design, so a 1280-wide screen gives a width of
     * 1280*220/1920 = 146 (integer division truncates 146.67).
     */
    private final int itemWidth;
    private final int itemHeight;
    private final int itemPaddingV;
    private final int itemPaddingH;
    /**
     * Optional receiver for forwarded key events; it stays null until setOnKeyInterceptor is
     * called.
     */
    private OnKeyInterceptor onKeyInterceptor;

    public CategoryTabAdapter(Context context) {
        int width = DisplayUtils.getScreenWidth(context);
        // Multiplying before dividing keeps precision, and each result is an int rounded down.
        itemWidth = width * 220 / 1920;
        itemHeight = width * 70 / 1920;
        itemPaddingV = width * 18 / 1920;
        itemPaddingH = width * 24 / 1920;
    }

    public void setOnKeyInterceptor(OnKeyInterceptor onKeyInterceptor) {
        this.onKeyInterceptor = onKeyInterceptor;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public CategoryTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        KeyEventFrameLayout logoView = null;
        KeyEventTextView textView = null;
        CategoryTabViewHolder holder = null;
        // 1: text tab, otherwise logo tab
        if (viewType == 1) {
            textView = new KeyEventTextView(parent.getContext());
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // A freshly constructed view has no layout params, so this branch creates them at the
            // scaled size.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
                textView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            }
            // Passing the adapter as interceptor routes the view's key events to onKeyDown/onKeyUp
            // below.
            textView.setOnKeyInterceptor(this);
            textView.setSingleLine();
            // Right alignment with end ellipsis is the unfocused style that onFocusChange restores
            // when focus leaves.
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(false);
            textView.setPadding(itemPaddingH, 0, itemPaddingH, 0);
            // The text fills the item height minus vertical padding, so at width 1920 it is 70 -
            // 2*18 = 34 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight - itemPaddingV * 2);

            textView.setOnFocusChangeListener(this);
            textView.setOnClickListener(this);

            ColorStateList csl = parent.getContext().getResources().getColorStateList(R.color.launcher_tab_category_text_color_selector);
            textView.setTextColor(csl);
            textView.setBackgroundResource(R.drawable.launcher_tab_category_background_selector);

            holder = new CategoryTextTabViewHolder(textView);
        } else {
            // View.inflate with a null parent leaves the root's layout params unset, so the branch
            // below normally creates them.
            logoView = (KeyEventFrameLayout) View.inflate(parent.getContext(), R.layout.category_item_layout, null);
            ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
                logoView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            }
            logoView.setOnKeyInterceptor(this);

            logoView.setOnFocusChangeListener(this);
            logoView.setOnClickListener(this);
            logoView.setFocusable(true);
            logoView.setFocusableInTouchMode(false);

            holder = new CategoryLogoTabViewHolder(logoView);
        }
        return holder;

    }

    /**
     * 根据数据类型设置ViewType
     */
    @Override
    public int getItemViewType(int position) {
        Tab tab = getItemAtPosition(position);
        Log.d("", "getItemViewType: tab pic = " + tab.getPic());
        // An empty or null picture selects the text layout (1); otherwise the logo layout (0).
        return TextUtils.isEmpty(tab.getPic()) ? 1 : 0;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(CategoryTabViewHolder holder, int position) {
        Tab itemData = getItemAtPosition(position);
        holder.bindTabBean(itemData);
    }

    /**
     * Returns -1 when no tab matches. Normal tabs are offset by the smart-tab count, so with 3
     * smart tabs the normal tab at index 2 yields 5. Every match overwrites the previous one, so
     * the last match wins and a normal-tab match beats a smart-tab match.
     */
    public int getPositionByFloorCode(String floorCode) {
        int position = -1;
        if (smartTabBeen != null) {
            for (Tab tab : smartTabBeen) {
                if (floorCode.equals(tab.getFloorCode())) {
                    position = smartTabBeen.indexOf(tab);
                }
            }
        }
        if (normalTabBeen != null) {
            for (Tab tab : normalTabBeen) {
                if (floorCode.equals(tab.getFloorCode())) {
                    position = getSmartTabCount() + normalTabBeen.indexOf(tab);
                }
            }
        }
        return position;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when no external interceptor is set.
        return onKeyInterceptor != null ? onKeyInterceptor.onKeyDown(keyCode, event) : false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKeyInterceptor !=null ? onKeyInterceptor.onKeyUp(keyCode, event) : false;
    }

    /**
     * Logo ViewHolder
     */
    class CategoryLogoTabViewHolder extends CategoryTabViewHolder {

        private final View logoView;
        private final ImageView itemLogoView;

        public CategoryLogoTabViewHolder(View logoView) {
            super(logoView);
            this.logoView = logoView;
            itemLogoView = (ImageView) logoView.findViewById(R.id.category_item_img);
        }

        @Override
        void bindTabBean(Tab tabBean) {
            if (tabBean != null) {
                ImageUtils.displayImageView(tabBean.getPic(), itemLogoView, R.mipmap.tab_logo_default);
                // The right key then moves focus to the view whose id equals the floor code's
                // hash.
                logoView.setNextFocusRightId(tabBean.getFloorCode().hashCode());
            }
        }
    }

    /**
     * 文本 ViewHolder
     */
    class CategoryTextTabViewHolder extends CategoryTabViewHolder {

        private final TextView itemTextView;

        public CategoryTextTabViewHolder(TextView itemView) {
            super(itemView);
            itemTextView = itemView;
        }

        @Override
        void bindTabBean(Tab tabBean) {
            if (tabBean != null) {
                // 读取tab标题
                itemTextView.setText(tabBean.getTitle());
                itemTextView.setNextFocusRightId(tabBean.getFloorCode().hashCode());
            }
        }
    }

    public abstract class CategoryTabViewHolder extends RecyclerView.ViewHolder {

        public CategoryTabViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindTabBean(Tab tabBean);
    }

    /**
     * 焦点监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only text tabs are restyled; logo tabs go straight to the base handler.
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            TextPaint paint = textView.getPaint();
            paint.setFakeBoldText(hasFocus);
            if (hasFocus) {
                // Left gravity is applied only when the first line is ellipsized, so an
                // overflowing title scrolls from its start while short titles stay right-aligned.
                if (textView.getLayout() != null && textView.getLayout().getEllipsisCount(0) > 0) {
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                // The marquee runs only on a selected TextView, and a repeat limit of -1 makes it
                // scroll indefinitely.
                textView.setSelected(true);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(-1);
            } else {
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textView.setSelected(false);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMarqueeRepeatLimit(0);

            }
        }
        // Runs after restyling so that the base adapter's own focus handling sees the view in its
        // final state.
        super.onFocusChange(v, hasFocus);
    }
}
