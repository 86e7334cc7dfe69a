/*
 * View contract for an ad overlay: set its picture and the close button's click handler.
 */
package com.lanvezo.ott.multiscreen.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvezo.baseplayer.view.IViewBase;

public interface IAdView extends IViewBase{
    void setAdPic(Drawable adPic);

    void setCloseBtnClickListener(View.OnClickListener btnClickListener);
}
