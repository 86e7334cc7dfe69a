/*
 * Builds a background drawable that shows one image in focused or selected states and another
 * otherwise; an id of -1 leaves that image empty.
 */
package com.lanvezo.ott.launcher.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtils {

    /**
     * 选中器
     *
     * @param idNormal 正常时候的图片
     * @param idFocused 焦点时候的图片
     */
    public static StateListDrawable newSelector(Context context, int idNormal, int idFocused) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
        Drawable focus = idFocused == -1 ? null : context.getResources().getDrawable(idFocused);
        // The first matching entry wins, so an enabled, selected view that is not focused gets the
        // normal image; the focused and selected entries below apply only to a view that is not
        // enabled.
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focus);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{android.R.attr.state_focused}, focus);
        bg.addState(new int[]{android.R.attr.state_selected}, focus);
        bg.addState(new int[]{}, normal);
        return bg;

    }


}
