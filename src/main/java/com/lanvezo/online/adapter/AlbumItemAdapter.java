/*
 * Renders one row per AlbumItem in a paged linear list, with text size and padding scaled from the
 * screen height as fractions of a 720-pixel reference. The selected item gets white text and the
 * selected background, and the divider is hidden in the first slot of each page. The screen height
 * is read from the default display on the first getView and cached, so later rows reuse it. The
 * adapter is also each row's focus listener and sets the title's selected state on focus changes,
 * but only on devices that support marquee. Each row is tagged with its AlbumItem.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;
import com.lanvezo.ott.ui.view.linearpage.adapter.LinearPageAdapter;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class AlbumItemAdapter extends LinearPageAdapter<AlbumItem> implements View.OnFocusChangeListener {

    /**
     * Screen height in pixels; 0 means it has not been measured yet.
     */
    private int  parentHeight = 0;
    private int rightFocusId;
    private VoiceHoverListenerImpl mVoiceHoverListener=new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW);

    public AlbumItemAdapter(LinearPageParams params, List<AlbumItem> list) {
        super(params, list);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        AlbumItem albumItem = list.get(pos);
        // The height is measured only on the first bind; every later row reuses the cached value.
        if(0 == parentHeight){
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager)parent.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            parentHeight = dm.heightPixels;
        }

        TextView convertTitle = null;
        ImageView dividerView = null;

        if(null == convertView){
            convertView = View.inflate(parent.getContext(), R.layout.album_category_layout, null);
            // Rows can take D-pad focus but not touch-mode focus.
            convertView.setFocusable(true);
            convertView.setFocusableInTouchMode(false);
            convertTitle = (TextView)convertView.findViewById(R.id.album_category_title);
            dividerView = (ImageView)convertView.findViewById(R.id.divider_view);

            // 从坐标尺寸转换过来的字体尺寸
            convertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,parentHeight*20/720);
            // With a 1080-pixel screen, the title text is 1080*20/720 = 30 px and the divider gets
            // 12 px on each side. Integer division truncates, so a 1000-pixel screen gives 27 px
            // text.
            dividerView.setPadding(parentHeight*8/720, 0, parentHeight*8/720, 0);
        }else {
            convertTitle = (TextView)convertView.findViewById(R.id.album_category_title);
            dividerView = (ImageView)convertView.findViewById(R.id.divider_view);
        }
        convertTitle.setText(albumItem.getTitle());
        // This is an identity comparison, so an equal but distinct AlbumItem instance is drawn as
        // unselected.
        if(selectedItem != null && selectedItem == albumItem){
            convertTitle.setTextColor(Color.WHITE);
            ImageUtils.loadRes(R.drawable.topic_category_item_selected_selector, convertView);
        } else {
            ColorStateList csl = parent.getResources().getColorStateList(R.color.topic_category_text_color);
            convertTitle.setTextColor(csl);
            ImageUtils.loadRes(R.drawable.topic_category_item_unselected_selector, convertView);
        }

        // 分割线　
        if(pos % linearPageParams.getPageSize() == 0){
            // With a page size of 6, positions 0, 6 and 12 hide the divider, and every other
            // position shows it.
            dividerView.setVisibility(View.INVISIBLE);
        }else{
            dividerView.setVisibility(View.VISIBLE);
            ImageUtils.loadRes(R.drawable.topic_item_divider, dividerView);
        }

        // Only a real id is wired as the Right target. View.NO_ID leaves the default focus search
        // in place.
        if(View.NO_ID != rightFocusId){
            convertView.setNextFocusRightId(rightFocusId);
        }

        // The tag lets listeners get the bound AlbumItem back from the row view.
        convertView.setTag(albumItem);
        convertView.setOnFocusChangeListener(this);
        convertView.setOnHoverListener(this.mVoiceHoverListener);
        // The title padding is reapplied on every bind; on a 1080-pixel screen it is 63 px on the
        // left and 36 px on the right.
        convertTitle.setPadding(parentHeight*42/720, 0, parentHeight*24/720, 0);
        return convertView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View convertTitle = v.findViewById(R.id.album_category_title);
        // The title's selected state is toggled with focus only when the device supports marquee.
        if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && null != convertTitle && convertTitle instanceof TextView) {
            convertTitle.setSelected(hasFocus);
        }
    }

}
