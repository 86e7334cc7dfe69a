/*
 * Feeds a side navigation list that mixes two kinds of rows: function entries first, then one
 * divider row, then category entries. With both lists set, a position below the function count is
 * a function index, the position equal to that count is the divider, and any later position maps
 * to category index position - functionCount - 1. getItemViewType decides the row kind, and
 * getView, setSelectedItem and isEnabled all branch on it. The highlighted category position is
 * kept in mSelectedPos and drawn by getView.
 */
package com.lanvezo.ott.ui.view.sidenavbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.model.NavFunBean;
import com.lanvezo.ott.ui.model.NavItemBean;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class NavListTitleAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<NavItemBean> mNavItemList;
    private List<NavFunBean> mNavFunItemList;
    /**
     * This is a position in the combined list, not an index into mNavItemList. It starts at 0,
     * which is a function row when function entries exist, so no category looks selected until
     * setSelectedItem is called.
     */
    private int mSelectedPos = 0;
    /**
     * One listener instance is shared by every row.
     */
    private VoiceHoverListenerImpl mVoiceHoverListener = new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_ADAPTER_ITEM);

    public NavListTitleAdapter(Context context, List<NavFunBean> navFunItemList) {
        this.mContext = context;
        mNavFunItemList = navFunItemList;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * A null argument is ignored, so the previous list stays in place.
     */
    public void setNavItemList(List<NavItemBean> navItemList) {
        if (navItemList != null) {
            mNavItemList = navItemList;
            notifyDataSetChanged();
        }
    }

    public void setNavFunItemList(List<NavFunBean> navFunItemList) {
        if (navFunItemList != null) {
            mNavFunItemList = navFunItemList;
            notifyDataSetChanged();
        }
    }

    private int getNavFunItemListSize() {
        return mNavFunItemList.size();
    }

    private int getNavItemListSize() {
        return mNavItemList.size();
    }


    @Override
    public int getCount() {
        if (mNavItemList == null && mNavFunItemList == null) {
            return 0;
        } else if (mNavItemList == null) {
            return getNavFunItemListSize();
        } else if (mNavFunItemList == null) {
            return getNavItemListSize();
        } else {
            // The extra one is the divider row; for example, 3 function entries and 5 categories
            // give 9 rows, with the divider at position 3.
            return getNavItemListSize() + getNavFunItemListSize() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // With 3 function entries, position 5 returns category 5 - 3 - 1 = 1, and position 3
        // returns null for the divider.
        return position < getNavFunItemListSize() ? mNavFunItemList.get(position) :
                position == getNavFunItemListSize() ? null : mNavItemList.get(position - getNavFunItemListSize() - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Resources resources = mContext.getResources();
        TextView view = null;

        // Because getViewTypeCount reports 3 types, the list hands back a convertView only from
        // rows of the same kind, so each recycled view here was inflated from this case's layout.
        switch (getItemViewType(position)) {
            case 0:
                // 功能模块
                view = (TextView) (convertView == null ? layoutInflater.inflate(R.layout.nav_t_news_func_item, null) : convertView);
                view.setId(mNavFunItemList.get(position).getId());
                view.setText(mNavFunItemList.get(position).getFunName());
                Drawable d = mNavFunItemList.get(position).getLeftIcon();
                // The icon is sized to a px37 square, since compound drawables need explicit
                // bounds to be drawn.
                int h = mContext.getResources().getDimensionPixelSize(R.dimen.px37);
                int w = mContext.getResources().getDimensionPixelSize(R.dimen.px37);
                d.setBounds(0, 0, w, h);

                view.setCompoundDrawables(d, null, null, null);
                int drawPadding = mContext.getResources().getDimensionPixelSize(R.dimen.px30);
                view.setCompoundDrawablePadding(drawPadding);
                view.setTextColor(resources.getColorStateList(R.color.nav_item_text_color));

                ImageUtils.loadRes(R.drawable.nav_t_news_item_bg, view);

                //为每一个View添加VoiceHoverListener
                view.setOnHoverListener(mVoiceHoverListener);

                break;
            case 1:
                // 栏目
                view = (TextView) (convertView == null ? layoutInflater.inflate(R.layout.nav_t_news_data_item, null) : convertView);
                // Without a function list there is no divider, so position indexes the categories
                // directly.
                NavItemBean mNavItem = mNavItemList.get(mNavFunItemList == null ? position : position - getNavFunItemListSize() - 1);
                view.setText(mNavItem.getName());
                view.setTag(mNavItem.getTag());
                view.setTextColor(resources.getColorStateList(R.color.nav_item_text_color));

                //为每一个View添加VoiceHoverListener
                view.setOnHoverListener(mVoiceHoverListener);

                // Recycled views are reset on every bind. The selected row gets white text and the
                // selected background, and every other row gets the colour list set above and the
                // normal background, so a stale highlight never carries over.
                if (position == mSelectedPos) {
                    view.setTextColor(resources.getColor(R.color.white));
                    ImageUtils.loadRes(R.drawable.nav_item_selected_selector, view);
                } else {
                    ImageUtils.loadRes(R.drawable.nav_t_news_item_bg, view);
                }
                // A repeat limit of -1 scrolls the marquee forever; devices reported as not
                // supporting it get an ending ellipsis instead.
                if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
                    view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    view.setMarqueeRepeatLimit(-1);
                } else {
                    view.setEllipsize(TextUtils.TruncateAt.END);
                    view.setMarqueeRepeatLimit(0);
                }

                break;
            case 2:
                // 分割线
                return convertView == null ? LayoutInflater.from(mContext).inflate(R.layout.nav_t_news_divider_item, null) : convertView;
            default:
                break;
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a function list every row is a category; with one, the row whose index equals
        // its size is the divider.
        if (mNavFunItemList != null) {
            if (position < getNavFunItemListSize()) { // 功能模块显示在前
                return 0;
            } else if (position == getNavFunItemListSize()) { // 分割线
                return 2;
            } else { // 栏目
                return 1;
            }
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /*
     * 设置导航条的点击选中的Item
     * */
    public void setSelectedItem(int position) {
        // 只有普通栏目支持点击选中
        if (getItemViewType(position) == 1) {
            // Function and divider positions are ignored, so the highlight stays on the last
            // category chosen.
            mSelectedPos = position;
            notifyDataSetChanged();

        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list consult isEnabled, which leaves only the divider
        // unclickable and unfocusable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.getItemViewType(position) != 2;
    }
}
