/*
 * Plain ImageView subtype with only the inflation constructor, so it needs a layout or an explicit
 * AttributeSet.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NewsFocusView extends ImageView {


    public NewsFocusView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
