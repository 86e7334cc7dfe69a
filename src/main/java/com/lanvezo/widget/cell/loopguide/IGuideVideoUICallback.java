/*
 * Receives GuideVideoView's UI changes: surface availability, switching between video and poster,
 * indicator position, title and poster image.
 */
package com.lanvezo.widget.cell.loopguide;

import android.graphics.drawable.Drawable;

public interface IGuideVideoUICallback {
    void onSurfaceAvailable(boolean available);

    void onShowVideo(boolean show);

    void onIndicatorChanged(int currIndex, int count);

    void onTitleChanged(CharSequence title);

    void onPosterChanged(Drawable drawable);
}
