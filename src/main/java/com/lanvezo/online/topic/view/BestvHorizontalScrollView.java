package com.lanvezo.online.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scroller of the topic live strip (OnlineLiveAlbumView inflates it from topic_horiscrollview):
 * a plain horizontal scroll view.
 */
public class BestvHorizontalScrollView extends HorizontalScrollView {

    public BestvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
