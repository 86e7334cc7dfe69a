/*
 * Shows a horizontal, remote-navigable row of episode items and lets the user pick one to play.
 * The caller sets the display template and the order, then the control (which computes sizes),
 * then the ItemDetail (which builds the row), then the current episode. Each IndexView maps its
 * display position to a clip, and handles focus painting, hover, D-pad movement and the play
 * action. show() posts a runnable that focuses the current item and schedules an auto-hide. Both
 * runnables run on the shared mHandler. Item sizes are static fields, so every instance shares the
 * values from the latest setIBaseControl call.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ClassName: TVchooseView.java
 *
 * this view is use for TV choose
 *
 */
public class TVchooseView extends RelativeLayout implements ITVchooseView {

    /**
     * margin on each side of an item
     */
    public static int divider;
    /**
     * extra blank item count
     */
    private int mExtraItemCount;

    /**
     * 2: with title and desc, otherwise episode index only
     */
    private int mItemDisplayTemplate;

    /**
     * tv item width
     */
    public static int tvItemWidth;
    /**
     * include divider
     */
    public static int wholeItemWidth;
    /**
     * tv item height
     */
    public static int tvItemHeight;

    /**
     * item num contained in one screen
     */
    public static int itemNumOneScreen;

    /**
     * the container for TV View
     */
    private LinearLayout container;

    /**
     * actually total episode num
     */
    private int totalEpisode;
    /**
     * number of video clips shown
     */
    private int realTotalEpisode;

    /**
     * e.g 1
     */
    private int crtEpisode;

    /**
     * position of the current episode in the displayed list
     */
    public int crtRealEpisode;

    /**
     * the tv view hides automatically after disappearTime(ms)
     */
    private int disappearTime = 10 * 1000;

    /**
     * Runnable to disappear this view
     */
    private HideRunnable mHideRunnable;

    /**
     * TV view control font size
     */
    private final int fontSizeSelected    = R.dimen.px36;
    /**
     * Both font sizes are dimension resource ids. They are resolved through the control on each
     * use and applied as raw pixels: the selected size goes to a focused item, the unselected size
     * to an item that loses focus and to every non-current item in show().
     */
    private final int fontSizeUnselected  = R.dimen.px30;

    /**
     * the base control to call the method of TVchooseView
     */
    private IMovieControl mIMovieBaseControl;

    /**
     * TV view
     *
     */
    private HorizontalScrollView mTVScrollView;

    /**
     * for message post
     */
    private Handler mHandler = new Handler();

    /**
     * whether episodes are displayed in ascending order
     */
    private boolean mIsDisplayAsc = true;
    /**
     * The clip list the row was built from. It stays null until setTotalEpisode runs. show,
     * setCrtEpisode and the play handlers check it before reading clips.
     */
    private ItemDetail detail;

    /**
     * Returns this same instance, typed as the view interface.
     */
    public IViewBase getInterface() {
        return getInterfaceView();
    }

    /**
     * Each constructor only inflates the layout. Sizes stay zero until setIBaseControl runs, and
     * items exist only after setTotalEpisode.
     */
    public TVchooseView(Context context) {
        super(context);
        initView();
    }

    public TVchooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVchooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout,
     * so findViewById can find them. fillViewport lets the container stretch to the scroll view's
     * width when there are too few items to fill it.
     */
    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.tv_choose_view, this, true);

        if (container == null) {
            container = (LinearLayout) findViewById(R.id.container);
        }

        if (mTVScrollView == null) {
            mTVScrollView = (HorizontalScrollView) findViewById(R.id.tv_gallery);
            mTVScrollView.setHorizontalScrollBarEnabled(false);
            mTVScrollView.setFillViewport(true);
        }

        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable(this);
        }

        if (mHideRunnable == null)
            mHideRunnable = new HideRunnable(this);
    }

    /**
     * Reads mItemDisplayTemplate, so setItemDisplayTemplate must be called before setIBaseControl.
     * The int casts truncate the float dimensions. The results are written to static fields, so a
     * later call on any instance overwrites them for all instances.
     */
    private void initSizeOneScreen() {
        itemNumOneScreen = 9;
        divider = (int)mIMovieBaseControl.getDimension(R.dimen.px4);

        // Template 2 items carry a title and a description, so they are wider and there are 2
        // blank padding items per side instead of 4.
        if (mItemDisplayTemplate == 2) {
            mExtraItemCount = 2;
            tvItemWidth = (int)mIMovieBaseControl.getDimension(R.dimen.px380);
            tvItemHeight = (int)mIMovieBaseControl.getDimension(R.dimen.px150);
            wholeItemWidth = (int)mIMovieBaseControl.getDimension(R.dimen.px388);
        } else {
            mExtraItemCount = 4;
            tvItemWidth = (int) mIMovieBaseControl.getDimension(R.dimen.px206);
            tvItemHeight = (int) mIMovieBaseControl.getDimension(R.dimen.px100);
            wholeItemWidth = (int) mIMovieBaseControl.getDimension(R.dimen.px214);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setItemDisplayTemplate(int template) {
        mItemDisplayTemplate = template;
    }

    @Override
    public void setItemDisplayAsc(boolean displayAsc) {
        mIsDisplayAsc = displayAsc;
    }

    /**
     * show this view
     */
    @Override
    public void show() {
        // Without clips there are no items to reset or focus, so the view stays hidden.
        if (detail == null) {
            LogUtils.error("TVchooseView",
                    "into show, detail == null");
            return;
        }

        setVisibility(View.VISIBLE);

        //set the tv_item_bg
        for (int i = 0; i < detail.getVideoClip().size(); i++) {
            // Every item except the current one is reset to the plain background and the
            // unselected font. The current item is left untouched, because the focus request
            // posted below repaints it through its focus listener.
            if (crtRealEpisode != i) {
                ImageUtils.loadRes(R.drawable.tv_item_bg,
                        getContainerChildAt(i));
                ((IndexView)getContainerChildAt(i)).setTextSize(mIMovieBaseControl.getDimension(fontSizeUnselected));
            }
        }

        // The runnable runs on a later turn of the looper, after this method returns. It requests
        // focus on the current item, which makes that item's listener paint the playing-selected
        // background and scroll to it.
        mHandler.post(scrollRunnable);
        // Removing before posting keeps at most one hide pending, so every show() restarts the
        // full 10-second countdown.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, disappearTime);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        // The cast throws if the control is not an IMovieControl. Sizes are computed here, so this
        // must run before setTotalEpisode builds the items.
        mIMovieBaseControl = (IMovieControl) ctrl;
        initSizeOneScreen();
    }

    /**
     * @return this view as ITVchooseView
     */
    public ITVchooseView getInterfaceView() {
        return this;
    }

    @Override
    public void setCrtEpisode(int crtEpisode) {
        // crtEpisode is stored even when detail is null. The play handlers compare against it to
        // skip reselecting the playing episode.
        this.crtEpisode = crtEpisode;
        if (detail == null) {
            LogUtils.error("TVchooseView",
                    "into setCrtEpisode, detail == null");
            return;
        }

        LogUtils.debug("TVchooseView",
                "into setCrtEpisode " + crtEpisode+ " " + detail.getVideoClip().size());
        // The loop does not break, so if two clips share an episode index the last match wins. If
        // nothing matches, crtRealEpisode keeps its previous value.
        for (int i = 0; i < detail.getVideoClip().size(); i++) {
            if (crtEpisode == detail.getVideoClip().get(i).getEpisodeIndex()) {
                LogUtils.debug("TVchooseView", "find i "+i);

                // Converts the clip index into a display position. For example, with 5 clips in
                // descending order, a match at i = 1 gives crtRealEpisode = 5 - 1 - 1 = 3.
                if (mIsDisplayAsc) {
                    // 正序
                    crtRealEpisode = i;
                } else {
                    // 逆序
                    crtRealEpisode = detail.getVideoClip().size() - 1 - i;
                }

            }
        }
    }

    @Override
    public void setTotalEpisode(ItemDetail detail) {
        // detail is assigned before the null check, so passing null clears any earlier clips as
        // far as the other methods are concerned.
        this.detail = detail;
        if (detail == null) {
            LogUtils.error("TVchooseView", "into setTotalEpisode, detail == null");
            return;
        }
        totalEpisode = detail.getEpisodeNum();
        List<VideoClip> videoClips = detail.getVideoClip();
        realTotalEpisode = videoClips.size();

        int i = 0;

        // The blank items pad both ends of the row. Because of them, scrollToEpisode can put any
        // item, including the first and the last, at the same on-screen slot.
        for (i = 0; i < mExtraItemCount; i++) {
            IndexView blankIndexView = new IndexView(getContext());
            container.addView(blankIndexView);
        }

        // Each display position i gets a clip chosen by the order flag. That position i becomes
        // the item's realIndex, which key handling and focus rely on.
        if (mItemDisplayTemplate == 2) {
            for (i = 0; i < realTotalEpisode; i++) {
                VideoClip item;
                // In descending order, position i shows clip realTotalEpisode - 1 - i. With 3
                // clips, position 0 shows clip 2 and position 2 shows clip 0.
                if (mIsDisplayAsc) {
                    // 正序
                    item = videoClips.get(i);
                } else {
                    // 逆序
                    item = videoClips.get(realTotalEpisode - 1 - i);
                }
                // Arguments are (display position, episode number). The constructor stores them as
                // realIndex and index respectively.
                IndexView mIndexView = new IndexView(getContext(), i, item.getEpisodeIndex(), item.getVideoTitle(), item.getVideoDesc());
                container.addView(mIndexView);
            }
        } else {
            for (i = 0; i < realTotalEpisode; i++) {
                VideoClip item;
                if (mIsDisplayAsc) {
                    // 正序
                    item = videoClips.get(i);
                } else {
                    // 逆序
                    item = videoClips.get(realTotalEpisode - 1 - i);
                }
                IndexView mIndexView = new IndexView(getContext(), i, item.getEpisodeIndex());
                container.addView(mIndexView);
            }
        }

        // Trailing blanks give the scroll view room to scroll far enough that the last items can
        // reach the same slot as the others.
        for (i = 0; i < mExtraItemCount; i++) {
            IndexView blankIndexView = new IndexView(getContext());
            container.addView(blankIndexView);
        }
    }

    /**
     * Set true while the pointer hovers over an item, and cleared on any D-pad key-down. While it
     * is set, focus changes caused by hovering do not scroll the row under the pointer.
     */
    private boolean mHover = false;
    /**
     * scroll so that the item at realIndex comes into view, unless hovering
     */
    private void scrollToEpisode(int realIndex) {
        // The scroll offset is one slot per display position. With 4 leading blanks, focusing
        // position 3 scrolls to 3 slot widths, so the item lands where the fifth slot starts, just
        // after the blank area.
        if (mTVScrollView != null && !mHover) {
            LogUtils.debug("TVchooseView", "into scrollToEpisode "+realIndex);
            mTVScrollView.smoothScrollTo(wholeItemWidth * (realIndex),
                                         0);
        }

    }

    /**
     * One item in the row, in one of three forms: a blank spacer, a number-only item, or a
     * title-and-description item. index holds the episode number and realIndex holds the display
     * position.
     */
    class IndexView extends LinearLayout {
        TextView tvTitle, tvDesc;
        private int index;
        private int realIndex;

        /**
         * Blank items are not inflated, so tvTitle and tvDesc stay null. They are not focusable
         * either, so D-pad movement and the focus listeners skip them.
         */
        private void initBlankIndexView() {
            this.setFocusable(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tvItemWidth, tvItemHeight);
            lp.setMargins(divider, 0, divider, 0);
            this.setLayoutParams(lp);
        }

        /**
         * Builds a number-only item. The label is derived from the episode number, not from the
         * display position.
         */
        private void initIndexTextView(int index, int realIndex) {
            this.index = index;
            this.realIndex = realIndex;

            // 01 02
            if (index < 10 && index > 0) {
                // Numbers 1 to 9 are zero-padded to two digits, so 7 becomes "07" plus the suffix
                // string. 0 and numbers from 10 up are printed as they are, so 12 becomes "12"
                // plus the suffix.
                tvTitle.setText(String.format("%02d", index)
                        + GlobalContext.getInstance().getString(R.string.ji));
            } else {
                tvTitle.setText(index
                        + GlobalContext.getInstance().getString(R.string.ji));
            }
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setGravity(Gravity.CENTER);

            // load the background
            ImageUtils.loadRes(R.drawable.tv_item_bg, this);

            // Only real items are focusable, so focus requests from show() and the D-pad land on
            // episodes.
            this.setFocusable(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tvItemWidth,
                                                                         tvItemHeight);
            lp.setMargins(divider, 0, divider, 0);
            this.setLayoutParams(lp);
            this.setGravity(Gravity.CENTER);

            // Focus drives all item styling: background, font size, marquee, and scrolling the row
            // to the focused item.
            this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Compares display positions. The currently playing item gets a distinct
                        // focused background, so the user can tell they are on the episode already
                        // playing.
                        if (crtRealEpisode == ((IndexView)v).realIndex) {
                            LogUtils.debug("TVchooseView", "into onFocusChange " +
                                    "crtRealEpisode == realIndex, crtRealEpisode:"+crtRealEpisode);

                            // load the background
                            ImageUtils.loadRes(R.drawable.tv_item_selected_playing, v);
                        } else {
                            LogUtils.debug("TVchooseView", "into onFocusChange "+
                                    "crtRealEpisode != realIndex, crtRealEpisode:"+crtRealEpisode);

                            // load the background
                            ImageUtils.loadRes(R.drawable.tv_item_selected, v);
                        }

                        ((IndexView)v).setTextSize(mIMovieBaseControl.getDimension(fontSizeSelected));

                        ((IndexView)v).marquee(hasFocus);

                        // Scrolling happens only on gaining focus, and scrollToEpisode skips it
                        // while the pointer hovers.
                        scrollToEpisode(((IndexView)v).realIndex);
                    } else {
                        LogUtils.debug("TVchooseView", "into onFocusChange "+
                                "lose focus: "+((IndexView)v).realIndex);

                        // An item losing focus returns to the playing background if it is the
                        // current episode, and to the plain one otherwise.
                        if (crtRealEpisode == ((IndexView)v).realIndex) {
                             ImageUtils.loadRes(R.drawable.tv_item_playing, v);
                        } else {
                            ImageUtils.loadRes(R.drawable.tv_item_bg, v);
                        }

                        ((IndexView)v).setTextSize(mIMovieBaseControl.getDimension(fontSizeUnselected));
                        ((IndexView)v).marquee(hasFocus);
                    }
                }
            });


            // Hover-enter moves focus to the hovered item and sets mHover so the row does not
            // scroll. Both enter and exit are reported as consumed.
            setOnHoverListener(new OnHoverListener() {
                                   @Override
                                   public boolean onHover(View view, MotionEvent motionEvent) {
                                       boolean consumed = false;
                                       int action = motionEvent.getActionMasked();
                                       switch (action) {
                                           case MotionEvent.ACTION_HOVER_ENTER:
                                               mHover = true;
                                               view.setHovered(true);
                                               // In touch mode, requestFocus fails on a view that
                                               // is not focusable in touch mode. The flag is turned
                                               // on just for the request and then restored.
                                               if (!view.isFocusableInTouchMode()) {
                                                   view.setFocusableInTouchMode(true);
                                                   view.requestFocus();
                                                   view.setFocusableInTouchMode(false);
                                               } else {
                                                   view.requestFocus();
                                               }
                                               consumed = true;
                                               break;
                                           case MotionEvent.ACTION_HOVER_EXIT:
                                               view.setHovered(false);
                                               consumed = true;
                                               break;
                                           default:
                                               break;
                                       }
                                       return consumed;
                                   }
                               }
            );
        }

        /**
         * Builds a title-and-description item with the texts as given, without the episode-number
         * formatting used by the number-only form.
         */
        private void initIndexTextView(int index, int realIndex, String title, String desc) {
            this.index = index;
            this.realIndex = realIndex;

            LogUtils.debug("TVchooseView",
                    "ent init textview "+
                            index + " " +realIndex
                            +" "+title+"\n");

            tvTitle.setText(title);
            tvTitle.getPaint().setFakeBoldText(true);

            tvDesc.setText(desc);
            tvDesc.getPaint().setFakeBoldText(true);

            // load the background
            ImageUtils.loadRes(R.drawable.tv_item_bg, this);

            this.setFocusable(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tvItemWidth,
                    tvItemHeight);
            lp.setMargins(divider, 0, divider, 0);
            this.setLayoutParams(lp);

            Resources res = getContext().getResources();
            // Unlike the number-only form, this form left-aligns its two lines and adds left
            // padding.
            this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL );
            this.setPadding(res.getDimensionPixelSize(R.dimen.px34), 0, 0, 0);
            // Same focus behaviour as the number-only form. The debug output also logs the item's
            // own realIndex.
            this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (crtRealEpisode == ((IndexView)v).realIndex) {
                            LogUtils.debug("TVchooseView", "into onFocusChange " +
                                    "crtRealEpisode == realIndex, crtRealEpisode:"+crtRealEpisode+" "+
                                    ((IndexView)v).realIndex);

                            // load the background
                            ImageUtils.loadRes(R.drawable.tv_item_selected_playing, v);
                        } else {
                            LogUtils.debug("TVchooseView", "into onFocusChange "+
                                    "crtRealEpisode != realIndex, crtRealEpisode:"+crtRealEpisode+" "
                                    + ((IndexView)v).realIndex);

                            // load the background
                            ImageUtils.loadRes(R.drawable.tv_item_selected, v);
                        }

                        ((IndexView)v).setTextSize(mIMovieBaseControl.getDimension(fontSizeSelected));

                        ((IndexView)v).marquee(hasFocus);

                        scrollToEpisode(((IndexView)v).realIndex);
                    } else {
                        LogUtils.debug("TVchooseView", "into onFocusChange "+
                                "lose focus: "+((IndexView)v).realIndex);

                        if (crtRealEpisode == ((IndexView)v).realIndex) {
                            ImageUtils.loadRes(R.drawable.tv_item_playing, v);
                        } else {
                            ImageUtils.loadRes(R.drawable.tv_item_bg, v);
                        }

                        ((IndexView)v).setTextSize(mIMovieBaseControl.getDimension(fontSizeUnselected));
                        ((IndexView)v).marquee(hasFocus);
                    }
                }
            });


            // Same hover-to-focus handling as the number-only form.
            setOnHoverListener(new OnHoverListener() {
                                   @Override
                                   public boolean onHover(View view, MotionEvent motionEvent) {
                                       boolean consumed = false;
                                       int action = motionEvent.getActionMasked();
                                       switch (action) {
                                           case MotionEvent.ACTION_HOVER_ENTER:
                                               mHover = true;
                                               view.setHovered(true);
                                               if (!view.isFocusableInTouchMode()) {
                                                   view.setFocusableInTouchMode(true);
                                                   view.requestFocus();
                                                   view.setFocusableInTouchMode(false);
                                               } else {
                                                   view.requestFocus();
                                               }
                                               consumed = true;
                                               break;
                                           case MotionEvent.ACTION_HOVER_EXIT:
                                               view.setHovered(false);
                                               consumed = true;
                                               break;
                                           default:
                                               break;
                                       }
                                       return consumed;
                                   }
                               }
            );
        }

        /**
         * Spacer item, sized like a real one so the scroll slots stay uniform.
         */
        public IndexView(Context context) {
            super(context);
            initBlankIndexView();
        }

        /**
         * Delegates with no attributes and a zero default style.
         */
        public IndexView(Context context, int realIndex, int index) {
            this(context, null, 0, realIndex, index);
        }
        /**
         * The description view is made visible, so setTextSize and marquee also apply to it.
         */
        public IndexView(Context context, int realIndex, int index, String title, String desc) {
            super(context);
            inflateView(context);
            if (tvDesc != null) {
                tvDesc.setVisibility(View.VISIBLE);
            }
            initIndexTextView(index, realIndex, title, desc);
        }

        /**
         * The description is hidden, and the visibility checks in setTextSize and marquee skip it
         * from then on.
         */
        public IndexView(Context context, AttributeSet attrs, int defStyle, int realIndex, int index) {
            super(context, attrs, defStyle);
            inflateView(context);
            if (tvDesc != null) {
                tvDesc.setVisibility(View.GONE);
            }

            initIndexTextView(index, realIndex);
        }

        /**
         * Stacks the inflated title and description vertically. If the item layout lacks either
         * id, the field stays null, and later code checks for null before using it.
         */
        private void inflateView(Context context) {
            this.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.tv_choose_item, this, true);
            tvTitle = (TextView) findViewById(R.id.player_choose_title);
            tvDesc = (TextView) findViewById(R.id.player_choose_desc);
        }


        /**
         * set the text size in px of the visible title and desc
         */
        public void setTextSize(float fontSize) {
            // Sizes are in pixels because they come from getDimension. Hidden or missing text
            // views are left unchanged.
            if (tvTitle != null && tvTitle.getVisibility() == View.VISIBLE)
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            if (tvDesc != null && tvDesc.getVisibility() == View.VISIBLE)
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }

        /**
         * Starts or stops scrolling text on each visible line through the shared MarqueeSwitcher.
         */
        public void marquee(boolean isBeginMarquee) {
            if (tvTitle != null && tvTitle.getVisibility() == View.VISIBLE) {
                MarqueeSwitcher.INSTANCE.marquee(tvTitle, isBeginMarquee);
            }
            if (tvDesc != null && tvDesc.getVisibility() == View.VISIBLE) {
                MarqueeSwitcher.INSTANCE.marquee(tvDesc, isBeginMarquee);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Any key press ends hover mode, so focus moves by keys scroll the row again.
            mHover = false;
            switch (keyCode) {
                // Up and down are consumed so focus cannot leave the row vertically.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    LogUtils.debug("TVchooseView", "into left click "+(realIndex-1));
                    // At the first item, left is consumed without moving. Otherwise focus goes to
                    // the previous item, with the blank offset added by getContainerChildAt.
                    if (realIndex <= 0)
                        return true;
                    getContainerChildAt(realIndex - 1).requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    LogUtils.debug("TVchooseView", "into right click "+(realIndex+1));
                    // At the last real item, right is consumed without moving, so focus never
                    // reaches the trailing blanks.
                    if (realIndex >= realTotalEpisode - 1)
                        return true;
                    getContainerChildAt(realIndex + 1).requestFocus();
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            // Every key release on an item, including keys not handled below, restarts the
            // auto-hide countdown.
            mHandler.removeCallbacks(mHideRunnable);
            mHandler.postDelayed(mHideRunnable, disappearTime);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // index is the episode number, so choosing the episode already playing does
                    // nothing.
                    if (crtEpisode == index) {
                        // just return the view
                        return true;
                    }
                    // Without a player, nothing is stopped and no episode is requested.
                    if (mIMovieBaseControl.getMediaPlayer() == null) {
                        return true;
                    }
                    // The player is stopped before detail is checked, so if detail is null
                    // playback stops and no episode is chosen.
                    mIMovieBaseControl.getMediaPlayer().stop();

                    // 切换剧集
                    if (detail == null) {
                        LogUtils.error("TVchooseView",
                                "into onKeyUp, detail == null");
                    } else {
                        // Maps the display position back to its clip by the same order rule as
                        // setTotalEpisode, and requests that clip's episode number.
                        if (mIsDisplayAsc) {
                            // 正序
                            mIMovieBaseControl
                                    .chooseToPlayEpisode(detail.getVideoClip().get(realIndex).getEpisodeIndex());
                        } else {
                            // 逆序
                            mIMovieBaseControl
                                    .chooseToPlayEpisode(detail.getVideoClip().get(detail.getVideoClip().size() - 1 - realIndex).getEpisodeIndex());
                        }
                    }
                    return true;
                default:
                    return super.onKeyUp(keyCode, event);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A touch-down acts like the center key, except that it does not restart the auto-hide
            // timer.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (crtEpisode == index) {
                    // just return the view
                    return true;
                }
                if (mIMovieBaseControl.getMediaPlayer() == null) {
                    return true;
                }
                mIMovieBaseControl.getMediaPlayer().stop();

                // 切换剧集
                if (detail == null) {
                    LogUtils.error("TVchooseView",
                            "into onKeyUp, detail == null");
                } else {
                    if (mIsDisplayAsc) {
                        // 正序
                        mIMovieBaseControl
                                .chooseToPlayEpisode(detail.getVideoClip().get(realIndex).getEpisodeIndex());
                    } else {
                        // 逆序
                        mIMovieBaseControl
                                .chooseToPlayEpisode(detail.getVideoClip().get(detail.getVideoClip().size() - 1 - realIndex).getEpisodeIndex());
                    }
                }
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * runnable to move the focus to the current episode
     */
    static class ScrollRunnable implements Runnable {
        /**
         * A weak reference, so a runnable still waiting in the handler queue does not keep the
         * view alive.
         */
        WeakReference<TVchooseView> mTVchooseViewRef;
        public ScrollRunnable( TVchooseView mTVchooseView){
            mTVchooseViewRef = new WeakReference<>(mTVchooseView);
        }

        @Override
        public void run() {
            // The view may already have been collected, in which case the post does nothing.
            final TVchooseView mTVchooseView = mTVchooseViewRef.get();
            if (mTVchooseView != null) {
                LogUtils.debug("TVchooseView",
                        "into ScrollRunnable crtRealEpisode " +
                                +mTVchooseView.crtRealEpisode);
                // Focusing the current item fires its focus listener, which paints it and scrolls
                // the row to it.
                mTVchooseView.getContainerChildAt(mTVchooseView.crtRealEpisode)
                        .requestFocus();
            }
        }
    }

    private ScrollRunnable scrollRunnable;

    /**
     * Skips the leading blanks, so i is a display position from 0 to realTotalEpisode - 1. An
     * index outside the children gives null from ViewGroup.getChildAt.
     */
    private View getContainerChildAt(int i) {
        return container.getChildAt(mExtraItemCount + i);
    }

    /**
     * runnable for tvview to disappear
     */
    static class HideRunnable implements Runnable {
        WeakReference<TVchooseView> mTVchooseViewRef;
        public HideRunnable( TVchooseView mTVchooseView){
            mTVchooseViewRef = new WeakReference<>(mTVchooseView);
        }

        @Override
        public void run() {
            TVchooseView mTVchooseView = mTVchooseViewRef.get();
            if (mTVchooseView!= null){
                // Hiding goes through the control, not this view's own hide().
                mTVchooseView.mIMovieBaseControl.hideUpDownKeyView();
            }
        }
    }

    /**
     * The static getters return the sizes from the most recent setIBaseControl on any instance, or
     * zero before the first call.
     */
    public static int getDivider() {
        return divider;
    }

    public static int getTvItemWidth() {
        return tvItemWidth;
    }

    public static int getTvItemHeight() {
        return tvItemHeight;
    }

    public static int getWholeItemWidth() {
        return wholeItemWidth;
    }

    /**
     * The number of clips, which is also the number of focusable items in the row.
     */
    public int getRealTotalEpisode() {
        return realTotalEpisode;
    }

    public static int getItemNumOneScreen() {
        return itemNumOneScreen;
    }

    @Override
    public void clearMessageTask() {
        // Passing null removes every pending post on this handler, including both the scroll and
        // the hide runnables.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
