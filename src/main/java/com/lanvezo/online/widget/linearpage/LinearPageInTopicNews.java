/*
 * Builds a full-screen topic news page in code. It holds a background image, a LinearPage list, an
 * index label, a title bar with the playing title, a hidden hint image, and up and down arrows
 * around the list. Most sizes and offsets are written in pixels for a 1920x1080 screen. They are
 * scaled to the real display by multiplying by the screen size and dividing by the reference size
 * in integer arithmetic. The page implements IViewBase, so it is shown, hidden and queried through
 * that interface, and it consumes every key press it receives.
 */
package com.lanvezo.online.widget.linearpage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class LinearPageInTopicNews extends RelativeLayout implements IViewBase {

    /**
     * The reference screen size. Each scaled value below is computed as value * actual size /
     * reference size, with width values scaled by width and height values by height.
     */
    private final int resolution_height = 1080;
    private final int resolution_width = 1920;

    /**
     * Top-left corner of the list on the reference screen. Together with list_width and
     * list_height it defines the rectangle that the index label and both arrows are placed
     * against.
     */
    private final int start_x = 39;
    private final int start_y = 156;

    private final int list_width = 540;
    private final int list_height = 820;

    private LinearPage linearPage;
    private final int font_size = 32;
    private final int index_topmargin = 115;

    /**
     * Title bar and hint image sizes and offsets, in reference pixels.
     */
    private final int title_width = 1202;
    private final int title_height = 120;
    private final int hint_bottommargin = 40;
    private final int hint_rightmargin = 495;
    private final int hint_width = 452;
    private final int hint_height = 30;


    private final int bg_leftmargin = 597;
    private final int bg_topmargin = 837;

    /**
     * Only this constructor calls init. The other two create no child views.
     */
    public LinearPageInTopicNews(Context context) {
        super(context);
        init();
    }

    public LinearPageInTopicNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearPageInTopicNews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(){

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(R.id.topic_background_imageview);
        // Added first so it is drawn beneath every later child, since RelativeLayout draws
        // children in the order they were added.
        addView(imageView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        ImageUtils.loadRes(R.drawable.online_video_background,imageView);

        linearPage = new LinearPage(getContext());
        linearPage.setId(R.id.topic_news_holder);

        // Real pixel size of the default display, used as the numerator in every scaled value.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        // Worked example for a 1280x720 display: left = 1280*39/1920 = 26, top = 720*156/1080 =
        // 104, list_w = 1280*540/1920 = 360, list_h = 720*820/1080 = 546 after truncation.
        int left = screenWidth * start_x/resolution_width;
        int top = screenHeight * start_y/resolution_height;
        int list_w = screenWidth * list_width/resolution_width;
        int list_h = screenHeight * list_height/resolution_height;
        // The right and bottom margins take whatever space is left, so the MATCH_PARENT list ends
        // up exactly list_w by list_h. At 1280x720 this gives right = 894 and bottom = 70.
        int right = screenWidth - left - list_w;
        int bottom = screenHeight - top - list_h;

        LogUtils.showLog("LinearPageInTopicNews","left="+left+"top="+top+"width="+list_w+"height="+list_h);

        params.setMargins(left, top, right, bottom);
        addView(linearPage,params);


        TextView indexTextView = new TextView(getContext());
        indexTextView.setId(R.id.topic_news_index);
        LayoutParams params_index = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT) ;
        // The label is right-aligned and uses the list's right margin, so its right edge lines up
        // with the list's right edge.
        params_index.addRule(ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        indexTextView.setTextColor(Color.WHITE);
        // Text size is in raw pixels and scales with height. At 720 it is 720*32/1080 = 21 px.
        indexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * font_size/resolution_height);
        params_index.setMargins(0, screenHeight * index_topmargin/resolution_height, right, 0);
        addView(indexTextView, params_index);


       View titleBg = new View(getContext());

        ImageUtils.loadRes(R.drawable.bottom_title_bg,titleBg);

        // At 1280x720 the bar is 801 x 80 px, placed at 398, 558.
        LayoutParams params_title_bg = new LayoutParams(screenWidth * title_width/resolution_width,
                screenHeight * title_height/resolution_height);
        params_title_bg.setMargins(screenWidth * bg_leftmargin/resolution_width,
                screenHeight * bg_topmargin/resolution_height, 0, 0);
        addView(titleBg, params_title_bg);

        TextView playingTitle = new TextView(getContext());
        playingTitle.setId(R.id.topic_news_playing_title);
        playingTitle.setTextColor(Color.WHITE);
        playingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * font_size/resolution_height);
        playingTitle.setPadding(screenHeight * 32/resolution_height, screenHeight * 32/resolution_height,0,0);
        // Reuses the title background's layout params, so the title text occupies exactly the
        // bar's rectangle and is inset by 32 reference pixels from its top-left.
        addView(playingTitle, params_title_bg);

        ImageView hintImage = new ImageView(getContext());
        hintImage.setScaleType(ImageView.ScaleType.FIT_XY);
        hintImage.setPadding(0,0,0, screenHeight * hint_bottommargin/resolution_height);
        hintImage.setImageResource(R.drawable.topic_news_hint_text);
        // Starts GONE. When shown it sits at the bottom-right, 70 reference pixels tall, with its
        // image lifted by hint_bottommargin of padding.
        hintImage.setVisibility(GONE);
        LayoutParams params_hint_text = new LayoutParams(screenWidth * hint_width/resolution_width,
                screenHeight * 70/resolution_height);
        params_hint_text.setMargins(0, 0, screenWidth * hint_rightmargin/resolution_width, 0);
        params_hint_text.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params_hint_text.addRule(ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        addView(hintImage, params_hint_text);

        // The arrow size comes from dimension resources and is not scaled by the screen ratio.
        int img_w = getResources().getDimensionPixelOffset(R.dimen.px139);
        int img_h = getResources().getDimensionPixelOffset(R.dimen.px121);

        ImageView upImg = new ImageView(getContext());
        upImg.setId(R.id.topic_news_arrow_up);
        upImg.setFocusable(false);
        upImg.setFocusableInTouchMode(false);
        upImg.setClickable(true);
        upImg.setImageResource(R.drawable.hover_arrow_up_big);
        upImg.setVisibility(INVISIBLE);

        LayoutParams layoutParams_up = new LayoutParams(img_w, img_h);
        // Centres the up arrow horizontally over the list, with its bottom edge touching the
        // list's top. The arrows are clickable but never take focus, so key navigation stays on
        // the list.
        layoutParams_up.setMargins(left+(list_w - img_w)/2,
                top-img_h, 0, 0);
        addView(upImg,layoutParams_up);

        ImageView downImg = new ImageView(getContext());
        downImg.setId(R.id.topic_news_arrow_down);
        downImg.setFocusable(false);
        downImg.setFocusableInTouchMode(false);
        downImg.setClickable(true);
        downImg.setImageResource(R.drawable.hover_arrow_down_big);
        downImg.setVisibility(INVISIBLE);

        LayoutParams layoutParams_down = new LayoutParams(img_w, img_h);
        // The down arrow's top edge sits at the list's bottom, with the same horizontal centring
        // as the up arrow.
        layoutParams_down.setMargins(left+(list_w - img_w)/2,
                top + list_h, 0, 0);
        addView(downImg,layoutParams_down);

    }

    @Override
    public View getView() {
        return this;
    }

    public IViewBase getInterface() {
        return null;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {

    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The key is still passed to RelativeLayout first, but the result is always true, so every key
     * counts as handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        return true;
    }


}
