package com.lanvezo.ott.setting.view.focus;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Gives FocusAnimation the picture of a focused view that it shows enlarged; null shows none.
 */
public interface OnScaleImageChangeListener {

    Bitmap getViewBitmap(View view);
}
