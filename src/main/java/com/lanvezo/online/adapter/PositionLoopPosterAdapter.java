/*
 * Supplies the pages of a looping poster carousel. Each page shows a PositionItem's big image and,
 * optionally, a mark image in one of four corner slots, and it provides the title and description
 * text that the indicator asks for. Entries are read from posterData by position. Any entry that
 * is not a PositionItem is handled like a missing one: the page shows the default picture and no
 * mark, and the text comes back empty. Recycled pages are fully reset on each bind, so nothing
 * from an earlier item remains.
 */
package com.lanvezo.online.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.online.R;
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.ui.view.loopposter.LoopPoster;
import com.lanvezo.ott.ui.view.loopposter.LoopPosterWithIndicator;
import com.lanvezo.ott.utils.ImageUtils;

import java.util.List;

/**
 * 主海报适配器
 *
 */
public class PositionLoopPosterAdapter extends LoopPoster.BaseLoopPosterAdapter implements LoopPosterWithIndicator.Descriptor {
    /**
     * The slot order matters: the numeric mark position from the data indexes into this array, so
     * "0" selects the first id and "3" the last.
     */
    private static final int[] CONNER_IDS = new int[] {
            R.id.left_up_conner, R.id.right_up_conner, R.id.left_down_conner, R.id.right_down_conner
    };
    
    public PositionLoopPosterAdapter(List data) {
        super(data);
    }

    @Override
    public View getLoopView(View looperView, int pos, View parent) {
        Object dataTemp = posterData.get(pos);
        
        PositionItem positionItem = getPositionItem(dataTemp);
        if (looperView == null) {
            looperView = View.inflate(parent.getContext(), R.layout.loop_poster_layout, null);
            // Pages take no focus of their own.
            looperView.setFocusable(false);
            looperView.setFocusableInTouchMode(false);
        }
        
        // With no item or a blank image URL, the poster is reset to the default picture and all
        // corner marks are hidden.
        if (positionItem != null && !StringUtils.isTrimEmpty(positionItem.getBigImageUrl())) {
            ImageUtils.displayImageView(positionItem.getBigImageUrl(), 
                            (ImageView)looperView.findViewById(R.id.loop_poster), R.drawable.default_picture_small);
            showConner(looperView, positionItem.getMarkImageUrl(), positionItem.getMarkPosition());
        } else {
            ((ImageView)looperView.findViewById(R.id.loop_poster)).setImageResource(R.drawable.default_picture_small);
            showConner(looperView, null, null);
        }
            
        return looperView;
    }

    private void showConner(View childView, String markImgUrl, String markPosition) {
        // All corner slots are hidden first, so a recycled page never keeps the mark of a previous
        // item.
        for (int connerId : CONNER_IDS) {
            childView.findViewById(connerId).setVisibility(View.INVISIBLE);
        }
        
        try {
            // If either the URL or the position is missing, all corners stay hidden.
            if(TextUtils.isEmpty(markImgUrl) || TextUtils.isEmpty(markPosition)){
                return;
            }
            // For example, "2" shows the third slot. A non-numeric value throws, and a negative
            // one such as "-1" passes the bound check but fails on the array access. Both are
            // caught below, leaving every corner hidden.
            int connerPosition = Integer.parseInt(markPosition);
            if (connerPosition < CONNER_IDS.length) {
                ImageView conner = (ImageView)childView.findViewById(CONNER_IDS[connerPosition]);
                conner.setVisibility(View.VISIBLE);
                ImageUtils.displayImageView(markImgUrl, conner);
            }
        } catch(Exception e) {
            // do nothing
        }
    }

    @Override
    public String getTitleText(int cursor) {
        // The default is an empty string, so non-PositionItem entries give "" instead of null.
        String title = new String();
        Object dataTemp = posterData.get(cursor);
        
        PositionItem positionItem = getPositionItem(dataTemp);
        if (positionItem != null) {
            title = positionItem.getTitle();           
        }
        return title;
    }

    @Override
    public String getContentText(int cursor) {
        String contentText = new String();
        Object dataTemp = posterData.get(cursor);
        
        PositionItem positionItem = getPositionItem(dataTemp);
        if (positionItem != null) {
            contentText = positionItem.getDesc();         
        }
        return contentText;
    }

    private PositionItem getPositionItem(Object dataTemp) {
        PositionItem positionItem = null;
        // Returns null for anything that is not a PositionItem; callers treat null as no data.
        if (dataTemp != null && dataTemp instanceof PositionItem) {
            positionItem = (PositionItem)dataTemp;
        }
        return positionItem;
    }
}
