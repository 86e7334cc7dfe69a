/*
 * Binds one recommendation tile: bindCellData stores a Recommend and may swap in an AI-recommended
 * Program, and setCellDataByUiType resets every child view, then redraws the tile for its show
 * type. The show types cover a video guide, a rotating poster carousel, a double poster, a live
 * schedule poster, a role-manager tile and plain posters. A process-wide scrolling flag defers
 * binding until scrolling stops, checked by ScrollDelayHandler every 600 ms. LoopHandler steps
 * carousel items through showLoopItem, and the guide video goes to an IGuideVideoViewManager only
 * while the cell is attached, of a video type and on screen; the video's UI updates return through
 * mGuideItemCallback. Focus toggles titles, a title marquee, the carousel and a 300 ms zoom, while
 * onMeasure and onLayout place children by margins and a cell_gravity bit field.
 */
package com.lanvezo.widget.cell;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.CirclePageIndicator;
import com.lanvezo.widget.DrawableObservable;
import com.lanvezo.widget.DrawableObserver;
import com.lanvezo.widget.R;
import com.lanvezo.widget.RoundImageView;
import com.lanvezo.widget.SlideImageView;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoUICallback;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.cell.plugin.DownloadStateView;
import com.lanvezo.widget.cell.plugin.PluginState;
import com.lanvezo.widget.cell.plugin.PluginUIContainer;
import com.lanvezo.widget.cell.plugin.UiStateChangeable;
import com.lanvezo.widget.live.JxScheduleWrapper;
import com.lanvezo.widget.utils.PatternUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TypeChangeCellViewGroup extends ViewGroup implements DrawableObservable, ChannelView, PluginUIContainer {


    /**
     * Static, so one flag serves every cell in the process: a single setIsScrolling(true) makes
     * every cell defer its next bind, and each ScrollDelayHandler reads it to decide when a
     * deferred bind may run.
     */
    private static final AtomicBoolean mIsScrollingFlag = new AtomicBoolean(false);

    private static void log(String msg) {
        LogUtils.debug("TypeChangeCellViewGroup", msg);
    }

    /**
     * Clearing the flag does not rebind anything by itself; deferred cells notice it on their next
     * 600 ms poll.
     */
    public static void setIsScrolling(boolean isScrolling) {
        log("setIsScrolling: " + isScrolling);
        mIsScrollingFlag.set(isScrolling);
    }

    /**
     * Source of AI-recommended programs and live channel programs. When it is null, initProgram
     * clears program and the link type 15 channel lookups are skipped.
     */
    private ProgramInterface programDataHolderInterface;

    public void setProgramDataHolderInterface(ProgramInterface programDataHolderInterface) {
        this.programDataHolderInterface = programDataHolderInterface;
    }

    /**
     * getRecommendProgram supplies a Program that replaces a tile's items, and getProgram answers
     * a channel lookup through the ChannelConsumerInterface it is given.
     */
    public interface ProgramInterface {
        Program getRecommendProgram(String key, String aiContentType);

        void getProgram(String channelCode, ChannelConsumerInterface channelConsumer);

        String getCurrentPlayChannel();
    }

    /**
     * Lets LoopHandler report the item it has moved to without holding a strong reference to the
     * cell.
     */
    private interface IndexChangeListener {
        void onNext(RecommendItem item, int currentIndex);
    }

    protected String cellCode;
    /**
     * Stays -1 until bindCellData copies the Recommend's show type. No branch in the bind matches
     * -1, and isVideoType is false for it.
     */
    protected int cellType = -1;
    /**
     * Zero marks a normal floor. Any other value makes isAiRecmd true, which selects the AI layout
     * and a smaller title size and makes initProgram skip the program lookup.
     */
    private int floorType;
    /**
     * Index of the carousel item now shown for show type 8. emptyData resets it to 0, and getItem
     * reads it so the item that is on screen is the one returned.
     */
    private int itemIndex;
    /**
     * True only for the duration of cellTitle.bringToFront in showLoopItem; invalidate reads it to
     * skip its rebind.
     */
    private boolean mMovingTitle;
    /**
     * Held strongly by the cell because LoopHandler keeps only a weak reference. Without this
     * field the listener could be collected and the carousel would stop changing items.
     */
    final IndexChangeListener indexChangeListener = new IndexChangeListener() {
        @Override
        public void onNext(RecommendItem item, int currentIndex) {
            // Runs on the handler's thread for every carousel step, including the immediate first
            // step inside setLoop.
            log("onNext: index = " + currentIndex + " item = " + item);
            showLoopItem(item, currentIndex);
        }
    };

    /**
     * A single deferred action that ScrollDelayHandler runs once scrolling has stopped.
     */
    public interface DelaySetter {
        void delaySet();
    }

    /**
     * Polls the shared scrolling flag with message 1 every 600 ms and runs the DelaySetter once
     * the flag is clear. The no-argument Handler constructor binds it to the looper of the thread
     * that builds the cell.
     */
    private static class ScrollDelayHandler extends Handler {

        private WeakReference<DelaySetter> imageSetterWeakReference;

        /**
         * Each call replaces both the target and any pending poll, so several binds during one
         * scroll collapse into one deferred bind of the newest target. The first check comes 600
         * ms later even if scrolling has already ended.
         */
        public void startDelay(DelaySetter imageSetter) {
            imageSetterWeakReference = new WeakReference<>(imageSetter);
            removeMessages(1);
            sendEmptyMessageDelayed(1, 600);
        }

        /**
         * Either runs the bind and stops polling, or re-posts itself for another 600 ms. For
         * example, if scrolling continues for 1.5 s after the bind, checks run at 600, 1200 and
         * 1800 ms and the bind runs at the third.
         */
        @Override
        public void handleMessage(Message msg) {
            DelaySetter imageSetter = imageSetterWeakReference.get();
            if (imageSetter == null) {
                removeMessages(1);
            }
            if (!mIsScrollingFlag.get()) {
                removeMessages(1);
                notifySetImage();
            } else {
                sendEmptyMessageDelayed(1, 600);
            }
        }

        /**
         * Does nothing when the target has been collected.
         */
        public void notifySetImage() {
            DelaySetter imageSetter = imageSetterWeakReference.get();
            if (imageSetter != null) {
                imageSetter.delaySet();
            }
        }
    }


    /**
     * Rebinds from the current fields rather than from captured arguments, so a deferred bind
     * shows whatever recommendBean and cellType hold when scrolling ends. It is held strongly for
     * the same reason as indexChangeListener.
     */
    private final DelaySetter delaySetter = new DelaySetter() {
        @Override
        public void delaySet() {
            setCellDataByUiType(cellType, recommendBean);
        }
    };

    /**
     * Receives channel programs for link type 15 tiles. channelCode is set just before each
     * request and cleared by emptyData.
     */
    private final ChannelConsumer channelConsumer = new ChannelConsumer() {
        @Override
        public void bindProgram(Program program, String channelName) {
            log("bindProgram: channelName = " + channelName);
            // A result is applied only while the cell still shows the same channel. After a rebind
            // to another tile, or after emptyData cleared channelCode, a late answer is dropped
            // instead of overwriting the new content.
            if (recommendBean != null && !TextUtils.isEmpty(channelCode) && channelCode.equals(getChannelCodeFromRecommend(recommendBean))) {
                log("bindProgram: channelCode = " + channelCode);
                // The item's own title, set before the request, takes priority. The channel name
                // fills the title only when the title is empty.
                if (TextUtils.isEmpty(cellTitle.getText())) {
                    cellTitle.setText(channelName);
                }
                // A null program leaves the description untouched, so it keeps the empty text set
                // by emptyData.
                if (program != null) {
                    cellDes.setText(program.getName());
                }
            }
        }
    };

    /**
     * Receives UI updates from the guide video machinery. Every callback first checks isVideoType,
     * so an update that arrives after the cell was rebound to a non-video tile is ignored.
     */
    private IGuideVideoUICallback mGuideItemCallback = new IGuideVideoUICallback() {

        @Override
        public void onTitleChanged(CharSequence title) {
            log("[onTitleChanged] title=" + title);
            if (isVideoType() && cellTitle != null) {
                cellTitle.setText(title);
            }
        }

        @Override
        public void onIndicatorChanged(int currIndex, int count) {
            log("[onIndicatorChanged] currIndex=" + currIndex + ", count=" + count);
            if (isVideoType()) {
                // A count of 0 or 1 hides the dots. For example, count 3 with currIndex 1 shows
                // three dots with the second one selected.
                final int visibility = count > 1 ? VISIBLE : GONE;
                if (circleIndicator != null) {
                    circleIndicator.setVisibility(visibility);
                    circleIndicator.setCount(count);
                    circleIndicator.setSelection(currIndex);
                }
            }
        }

        @Override
        public void onPosterChanged(Drawable resource) {
            log("[onPosterChanged] resource=" + resource);
            if (isVideoType() && posterImage != null && defaultImage != null) {
                // A null poster means none is available: the placeholder comes back and the
                // previous poster is cleared rather than left on screen.
                if (resource == null) {
                    defaultImage.setVisibility(VISIBLE);
                    posterImage.setImageDrawable(null);
                } else {
                    defaultImage.setVisibility(GONE);
                    posterImage.setImageDrawable(resource);
                }
            }
        }

        @Override
        public void onShowVideo(boolean visible) {
            log("[onShowVideo] visible=" + visible);
            // Only this callback and onDetectVideoViewInvisible change the video view's visibility
            // once a video bind has hidden it.
            if (isVideoType() && videoView != null) {
                videoView.setVisibility(visible ? VISIBLE : GONE);
            }
        }

        @Override
        public void onSurfaceAvailable(boolean available) {
            // Surface changes are forwarded only while a manager is set; what happens with the
            // surface is up to the manager.
            if (isVideoType() && videoView != null && mGuideViewManager != null) {
                mGuideViewManager.onVideoSurfaceAvailable(videoView, available);
            }
        }
    };
    /**
     * Image retries are posted here so they run as a new message instead of inside the image
     * loader's failure callback.
     */
    private final Handler handler = new Handler();
    private final LoopHandler mLoopHandler;
    private final ScrollDelayHandler mScrollDelayHandler;
    private final TextView cellTitle;
    private final TextView cellDes;
    private final SlideImageView posterImage;
    private final ImageView backPosterImage;
    private final GuideVideoView videoView;
    private final CirclePageIndicator circleIndicator;
    private final View backgroundView;
    private final RoundImageView textBackgroundView;
    private final ImageView mConnerLeftUp;
    private final ImageView mConnerRightUp;
    private final ImageView mConnerLeftDown;
    private final ImageView mConnerRightDown;
    private final RoundImageView defaultImage;
    private final DownloadStateView pluginView;
    private final View contentHolderView;
    private final TextView childNameText;
    private final TextView childNameInfo;
    /**
     * Drives the focus zoom from 0 to 1 over 300 ms at constant speed; doScaleAnimation starts and
     * cancels it.
     */
    private ValueAnimator valueAnimator;
    /**
     * The Recommend last passed to bindCellData. Deferred binds, invalidate and the channel, role
     * and item lookups all read it.
     */
    private Recommend recommendBean;
    /**
     * Replaces the recommendation's own items when initProgram finds an AI program; null
     * otherwise.
     */
    private Program program;
    /**
     * Live schedule data for show type 11, set by setJXBean. Without a schedule the tile falls
     * back to its item's own poster and title.
     */
    private JxScheduleWrapper mJxSchedule;
    /**
     * Tracks attachment so that a detached cell's video is never reported visible.
     */
    private boolean mAttachedToWindow;
    /**
     * Reused buffer for getGlobalVisibleRect, allocated on the first check.
     */
    private Rect mGuideVideoRect;
    /**
     * Whether the manager was last told the video is visible. onDetectVideoViewInvisible uses it
     * to report each visible period only once.
     */
    private boolean mGuideVideoVisible;
    private IGuideVideoViewManager mGuideViewManager;
    /**
     * Weak, so the observer's lifetime is not tied to this cell.
     */
    private WeakReference<DrawableObserver> drawableObserverReference;
    /**
     * Download or install state shown in pluginView; null hides the overlay on the next bind.
     */
    private PluginState mPlugin;

    /**
     * Inflates cell_view_layout into this group, so every child found below comes from that layout
     * and gets its LayoutParams through the generateLayoutParams overrides. Both handlers are
     * created here, before any bind can run.
     */
    public TypeChangeCellViewGroup(@NonNull Context context) {
        super(context);
        inflate(getContext(), R.layout.cell_view_layout, this);
        // The cell takes focus through key navigation but not in touch mode, so onFocusChanged
        // follows directional focus moves.
        setFocusable(true);
        setFocusableInTouchMode(false);
        // Children are not clipped, so the zoomed back poster and content holder can draw past the
        // cell's bounds while it is focused.
        setClipChildren(false);
        setClipToPadding(false);
        mLoopHandler = new LoopHandler(indexChangeListener);
        mScrollDelayHandler = new ScrollDelayHandler();
        cellTitle = findViewById(R.id.cell_title);
        cellDes = findViewById(R.id.cell_description);
        posterImage = findViewById(R.id.cell_poster_img);
        backPosterImage = findViewById(R.id.cell_poster_back_img);
        videoView = findViewById(R.id.cell_guide_video);
        circleIndicator = findViewById(R.id.cell_indicator);
        backgroundView = findViewById(R.id.transparent_background);
        textBackgroundView = findViewById(R.id.text_background);
        mConnerLeftUp = findViewById(R.id.conner_left_top);
        mConnerRightUp = findViewById(R.id.conner_right_top);
        mConnerLeftDown = findViewById(R.id.conner_left_bottom);
        mConnerRightDown = findViewById(R.id.conner_right_bottom);
        defaultImage = findViewById(R.id.default_img);
        pluginView = findViewById(R.id.view_plugin_mask);
        contentHolderView = findViewById(R.id.cell_content_holder);

        // 角色管理
        childNameText = findViewById(R.id.cell_child_name);
        childNameInfo = findViewById(R.id.cell_child_role_info);

        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Worked example at full focus (percentage 1) on a 400 x 300 cell: the back poster
                // moves by about -30 px and -22.5 px and scales to 1.25, and the content holder
                // scales to about 1.1.
                float percentage = (float) valueAnimator.getAnimatedValue();
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                backPosterImage.setTranslationX(percentage * -0.14999998f * width / 2);
                backPosterImage.setTranslationY(percentage * -0.14999998f * height / 2);
                backPosterImage.setScaleX(1f + percentage * 0.25f);
                backPosterImage.setScaleY(1f + percentage * 0.25f);
                contentHolderView.setScaleX(1f + percentage * 0.100000024f);
                contentHolderView.setScaleY(1f + percentage * 0.100000024f);
            }
        });

        // On Lollipop and later the rounded look is set once here, and the video view clips its
        // own corners through an outline with the same radius. Older releases instead switch
        // corner style on every bind in emptyData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setRoundConnerIfIsVideoType(false);
            videoView.setClipRoundCornerOutline(getResources().getDimension(R.dimen.round_conner_radius));
        }
    }

    private void setCellType(int cellType) {
        this.cellType = cellType;
    }

    /**
     * The group takes its own size from the parent's spec through getDefaultSize, then measures
     * every child against that size, gone children included.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int desiredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int desiredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        measureChildViews(desiredWidth, desiredHeight);
    }

    /**
     * MATCH_PARENT gives an exact size reduced by the child's margins and by its own padding. For
     * example, width 400 with margins 10 and 10 and padding 5 and 5 gives exactly 370. Other sizes
     * go through getChildMeasureSpec with the same total passed as padding.
     */
    private void measureChildViews(int desiredWidth, int desiredHeight) {
        final int count = getChildCount();
        View child;
        LayoutParams childLayoutParams;

        for (int i = 0; i < count; ++i) {
            child = getChildAt(i);
            // The cast relies on every child carrying this class's LayoutParams, which the
            // generateLayoutParams overrides supply for inflated and added views.
            childLayoutParams = (LayoutParams) child.getLayoutParams();

            final int childPaddingLeft = child.getPaddingLeft();
            final int childPaddingRight = child.getPaddingRight();

            final int childWidthMeasureSpec;
            final int childWidthSize = desiredWidth - childLayoutParams.leftMargin - childLayoutParams.rightMargin
                    - childPaddingLeft - childPaddingRight;

            switch (childLayoutParams.width) {
                case LayoutParams.MATCH_PARENT:
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                            MeasureSpec.EXACTLY);
                    break;
                default:
                    childWidthMeasureSpec = getChildMeasureSpec(desiredWidth,
                            childPaddingLeft + childPaddingRight
                                    + childLayoutParams.leftMargin
                                    + childLayoutParams.rightMargin, childLayoutParams.width);
                    break;
            }

            final int childPaddingTop = child.getPaddingTop();
            final int childPaddingBottom = child.getPaddingBottom();

            final int childHeightMeasureSpec;
            final int childHeightSize = desiredHeight - childLayoutParams.topMargin
                    - childLayoutParams.bottomMargin - childPaddingTop - childPaddingBottom;

            switch (childLayoutParams.height) {
                case LayoutParams.MATCH_PARENT:
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
                            MeasureSpec.EXACTLY);
                    break;
                default:
                    childHeightMeasureSpec = getChildMeasureSpec(desiredHeight,
                            childPaddingTop + childPaddingBottom
                                    + childLayoutParams.topMargin
                                    + childLayoutParams.bottomMargin, childLayoutParams.height);
                    break;
            }

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * Each visible child keeps its measured size and is pinned to a side chosen by gravity. There
     * is no centering branch: any horizontal value other than 2 goes left, and any vertical value
     * other than 8 goes top.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        int parentLeft = getPaddingLeft();
        int parentRight = right - left - getPaddingRight();
        int parentTop = getPaddingTop();
        int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Gone children take no position, although onMeasure still measured them.
            if (child.getVisibility() != GONE) {
                if (child instanceof ImageView) {
                    child.getPaddingBottom();
                }

                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                int gravity = lp.gravity;
                // -1 is mapped to 5, which resolves to left and top, since 5 & 3 is 1 and 5 & 0xc
                // is 4.
                if (gravity == -1) {
                    gravity = 5;
                }

                // cell_gravity: bits 0-1 horizontal (2 = right), bits 2-3 vertical (4 = top, 8 = bottom)
                int verticalGravity = gravity & 0xc;
                int horizontalGravity = gravity & 3;
                int childLeft;
                int childTop;
                // Example: gravity 10 gives horizontal 2 and vertical 8, so the child sits at the
                // bottom right, inset by its right and bottom margins.
                switch (horizontalGravity) {
                    case 2:
                        childLeft = parentRight - width - lp.rightMargin;
                        break;
                    default:
                        childLeft = parentLeft + lp.leftMargin;
                }

                switch (verticalGravity) {
                    case 4:
                        childTop = parentTop + lp.topMargin;
                        break;
                    case 8:
                        childTop = parentBottom - height - lp.bottomMargin;
                        break;
                    default:
                        childTop = parentTop + lp.topMargin;
                }

                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
    }


    /**
     * The four video show types. The same set drives corner rounding, the guide video callbacks,
     * focus-dependent titles and getItem.
     */
    public boolean isVideoType() {
        return cellType == 4
                || cellType == 5
                || cellType == 9
                || cellType == 10;
    }

    public boolean isAiRecmd() {
        return floorType != 0;
    }

    public String getCellCode() {
        return cellCode;
    }

    public int getCellType() {
        return cellType;
    }

    private void setCellCode(String cellCode) {
        this.cellCode = cellCode;
    }

    /**
     * Only stored here; the overlay shows the new state on the next bind.
     */
    public void setPluginState(PluginState state) {
        this.mPlugin = state;
    }

    /**
     * Order matters: recommendBean must be stored before initProgram reads it, and program must be
     * resolved before the bind chooses between the program and item paths. The type goes into the
     * field as well because emptyData, isVideoType and the focus handling read the field rather
     * than the argument.
     */
    public void bindCellData(@NonNull Recommend recommendBean) {
        this.recommendBean = recommendBean;
        initProgram();
        setCellType(recommendBean.getShowType());
        setCellCode(recommendBean.getUniqueCode());
        setCellDataByUiType(cellType, recommendBean);
    }

    /**
     * Looks up an AI program only on normal floors, for recommendations that ask for one, and keys
     * it by the Recommend's hashCode as a decimal string. Every other case clears program, so a
     * reused cell never keeps the previous tile's program.
     */
    private void initProgram() {
        if (!isAiRecmd() && recommendBean != null && recommendBean.isNeedAiRecmd() && programDataHolderInterface != null) {
            program = programDataHolderInterface.getRecommendProgram(String.valueOf(recommendBean.hashCode()), recommendBean.getAiContentType());
        } else {
            this.program = null;
        }
    }

    public Program getProgram() {
        return program;
    }

    public Recommend getRecommendBean() {
        return recommendBean;
    }

    /**
     * Always resets the views first. It then either defers the whole bind while any list is
     * scrolling, or fills the views from program, or from the first item according to the show
     * type. Null or empty items leave the cell in its reset state with the placeholder showing.
     */
    private void setCellDataByUiType(int cellType, Recommend recommend) {
        log("setCellDataByUiType: ");
        emptyData();
        defaultImage.setVisibility(VISIBLE);
        // While scrolling, only the reset and the placeholder happen now; delaySetter repeats the
        // full bind once the shared flag clears.
        if (mIsScrollingFlag.get()) {
            mScrollDelayHandler.startDelay(delaySetter);
        } else {
            if (recommend != null) {
                // A resolved program takes priority over the recommendation's items.
                if (program != null) {
                    bindProgramToView(cellType, program);
                } else {
                    List<RecommendItem> items = recommend.getItems();
                    if (items == null || items.isEmpty()) {
                        return;
                    }

                    final RecommendItem firstItem = items.get(0);
                    if (firstItem != null) {
                        // Text sizes scale linearly from a 1920 px wide design: on a 1280 px
                        // screen a title of 32 becomes 21.33 px. The description uses integer
                        // math, so 26 * 1280 / 1920 gives 17 px rather than 17.33.
                        final int screenWidth = DisplayUtils.getScreenWidth(getContext());
                        if (isAiRecmd()) {
                            cellTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * screenWidth / 1920f);
                        } else if (cellType == 12) {
                            cellTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * screenWidth / 1920f);
                        } else {
                            cellTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * screenWidth / 1920f);
                        }
                        childNameInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * screenWidth / 1920f);
                        childNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * screenWidth / 1920f);
                        cellDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 26 / 1920);
                        // Re-registered on every bind whatever the show type; the callback's
                        // methods check isVideoType themselves.
                        videoView.setItemCallback(mGuideItemCallback);
                        final String imgUrl = firstItem.getPoster();
                        String urlMarkImageLeftUp = null;
                        String urlMarkImageRightUp = null;
                        String urlMarkImageLeftDown = null;
                        String urlMarkImageRightDown = null;
                        List<String> markImages = firstItem.getMarkImages();
                        // List positions map to corners by index, and a shorter list leaves the
                        // remaining corners empty. For example, two entries fill only left-up and
                        // right-up.
                        if (markImages != null && !markImages.isEmpty()) {
                            // leftUp rightUp leftDown rightDown
                            urlMarkImageLeftUp = markImages.get(0);
                            urlMarkImageRightUp = markImages.size() > 1 ? markImages.get(1) : null;
                            urlMarkImageLeftDown = markImages.size() > 2 ? markImages.get(2) : null;
                            urlMarkImageRightDown = markImages.size() > 3 ? markImages.get(3) : null;
                        }

                        loadConnerImage(urlMarkImageLeftUp, mConnerLeftUp);
                        loadConnerImage(urlMarkImageLeftDown, mConnerLeftDown);
                        loadConnerImage(urlMarkImageRightUp, mConnerRightUp);
                        loadConnerImage(urlMarkImageRightDown, mConnerRightDown);
                        log("setCellDataByUiType: isAiRecmd = " + isAiRecmd() + " and title = " + firstItem.getTitle());
                        // AI floors always use the plain poster layout, with the transparent
                        // background shown and the text background hidden, whatever the show type.
                        if (isAiRecmd()) {
                            circleIndicator.setVisibility(GONE);
                            videoView.setVisibility(View.GONE);
                            backgroundView.setVisibility(VISIBLE);
                            textBackgroundView.setVisibility(GONE);
                            setPosterImageView(imgUrl, posterImage);
                            // Link type 15 items get their description from a channel program
                            // lookup. The answer comes back through channelConsumer and is
                            // filtered by channel code; other items use their own subtitle.
                            if (firstItem.getLinkType() == 15) {
                                cellTitle.setText(firstItem.getTitle());
                                if (programDataHolderInterface != null) {
                                    String channelCode = getChannelCodeFromItem(firstItem);
                                    channelConsumer.setChannelCode(channelCode);
                                    log("setCellDataByUiType: channelCode = " + channelCode + " and channelConsumer = " + channelConsumer);
                                    programDataHolderInterface.getProgram(channelCode, channelConsumer);
                                }
                            } else {
                                cellTitle.setText(firstItem.getTitle());
                                cellDes.setText(firstItem.getSubTitle());
                            }
                        } else {
                            log("setCellDataByUiType: isFocused = " + isFocused() + " and title = " + firstItem.getTitle() + " cellType = " + cellType);
                            // 如果角色管理
                            if ("bestv.ott.action.ROLE_MANAGE".equals(firstItem.getUri())) {
                                // Role-manager tile: the standard title and description are
                                // hidden, and the currently selected role read from the RoleInfo
                                // provider is shown instead.
                                log("role view is " + this);
                                circleIndicator.setVisibility(GONE);
                                backgroundView.setVisibility(GONE);
                                textBackgroundView.setVisibility(GONE);
                                cellTitle.setText(firstItem.getTitle());
                                cellDes.setText("");
                                backPosterImage.setImageDrawable(null);
                                videoView.setVisibility(View.GONE);
                                cellTitle.setVisibility(GONE);
                                cellDes.setVisibility(GONE);
                                childNameInfo.setVisibility(VISIBLE);

                                boolean hasRoleInfo = false;
                                try {
                                    // Only the first row that matches selected=1 is read.
                                    Cursor cursor = GlobalContext.getInstance().getContext().getContentResolver()
                                            .query(RoleInfo.CONTENT_URI, null, "selected=1", null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                                        int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                                        // Gender 1 shows the girl picture and the female label,
                                        // and 0 the boy picture and the male label. Any other
                                        // value leaves hasRoleInfo false, so the add prompt below
                                        // is shown.
                                        if (gender == 1) {
                                            childNameText.setVisibility(VISIBLE);
                                            ImageUtils.loadRes(R.drawable.pic_role_girl, posterImage);
                                            childNameText.setText(R.string.gender_female);
                                            childNameInfo.setText(R.string.current_role);
                                            hasRoleInfo = true;
                                        } else if (gender == 0) {
                                            childNameText.setVisibility(VISIBLE);
                                            ImageUtils.loadRes(R.drawable.pic_role_boy, posterImage);
                                            childNameText.setText(R.string.gender_male);
                                            childNameInfo.setText(R.string.current_role);
                                            hasRoleInfo = true;
                                        }

                                        // A non-empty nickname replaces the gender label set
                                        // above.
                                        if (TextUtils.isEmpty(nickName)) {
                                            childNameText.setText(gender == 0 ? R.string.gender_male : R.string.gender_female);
                                        } else {
                                            childNameText.setText(nickName);
                                        }
                                    }
                                    cursor.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Without a selected role of gender 0 or 1, the tile shows the boy
                                // picture with the add-role text and no name.
                                if (!hasRoleInfo) {
                                    childNameText.setVisibility(GONE);
                                    ImageUtils.loadRes(R.drawable.pic_role_boy, posterImage);
                                    childNameInfo.setText(R.string.role_add);
                                }

                            } else {
                                childNameText.setVisibility(GONE);
                                childNameInfo.setVisibility(GONE);

                                // Types 4, 5, 9 and 10 use the guide video, 6 a double poster, 8 a
                                // carousel, 11 a live schedule poster and 12 a single poster. Any
                                // other type keeps the reset views.
                                switch (cellType) {
                                    case 4:
                                    case 5:
                                    case 9:
                                    case 10: {
                                        // The dots and title come from the video view's current
                                        // state; later changes arrive through mGuideItemCallback.
                                        final int indicatorIndex = videoView.getCurrIndex();
                                        final int indicatorCount = videoView.getIndicatorCount();
                                        int circleIndicatorVisibility = indicatorCount > 1 ? VISIBLE : GONE;
                                        circleIndicator.setVisibility(circleIndicatorVisibility);
                                        circleIndicator.setCount(indicatorCount);
                                        if (indicatorCount > 1) {
                                            circleIndicator.setSelection(indicatorIndex);
                                        }

                                        // Title, description and text background show only while
                                        // focused, which matches onFocusChanged.
                                        if (isFocused()) {
                                            cellTitle.setVisibility(VISIBLE);
                                            cellDes.setVisibility(VISIBLE);
                                            textBackgroundView.setVisibility(VISIBLE);
                                        } else {
                                            cellTitle.setVisibility(GONE);
                                            cellDes.setVisibility(GONE);
                                            textBackgroundView.setVisibility(GONE);
                                        }

                                        backgroundView.setVisibility(GONE);
                                        cellTitle.setText(videoView.getTitle());
                                        // Both posters are cleared, because video tiles get their
                                        // poster later through onPosterChanged.
                                        posterImage.setImageDrawable(null);
                                        backPosterImage.setImageDrawable(null);
                                        videoView.setVisibility(View.GONE);
                                        videoView.setRecommend(recommend);
                                        // Offers the video to the manager straight away if the
                                        // cell is attached and on screen.
                                        onDetectVideoViewVisible();
                                        break;
                                    }
                                    case 6: {
                                        circleIndicator.setVisibility(GONE);
                                        backgroundView.setVisibility(GONE);
                                        textBackgroundView.setVisibility(GONE);
                                        cellTitle.setVisibility(GONE);
                                        cellDes.setVisibility(GONE);
                                        cellTitle.setText(firstItem.getTitle());
                                        cellDes.setText("");
                                        log("setCellDataByUiType: imgUrl = " + imgUrl + " backImgUrl = " + firstItem.getPosterBak());
                                        // The front image loads into posterImage and the back
                                        // image into backPosterImage, which is the view the focus
                                        // zoom scales out.
                                        setPosterImageView(imgUrl, firstItem.getPosterBak(), posterImage, backPosterImage);
                                        videoView.setVisibility(View.GONE);
                                        break;
                                    }
                                    case 8: {
                                        // With two or more items, setLoop shows item 0 at once.
                                        // The carousel then runs only while the cell is unfocused,
                                        // so a focused cell stays on its current item.
                                        if (items.size() > 1) {
                                            circleIndicator.setVisibility(VISIBLE);
                                            backgroundView.setVisibility(GONE);
                                            videoView.setVisibility(View.GONE);
                                            backPosterImage.setImageDrawable(null);
                                            circleIndicator.setCount(items.size());
                                            mLoopHandler.setLoop(items);
                                            if (isFocused()) {
                                                cellTitle.setVisibility(VISIBLE);
                                                cellDes.setVisibility(VISIBLE);
                                                textBackgroundView.setVisibility(VISIBLE);
                                                mLoopHandler.pauseLoop();
                                            } else {
                                                cellTitle.setVisibility(GONE);
                                                cellDes.setVisibility(GONE);
                                                textBackgroundView.setVisibility(GONE);
                                                mLoopHandler.startLoop();
                                            }
                                        } else {
                                            // A single item is drawn as a plain poster with no
                                            // timer.
                                            circleIndicator.setVisibility(GONE);
                                            backgroundView.setVisibility(GONE);
                                            cellTitle.setText(firstItem.getTitle());
                                            setPosterImageView(imgUrl, posterImage);
                                            cellDes.setText("");
                                            backPosterImage.setImageDrawable(null);
                                            videoView.setVisibility(View.GONE);
                                            if (isFocused()) {
                                                cellTitle.setVisibility(VISIBLE);
                                                cellDes.setVisibility(VISIBLE);
                                                textBackgroundView.setVisibility(VISIBLE);
                                            } else {
                                                cellTitle.setVisibility(GONE);
                                                cellDes.setVisibility(GONE);
                                                textBackgroundView.setVisibility(GONE);
                                            }
                                        }
                                        break;
                                    }
                                    case 11: {
                                        circleIndicator.setVisibility(GONE);
                                        backgroundView.setVisibility(GONE);
                                        textBackgroundView.setVisibility(GONE);
                                        cellTitle.setVisibility(View.VISIBLE);
                                        cellDes.setVisibility(GONE);
                                        // With no schedule, the item's poster is passed as its own
                                        // fallback; since the two URLs are equal, a failed load is
                                        // not retried.
                                        if (mJxSchedule == null || mJxSchedule.schedule == null) {
                                            cellTitle.setText(firstItem.getTitle());
                                            setPosterImageView(imgUrl, imgUrl, posterImage);
                                        } else {
                                            cellTitle.setText(mJxSchedule.pragromTitle);
                                            // Schedule type 2 loads one image URL with the item
                                            // poster as fallback. Other types go through
                                            // setChannelImageView, which also tries the previous
                                            // schedule's image.
                                            if(mJxSchedule.type == 2){
                                                setPosterImageView(convertJXImageUrl(), imgUrl, posterImage);
                                            }else{
                                                setChannelImageView(convertJXImageUrl(), imgUrl, posterImage);
                                            }
                                        }
                                        // The subtitle is set even though the description stays
                                        // hidden for this type.
                                        cellDes.setText(firstItem.getSubTitle());
                                        backPosterImage.setImageDrawable(null);
                                        videoView.setVisibility(View.GONE);
                                        break;
                                    }
                                    case 12: {
                                        circleIndicator.setVisibility(GONE);
                                        backgroundView.setVisibility(GONE);
                                        cellTitle.setText(firstItem.getTitle());
                                        cellDes.setText("");
                                        setPosterImageView(imgUrl, posterImage);
                                        backPosterImage.setImageDrawable(null);
                                        videoView.setVisibility(View.GONE);
                                        if (isFocused()) {
                                            cellTitle.setVisibility(View.VISIBLE);
                                            cellDes.setVisibility(View.VISIBLE);
                                            textBackgroundView.setVisibility(VISIBLE);
                                        } else {
                                            cellTitle.setVisibility(View.GONE);
                                            cellDes.setVisibility(View.GONE);
                                            textBackgroundView.setVisibility(GONE);
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }

                        // The plugin overlay is applied after every show-type branch, so it
                        // reflects mPlugin whatever the layout.
                        if (mPlugin == null) {
                            pluginView.setVisibility(GONE);
                        } else {
                            pluginView.setVisibility(VISIBLE);
                            pluginView.setUiState(mPlugin.getState());
                            pluginView.setProgress(mPlugin.getProgress());
                        }
                        // After each complete bind, observers are told the drawable changed, with
                        // null as the argument.
                        if (drawableObserverReference != null) {
                            final DrawableObserver drawableObserver = drawableObserverReference.get();
                            if (drawableObserver != null) {
                                drawableObserver.onDrawableChanged(null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Video tiles get square corners and the rect background, and all others are rounded. On
     * Lollipop and later the constructor sets rounded once and emptyData does not call this again.
     */
    private void setRoundConnerIfIsVideoType(boolean isVideo) {
        if (isVideo) {
            contentHolderView.setBackgroundResource(R.drawable.tab_rect_selector);
            posterImage.setSupportRadius(false);
            textBackgroundView.setSupportRadius(false);
            defaultImage.setSupportRadius(false);
        } else {
            contentHolderView.setBackgroundResource(R.drawable.tab_round_rect_selector);
            posterImage.setSupportRadius(true);
            textBackgroundView.setSupportRadius(true);
            defaultImage.setSupportRadius(true);
        }
    }


    /**
     * Returns an empty string when there is no schedule. Type 2 uses the schedule's image URL and
     * other types its concatenated image URL, both appended to the same server prefix.
     */
    private String convertJXImageUrl() {
        String url = "";

        if (mJxSchedule != null && mJxSchedule.schedule != null) {
            if(mJxSchedule.type == 2){
                url = "http://203.0.113.10:8081/ftphome" + mJxSchedule.schedule.getImageUrl();
            }else{
                url = "http://203.0.113.10:8081/ftphome" + mJxSchedule.schedule.concatImageUrl();
            }
        }

        return url;
    }


    /**
     * Builds the same prefix with the previous schedule's concatenated image URL, or returns an
     * empty string when there is none.
     */
    private String convertPreJXImageUrl() {
        String url = "";

        if (mJxSchedule != null && mJxSchedule.preSchedule != null) {
            url = "http://203.0.113.10:8081/ftphome" + mJxSchedule.preSchedule.concatImageUrl();

        }

        return url;
    }

    /**
     * Fills the tile from an AI program: title, poster and at most one corner mark. Unlike the
     * item path it sets no description, so the description keeps the empty text from emptyData.
     */
    private void bindProgramToView(int cellType, Program program) {
        String title = program.getName();
        final int screenWidth = DisplayUtils.getScreenWidth(getContext());
        cellTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * screenWidth / 1920f);
        String imgUrl = program.getPoster();
        int markPos = program.getMarkPos();
        String markUrl = program.getMarkUrl();
        log("bindProgramToView: title = " + title);
        cellTitle.setText(title);
        setPosterImageView(imgUrl, posterImage);
        // markPos 0 to 3 picks left-up, right-up, left-down or right-down; any other value shows
        // no mark.
        switch (markPos) {
            case 0:
                loadConnerImage(markUrl, mConnerLeftUp);
                break;
            case 1:
                loadConnerImage(markUrl, mConnerRightUp);
                break;
            case 2:
                loadConnerImage(markUrl, mConnerLeftDown);
                break;
            case 3:
                loadConnerImage(markUrl, mConnerRightDown);
                break;
        }
        // The listed types show text only while focused, as in the item path, and type 11 always
        // shows its title. Other types keep whatever visibility they already had.
        switch (cellType) {
            case 12:
            case 8:
            case 6:
            case 4:
            case 5:
            case 10:
            case 9: {
                if (isFocused()) {
                    cellTitle.setVisibility(View.VISIBLE);
                    cellDes.setVisibility(View.VISIBLE);
                    textBackgroundView.setVisibility(VISIBLE);
                } else {
                    cellTitle.setVisibility(View.GONE);
                    cellDes.setVisibility(View.GONE);
                    textBackgroundView.setVisibility(GONE);
                }

                backgroundView.setVisibility(GONE);
                break;
            }

            case 11: {
                cellTitle.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(GONE);
                textBackgroundView.setVisibility(GONE);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Worked out on each call from the first item; null when nothing is bound.
     */
    @Override
    public String getChannelCode() {
        return recommendBean != null ? getChannelCodeFromRecommend(recommendBean) : null;
    }

    /**
     * Returns null for a null Recommend or for missing or empty items.
     */
    public static String getChannelCodeFromRecommend(Recommend recommendBean) {
        if (recommendBean == null || recommendBean.getItems() == null || recommendBean.getItems().isEmpty()) {
            return null;
        }

        return getChannelCodeFromItem(recommendBean.getItems().get(0));
    }

    /**
     * A URI that PatternUtils.parseLive accepts is itself the channel code. Otherwise the code is
     * the last |-separated field: "a|b|c" gives "c", and a URI with no bar gives the whole URI.
     */
    private static String getChannelCodeFromItem(RecommendItem firstItem) {
        String channelCode = null;
        if (PatternUtils.parseLive(firstItem.getUri())) {
            channelCode = firstItem.getUri();
        } else {
            if (!TextUtils.isEmpty(firstItem.getUri())) {
                String[] strs = firstItem.getUri().split("\\|");
                // A URI of just "|" splits into an empty array, so the result stays null.
                if (strs.length > 0) {
                    channelCode = strs[strs.length - 1];
                }
            }
        }
        log("getChannelCodeFromItem: " + channelCode);
        return channelCode;
    }

    /**
     * Returns the cell to a blank state before every bind. It stops the carousel, releases the
     * guide video, reports it invisible, and clears the channel code so a late channel answer is
     * ignored.
     */
    private void emptyData() {
        mLoopHandler.stopLoop();
        itemIndex = 0;
        cellTitle.setText("");
        cellDes.setText("");
        // Releases the carousel's slide images as well, not just the current drawable.
        posterImage.releaseSlideDrawables();
        backPosterImage.setImageDrawable(null);
        defaultImage.setVisibility(View.VISIBLE);
        mConnerLeftUp.setImageDrawable(null);
        mConnerRightUp.setImageDrawable(null);
        mConnerLeftDown.setImageDrawable(null);
        mConnerRightDown.setImageDrawable(null);
        circleIndicator.setVisibility(GONE);
        pluginView.setVisibility(GONE);
        childNameText.setText("");
        childNameInfo.setText("");
        childNameText.setVisibility(GONE);
        childNameInfo.setVisibility(GONE);
        videoView.setVisibility(GONE);
        videoView.release();

        onDetectVideoViewInvisible();
        channelConsumer.setChannelCode(null);

        // Below Lollipop the corner style follows the bind in progress, and AI floors and the role
        // tile stay rounded even for video show types.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final boolean isVideoType = (!isAiRecmd() && !isRoleControl() && isVideoType());
            setRoundConnerIfIsVideoType(isVideoType);
        }
    }

    // 是否为角色菜单
    private boolean isRoleControl() {
        // True only when the bound Recommend's first item carries the role-manager action URI;
        // false when nothing is bound.
        boolean isRoleControl = false;
        if (recommendBean != null) {
            List<RecommendItem> recommendItems = recommendBean.getItems();
            RecommendItem recommendItem;
            if (recommendItems != null && !recommendItems.isEmpty() &&
                    (recommendItem = recommendItems.get(0)) != null &&
                    "bestv.ott.action.ROLE_MANAGE".equals(recommendItem.getUri())) {
                isRoleControl = true;
            } else {
                isRoleControl = false;
            }
        }
        return isRoleControl;
    }

    /**
     * Called by LoopHandler for each carousel step with the index of the item now shown, which
     * getItem then returns.
     */
    private void showLoopItem(RecommendItem item, int index) {
        itemIndex = index;
        cellTitle.setText(item.getTitle());
        // Moves the title to the end of the child order, so it draws above the poster. The move
        // invalidates this cell, which must not rebind it and so show the first item again.
        mMovingTitle = true;
        cellTitle.bringToFront();
        mMovingTitle = false;
        cellDes.setText(item.getSubTitle());
        String imageUrl = item.getPoster();
        circleIndicator.setSelection(index);
        log("showLoopItem: title = " + item.getTitle() + " cellTitle.isVisible = " + (cellTitle.getVisibility() == VISIBLE));
        if (!TextUtils.isEmpty(imageUrl)) {
            // Before the poster has been measured, Glide is asked for the original size instead of
            // a zero target.
            final int targetWidth = posterImage.getMeasuredWidth() > 0 ? posterImage.getMeasuredWidth() : Target.SIZE_ORIGINAL;
            final int targetHeight = posterImage.getMeasuredHeight() > 0 ? posterImage.getMeasuredHeight() : Target.SIZE_ORIGINAL;
            ImageUtils.displayImageView(getContext(), imageUrl, new SimpleTarget<Drawable>(targetWidth, targetHeight) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The slide view receives the new image as its next drawable rather than
                    // replacing it directly.
                    posterImage.setNextDrawable(resource);
                }
            }, 0);

        } else {
            // An item without a poster clears the slide images.
            posterImage.releaseSlideDrawables();
        }
    }

    /**
     * Used for live schedules of types other than 2. If the current schedule's URL fails, it
     * retries once, posted, with the previous schedule's URL; if that URL, or any URL other than
     * the current one, fails, it falls back to the item's poster. Success hides the placeholder.
     */
    private void setChannelImageView(final String imgUrl, final String cmsImgUrl, final ImageView posterImage) {

        loadImageView(imgUrl, posterImage, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (imgUrl.equals(convertJXImageUrl())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setChannelImageView(convertPreJXImageUrl(),cmsImgUrl, posterImage);
                        }
                    });
                }else{
                    setPosterImageView(cmsImgUrl, posterImage);
                }
                // Returning false lets Glide go on with its normal failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if(defaultImage != null){
                    defaultImage.setVisibility(GONE);
                }
                return false;
            }
        });
    }

    /**
     * With one URL empty the other loads alone; an empty front loads only the back, into
     * backPosterImage. When both are present they share one listener, which hides the placeholder
     * on the first success and shows it again only when both loads fail.
     */
    private void setPosterImageView(final String imgUrl, final String posterBak, final SlideImageView posterImage, final ImageView backPosterImage) {
        if (TextUtils.isEmpty(imgUrl)) {
            setPosterImageView(posterBak, backPosterImage);
        } else if (TextUtils.isEmpty(posterBak)) {
            setPosterImageView(imgUrl, posterImage);
        } else {
            final RequestListener requestListener = new RequestListener() {

                boolean hasLoadOne = false;
                boolean loadSuccess = false;

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    LogUtils.debug("TypeChangeCellViewGroup", "double scale poster onLoadFailed: " + imgUrl);
                    // Trace: if the first result is a failure nothing changes yet, and the
                    // placeholder returns only if the second also fails while loadSuccess is still
                    // false.
                    if(hasLoadOne && !loadSuccess){
                        defaultImage.setVisibility(VISIBLE);
                    }

                    hasLoadOne = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    LogUtils.debug("TypeChangeCellViewGroup", "double scale poster onResourceReady: " + imgUrl);
                    hasLoadOne = true;
                    loadSuccess = true;
                    defaultImage.setVisibility(GONE);
                    return false;
                }
            };

            // Both loads share one listener instance, so its two flags count results across both
            // images.
            loadImageView(imgUrl, posterImage, requestListener);
            loadImageView(posterBak, backPosterImage, requestListener);
        }
    }

    private void loadImageView(String imgUrl, ImageView imageView, RequestListener requestListener) {
        ImageUtils.loadImageView(imgUrl, imageView, requestListener);
    }

    /**
     * Loads imgUrl and hides the placeholder on success. On failure it shows the placeholder,
     * clears the image and, in a posted task, tries cmsImgUrl once if it is set and different.
     * That retry passes null as its fallback, so the chain ends there. An empty imgUrl shows the
     * placeholder without any load.
     */
    private void setPosterImageView(String imgUrl, final String cmsImgUrl, final ImageView posterImage) {
        LogUtils.debug("TypeChangeCellViewGroup", "setPosterImageView " + imgUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            loadImageView(imgUrl, posterImage, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    LogUtils.error("TypeChangeCellViewGroup", "onLoadFailed " + imgUrl);
                    if (defaultImage != null) {
                        defaultImage.setVisibility(View.VISIBLE);
                    }
                    posterImage.setImageDrawable(null);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cmsImgUrl != null && !cmsImgUrl.equals(imgUrl)) {
                                setPosterImageView(cmsImgUrl, null, posterImage);
                            }
                        }
                    });

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    LogUtils.error("TypeChangeCellViewGroup", "onResourceReady " + imgUrl);
                    if (defaultImage != null) {
                        defaultImage.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        } else {
            if (defaultImage != null) {
                defaultImage.setVisibility(View.VISIBLE);
            }

            posterImage.setImageDrawable(null);
        }

    }

    /**
     * Single-URL form with no fallback.
     */
    private void setPosterImageView(String imgUrl, ImageView posterImage) {
        setPosterImageView(imgUrl, null, posterImage);
    }

    /**
     * Every invalidate, including those that postInvalidate delivers on the UI thread, rebinds the
     * whole cell from the current fields before redrawing. mMovingTitle suppresses the rebind only
     * while showLoopItem reorders the title.
     */
    @Override
    public void invalidate() {
        if (!mMovingTitle) {
            setCellDataByUiType(cellType, recommendBean);
        }
        super.invalidate();
    }

    /**
     * Callback for ProgramInterface.getProgram; channelName serves as a title fallback.
     */
    public interface ChannelConsumerInterface {
        void bindProgram(Program program, String channelName);
    }

    /**
     * Carries the channel code of the request, so bindProgram can tell whether the answer still
     * matches the bound tile.
     */
    private abstract class ChannelConsumer implements ChannelConsumerInterface {
        protected String channelCode;

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }
    }

    /**
     * Children added without params fill the cell by default.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Wrapping existing params keeps width and height but leaves gravity at 0, which onLayout
        // places at left and top, the same as the XML default of 5.
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Requests the channel program again for a link type 15 tile. The answer goes through
     * channelConsumer with the same channel-code check as the bind.
     */
    @Override
    public void notifyProgramChanged() {
        if (recommendBean != null) {
            List<RecommendItem> items = recommendBean.getItems();
            if (items == null || items.isEmpty()) {
                return;
            }

            final RecommendItem firstItem = items.get(0);
            if (firstItem != null) {
                if (firstItem.getLinkType() == 15) {
                    if (programDataHolderInterface != null) {
                        final String channelCode = getChannelCodeFromRecommend(recommendBean);
                        channelConsumer.setChannelCode(channelCode);
                        log("setCellDataByUiType: channelCode = " + channelCode + " and channelConsumer = " + channelConsumer);
                        programDataHolderInterface.getProgram(channelCode, channelConsumer);
                    }
                }
            }
        }
    }

    @Override
    public PluginState getPlugin() {
        return mPlugin;
    }

    @Override
    public UiStateChangeable getChangeable() {
        return pluginView;
    }

    public void setFloorType(int floorType) {
        this.floorType = floorType;
    }

    /**
     * The content holder and the back poster are the two views the focus zoom scales.
     */
    public View getNormalView() {
        return contentHolderView;
    }

    public View getFloatView() {
        return backPosterImage;
    }

    /**
     * True when PatternUtils.parseLive accepts the first item's URI; false when nothing is bound
     * or items are empty.
     */
    public boolean isLive() {
        boolean isLive = false;
        if (recommendBean != null) {
            List<RecommendItem> items = recommendBean.getItems();
            if (items != null && !items.isEmpty()) {
                final RecommendItem firstItem = items.get(0);
                isLive = PatternUtils.parseLive(firstItem.getUri());
            }
        }
        return isLive;
    }

    /**
     * Margin params plus a cell_gravity bit field read from XML, with a default of 5 (left and
     * top).
     */
    public static class LayoutParams extends MarginLayoutParams {
        int gravity;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            final TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.TypeChangeCellViewGroup);
            gravity = a.getInt(R.styleable.TypeChangeCellViewGroup_cell_gravity,
                    5);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Stores the schedule for show type 11. With showNow the cell is redrawn through
     * postInvalidate, which reaches the overriding invalidate and rebinds with the new schedule;
     * otherwise the schedule shows on the next bind.
     */
    public void setJXBean(JxScheduleWrapper data, boolean showNow) {
        mJxSchedule = data;
        if (mJxSchedule != null) {
            log("refresh setjxbean" + mJxSchedule);
        } else {
            log("refresh setjxbean null");
        }

        if (showNow) {
            postInvalidate();
        }

    }


    /**
     * Only SCROLL_STATE_IDLE rechecks the video. A video cell on screen is handed to the manager;
     * anything else is reported invisible.
     */
    public void onScrollStateChanged(int scrollState) {
        log("onScrollStateChanged: view = " + this + " scrollState = " + scrollState);
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            boolean visibleRectFlag = false;
            if (isVideoType()) {
                if (mGuideVideoRect == null) {
                    mGuideVideoRect = new Rect();
                }
                // Only video cells measure their on-screen rect. Any other cell, or a video cell
                // fully off screen, takes the invisible path, which does nothing unless the video
                // had been reported visible.
                visibleRectFlag = getGlobalVisibleRect(mGuideVideoRect);
            }
            if (visibleRectFlag) {
                onDetectVideoViewVisible();
            } else {
                onDetectVideoViewInvisible();
            }
        }
    }


    @Override
    public void setDrawableObserver(DrawableObserver drawableObserver) {
        drawableObserverReference = new WeakReference<>(drawableObserver);
    }

    /**
     * For video tiles, returns the manager's current guide item, or null without a manager. For
     * carousel type 8 it returns the item at itemIndex when that index is in range, and otherwise
     * the first item. Returns null when nothing is bound or items are empty.
     */
    public RecommendItem getItem() {
        RecommendItem recommendItem = null;
        if (recommendBean != null) {
            if (isVideoType()) {
                recommendItem = mGuideViewManager != null ? mGuideViewManager.getCurrentRecommendItem(videoView) : null;
            } else {
                List<RecommendItem> itemBeen = recommendBean.getItems();
                if (itemBeen != null && !itemBeen.isEmpty()) {
                    if (cellType == 8 && itemIndex < itemBeen.size()) {
                        recommendItem = itemBeen.get(itemIndex);
                    } else {
                        recommendItem = itemBeen.get(0);
                    }
                }
            }
        }
        return recommendItem;
    }

    /**
     * Shows or hides the text for types 12, 8 and the video types, and runs the title marquee only
     * while focused. It pauses the carousel on focus and restarts it on blur, then zooms and
     * forwards the focus change to the plugin overlay.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            if (cellType == 12
                    || cellType == 8
                    || isVideoType()) {
                cellTitle.setVisibility(View.VISIBLE);
                cellDes.setVisibility(View.VISIBLE);
                textBackgroundView.setVisibility(VISIBLE);
            }

            // A TextView marquee scrolls only while the view is selected, and a repeat limit of -1
            // repeats it without end.
            cellTitle.setSelected(true);
            cellTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            cellTitle.setMarqueeRepeatLimit(-1);
            mLoopHandler.pauseLoop();
        } else {
            if (cellType == 12
                    || cellType == 8
                    || isVideoType()) {
                cellTitle.setVisibility(View.GONE);
                cellDes.setVisibility(View.GONE);
                textBackgroundView.setVisibility(GONE);
            }

            cellTitle.setSelected(false);
            cellTitle.setEllipsize(TextUtils.TruncateAt.END);
            cellTitle.setMarqueeRepeatLimit(0);
            // startLoop also runs for cells without a carousel, but delayToNext sends nothing
            // unless more than one item is set.
            mLoopHandler.startLoop();
        }


        doScaleAnimation(gainFocus);

        pluginView.onFocusChanged(gainFocus);
    }

    /**
     * Gaining focus starts the zoom unless it is already running. Losing focus cancels it and sets
     * every transform back to identity at once, without animating back.
     */
    private void doScaleAnimation(boolean gainFocus) {
        if (gainFocus) {
            if (!valueAnimator.isRunning()) {
                valueAnimator.start();
            }
        } else {
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
            backPosterImage.setTranslationX(0f);
            backPosterImage.setTranslationY(0f);
            backPosterImage.setScaleX(1f);
            backPosterImage.setScaleY(1f);
            contentHolderView.setScaleX(1f);
            contentHolderView.setScaleY(1f);
        }
    }

    /**
     * The manager receives visible and invisible reports, surface changes and getItem lookups for
     * this cell's video view.
     */
    public void setGuideVideoViewManager(IGuideVideoViewManager guideViewManager) {
        mGuideViewManager = guideViewManager;
    }

    /**
     * The visibility check is posted rather than run during attach, so it happens in a later
     * message.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mAttachedToWindow = true;

        post(new Runnable() {
            @Override
            public void run() {
                onDetectVideoViewVisible();
            }
        });
    }

    /**
     * The flag is cleared first so no visible report can follow. The manager is then told the
     * video is gone before the base class detaches.
     */
    @Override
    protected void onDetachedFromWindow() {
        mAttachedToWindow = false;

        onDetectVideoViewInvisible();

        super.onDetachedFromWindow();
    }

    /**
     * Stop reports the video invisible and pauses the carousel; restart offers the video again and
     * restarts the carousel.
     */
    public void onActivityStop() {
        onDetectVideoViewInvisible();
        if (mLoopHandler != null) {
            mLoopHandler.pauseLoop();
        }
    }

    public void onActivityRestart() {
        onDetectVideoViewVisible();
        if (mLoopHandler != null) {
            mLoopHandler.startLoop();
        }
    }

    /**
     * Reports the video visible only for attached video cells with some part on screen, and may
     * report it again on each check. It never sets mGuideVideoVisible back to false; that is left
     * to onDetectVideoViewInvisible.
     */
    private void onDetectVideoViewVisible() {
        if (isVideoType() && mAttachedToWindow) {
            if (mGuideVideoRect == null) {
                mGuideVideoRect = new Rect();
            }

            final boolean oldVisible = mGuideVideoVisible;
            final boolean newVisible = getGlobalVisibleRect(mGuideVideoRect);

            log("[onDetectVideoViewVisible] old=" + oldVisible + ", new=" + newVisible);
            if (newVisible) {
                mGuideVideoVisible = true;
                if (mGuideViewManager != null) {
                    mGuideViewManager.onVideoViewVisible(videoView);
                }
            }
        }
    }

    /**
     * Acts only when the last report was visible, so the manager gets at most one invisible report
     * per visible period. It also hides the video view.
     */
    private void onDetectVideoViewInvisible() {
        final boolean shouldToInvisible = mGuideVideoVisible;

        if (shouldToInvisible || isVideoType()) {
            log("[onDetectVideoViewInvisible] shouldInvisible=" + shouldToInvisible);
        }

        if (shouldToInvisible) {
            mGuideVideoVisible = false;
            if (videoView != null) {
                videoView.setVisibility(GONE);
            }
            if (mGuideViewManager != null) {
                mGuideViewManager.onVideoViewInvisible(videoView);
            }
        }
    }

    /**
     * An empty URL clears the corner. Before loading, the corner's layout size is reset to wrap
     * content so the mark takes the size of its image.
     */
    private void loadConnerImage(@Nullable String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
        } else {
            final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ImageUtils.loadImageView(url, imageView);
        }
    }

    /**
     * Carousel timer for show type 8: message 0 moves to the next item every 3600 ms (60 * 60)
     * while looping is on and more than one item is set. The listener is held weakly.
     */
    private static class LoopHandler extends Handler {

        private int index;
        /**
         * Whether steps keep scheduling further steps; pauseLoop clears it and startLoop sets it.
         */
        private AtomicBoolean loop = new AtomicBoolean(false);
        private final List<RecommendItem> items;
        final WeakReference<IndexChangeListener> indexChangeListenerWeakReference;

        LoopHandler(IndexChangeListener mIndexChangeListener) {
            indexChangeListenerWeakReference = new WeakReference<>(mIndexChangeListener);
            items = new ArrayList<>();
        }

        /**
         * Keeps the items and the index, so startLoop resumes with the next item rather than the
         * first.
         */
        public void pauseLoop() {
            removeMessages(0);
            loop.set(false);
        }

        public void startLoop() {
            removeMessages(0);
            loop.set(true);
            delayToNext();
        }

        /**
         * dispatchMessage is overridden, so every message that reaches this handler, whatever its
         * what, shows the next item and schedules another step.
         */
        @Override
        public void dispatchMessage(Message msg) {
            showIndexItem();
            delayToNext();
        }

        void delayToNext() {
            if (loop.get() && !items.isEmpty()) {
                if (items.size() > 1) {
                    sendEmptyMessageDelayed(0, 60 * 60);
                }
            }
        }

        /**
         * Shows the item at index, then advances with wraparound: with three items the index runs
         * 0, 1, 2, 0.
         */
        private void showIndexItem() {
            IndexChangeListener indexChangeListener = indexChangeListenerWeakReference.get();
            log("showIndexItem: indexChangeListener = " + (indexChangeListener != null));
            if (indexChangeListener != null) {
                indexChangeListener.onNext(items.get(index), index);
            }

            if (items.size() > 0) {
                index = (index + 1) % items.size();
            }
        }

        /**
         * Copies the list into the handler's own list, so later changes to the caller's list do
         * not reach the carousel. It shows item 0 at once, leaving index at 1 for the next step,
         * and does not start the timer; startLoop does that.
         */
        void setLoop(List<RecommendItem> items) {
            this.items.clear();
            this.items.addAll(items);
            index = 0;
            showIndexItem();
        }

        /**
         * Empties the list so that a later startLoop has nothing to schedule until setLoop runs
         * again.
         */
        void stopLoop() {
            removeMessages(0);
            items.clear();
        }
    }

}
