/*
 * Static builders for the player's overlay views. Each one constructs its view, gives it the
 * caller's IBaseControl and returns it through its interface type. Some builders also attach
 * RelativeLayout.LayoutParams, which only place the view as intended once the caller adds it to a
 * RelativeLayout. The loading view and the control bar get no params, so the caller's addView
 * decides their size and position.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class ViewFactory {

    public static IViewBase createLoadingView(Context context,
                                              IBaseControl mIBaseControl) {
        // No layout params are set, so placement depends entirely on how the caller adds this
        // view.
        VideoLoadingView iview = new VideoLoadingView(context);
        iview.setIBaseControl(mIBaseControl);
        return iview.getInterface();
    }

    public static IPlayerControlBar createPlayerControlBar(Context context,
                                                           IBaseControl mIBaseControl) {
        // Also left without params; the caller decides where the control bar sits.
        PlayerControlBar iview = new PlayerControlBar(context);
        iview.setIBaseControl(mIBaseControl);
        return iview.getSelfInterface();
    }

    public static IPreAd createPreADView(Context context,
                                         IBaseControl mIBaseControl) {
        PreADView iview = new PreADView(context);
        iview.setIBaseControl(mIBaseControl);
        // WRAP_CONTENT in both directions sizes the ad view to its own content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Margins are in pixels; 30 on the right keeps the view 30 pixels in from the parent's
        // right edge.
        params.setMargins(0, 0, 30, 0);
        iview.setLayoutParams(params);
        return iview.getSelfInterface();
    }

    public static ITimeView createTrySeeView(Context context,
                                             IBaseControl mIBaseControl) {
        TrySeeView iview = new TrySeeView(context);
        iview.setIBaseControl(mIBaseControl);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Bottom edge plus horizontal centering puts the try-see prompt at the bottom center of
        // the parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iview.setLayoutParams(params);
        return iview.getSelfInterface();
    }

    public static ITimeView createRecordSeekView(Context context,
                                                 IBaseControl mIBaseControl) {
        RecordSeekView iview = new RecordSeekView(context);
        iview.setIBaseControl(mIBaseControl);
        // Uses the same bottom-center rules as the try-see view, so both claim the same spot in
        // the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iview.setLayoutParams(params);
        return iview.getSelfInterface();
    }

    public static IBitRate createBitRateView(Context context,
                                             IBaseControl mIBaseControl) {
        BitRateView iview = new BitRateView(context);
        iview.setIBaseControl(mIBaseControl);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Top-left placement, pushed 50 pixels in from the left and 180 pixels down from the top.
        params.setMargins(50, 180, 0, 0);
        iview.setLayoutParams(params);
        return iview.getSelfInterface();
    }
}
