/*
 * Draws section titles and an animated message banner for a vertically scrolling RecyclerView
 * whose adapter positions list the smart-recommendation floors first and the normal floors after
 * them. getItemOffsets reserves a gap above every item, and onDraw writes each item's floor title
 * into that gap. Smart-floor titles also get an "n/total" counter once a focused channel has been
 * matched in the first smart floor. Above the item at homePosition, setMessage starts a banner
 * whose background slides in from the right over 600 ms; after that the icon and text appear, and
 * a handler moves to the next message every 4000 ms with a 600 ms upward scroll. Every redraw
 * request goes through the RecyclerView captured in onDraw, so none takes effect until the banner
 * has been drawn once.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.CustomGlideExtension;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.utils.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter lets both floor lists hold any Floor subtype; only getTitle and getRecmds are
 * read from their elements.
 */
public class VerticalTitleDecoration<T extends Floor> extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final TextPaint mPaint;
    private final int marginBottom;
    private final int marginLeft;
    List<T> smartFloorBeen;
    List<T> normalFloorBeen;
    private String focusSmartItemCode;
    /**
     * Index of the focused channel in the first smart floor's recommendation list, or -1 when no
     * channel is focused or none matched; getFloorTitle adds the counter only when this is 0 or
     * more.
     */
    private int focusSmartIndex = -1;
    /**
     * Number of recommendations in the first smart floor, used as the counter's denominator.
     */
    private int smartTotalSize;

    /**
     * Extra space added above adapter position 0, on top of mSpace.
     */
    private int firstItemOffset;

    /**
     * Banner sizes are proportions of a 1920-pixel-wide layout, scaled to the window width with
     * integer division: on a 1280-pixel window the background is 1280 * 783 / 1920 = 522 px wide
     * and 1280 * 50 / 1920 = 33 px high. The no-argument Handler binds to the calling thread's
     * Looper, so construction must happen on a thread that has one.
     */
    public VerticalTitleDecoration(Context context, int space, int titleSize, int marginBottom, int marginLeft) {
        this.mSpace = space;
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(titleSize);
        mPaint.setFakeBoldText(true);
        mPaint.setTextAlign(Paint.Align.LEFT);

        this.marginBottom = marginBottom;
        this.marginLeft = marginLeft;

        mMessages = new ArrayList<>();
        backgroundShowPercentage = 0f;
        messageHandler = new MessageHandler(this);
        messageIndex = 0;
        messagePaint = new TextPaint();
        messagePaint.setAntiAlias(true);
        messagePaint.setColor(Color.WHITE);
        homePosition = 0;
        mShowAnimationFlag = true;

        mIconDrawable = ImageUtils.loadRes(R.mipmap.message_icon);
        mBackgroundDrawable = ImageUtils.loadRes(R.mipmap.message_background);

        int screenWidth = DisplayUtil.getWindowWidth(context);
        // Drawables keep their intrinsic bounds; drawIcon and drawBackground reach the target size
        // by scaling the canvas instead.
        mIconDrawable.setBounds(0, 0, mIconDrawable.getIntrinsicWidth(), mIconDrawable.getIntrinsicHeight());
        mBackgroundDrawable.setBounds(0, 0, mBackgroundDrawable.getIntrinsicWidth(), mBackgroundDrawable.getIntrinsicHeight());
        mMessageBackgroundWidth = screenWidth * 783 / 1920;
        mMessageBackgroundHeight = screenWidth * 50 / 1920;
        mMessageIconWidth = screenWidth * 29 / 1920;
        mMessageIconHeight = screenWidth * 29 / 1920;
        mMessageMarginBottom = screenWidth * 20 / 1920;
        mMessageIconPaddingLeft = screenWidth * 22 / 1920;
        mMessageTextPaddingLeft = screenWidth * 90 / 1920;
        mMessageTextSize = screenWidth * 27 / 1920;
        messagePaint.setTextSize(mMessageTextSize);
        messageMetricsInt = messagePaint.getFontMetricsInt();

        // Ratio of the target banner width to the image's own width. The same factor is applied to
        // both axes, so the drawn height follows the image's aspect ratio.
        mScale = (float) mMessageBackgroundWidth / mBackgroundDrawable.getIntrinsicWidth();
        mIconScale = (float) mMessageIconWidth / mIconDrawable.getIntrinsicWidth();
    }

    /**
     * An empty code clears the focus and returns without a redraw. Otherwise only the first smart
     * floor's recommendations are compared by channel code. The first match stores its index and
     * requests a redraw; with no match the previous index is kept.
     */
    public void setFocusSmartItemCode(String focusSmartItemCode) {
        this.focusSmartItemCode = focusSmartItemCode;
        LogUtils.debug("TitleItemDecoration", "setFocusSmartItemCode: focusSmartItemCode = " + focusSmartItemCode);

        if (TextUtils.isEmpty(focusSmartItemCode)) {
            focusSmartIndex = -1;
            return;
        }

        if (smartFloorBeen == null || smartFloorBeen.isEmpty()) return;
        T firstSmartFloor = smartFloorBeen.get(0);
        if (TextUtils.isEmpty(focusSmartItemCode) || firstSmartFloor == null || firstSmartFloor.getRecmds().isEmpty()) return;

        for (Recommend recommend : firstSmartFloor.getRecmds()) {
            String channelCode = TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend);
            LogUtils.debug("TitleItemDecoration", "setFocusSmartItemCode: view channelCode = " + channelCode);
            if (focusSmartItemCode.equals(channelCode)) {
                focusSmartIndex = firstSmartFloor.getRecmds().indexOf(recommend);
                LogUtils.debug("TitleItemDecoration", "setFocusSmartItemCode: focusSmartIndex = " + focusSmartIndex);
                postInvalidate();
                break;
            }

        }


    }

    /**
     * Replaces the smart floors and matches the stored focus code against the new first floor, so
     * a refreshed list keeps its counter if the focused channel is still present. For example, a
     * code matching the third recommendation gives 2. With no match, or a null or empty list or
     * first floor, the index falls back to -1.
     */
    public void setSmartFloorBeen(List<T> smartFloorBeen) {
        boolean hasTheOldChannel = false;
        this.smartFloorBeen = smartFloorBeen;
        if (this.smartFloorBeen != null && !this.smartFloorBeen.isEmpty()) {
            T firstSmartFloor = this.smartFloorBeen.get(0);
            if (firstSmartFloor != null && !firstSmartFloor.getRecmds().isEmpty()) {
                // When the first floor has no recommendations this line is skipped and
                // smartTotalSize keeps its earlier value; the reset index still hides the counter.
                smartTotalSize = firstSmartFloor.getRecmds().size();
                // 在页面重绘时，保留焦点下标
                if (!TextUtils.isEmpty(focusSmartItemCode)) {

                    for (Recommend recommend : firstSmartFloor.getRecmds()) {
                        if (recommend != null && focusSmartItemCode.equals(TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend))) {
                            focusSmartIndex = firstSmartFloor.getRecmds().indexOf(recommend);
                            hasTheOldChannel = true;
                            break;
                        }

                    }

                }

            }

        }

        if (!hasTheOldChannel) {
            focusSmartIndex = -1;
        }

    }

    public void setNormalFloorBeen(List<T> normalFloorBeen) {
        this.normalFloorBeen = normalFloorBeen;
    }

    /**
     * Maps an adapter position onto the two lists in order, smart floors first. With 2 smart and 3
     * normal floors, position 1 is smart floor 1, position 3 is normal floor 1, and position 5 or
     * later gives an empty title, which onDraw skips. Every smart floor gets the same counter;
     * focusSmartIndex 2 of 10 gives " 3/10".
     */
    private String getFloorTitle(int position) {
        String title = "";

        if (position < getSmartFloorSize()) {
            title = smartFloorBeen.get(position).getTitle();
            if (smartTotalSize > 0 && focusSmartIndex >= 0) {

                title = title + String.format(" %1$d/%2$d", (focusSmartIndex + 1), smartTotalSize);
            }
            LogUtils.debug("TitleItemDecoration", "getFloorTitle: smartTitle = " + title);
        } else if (position < getSmartFloorSize() + getNormalFloorSize()) {
            title = normalFloorBeen.get(position - getSmartFloorSize()).getTitle();
        }
        return title;
    }

    /**
     * 获取智能推荐Floor的个数
     */
    int getSmartFloorSize() {
        return smartFloorBeen != null ? smartFloorBeen.size() : 0;
    }

    /**
     * 获取NormalFloor的个数
     */
    int getNormalFloorSize() {
        return normalFloorBeen != null ? normalFloorBeen.size() : 0;
    }

    /**
     * Reserves mSpace above every item, plus firstItemOffset above position 0; onDraw writes the
     * title into this gap. Only the last adapter position gets bottom space. getAdapter is
     * dereferenced, so an adapter must be attached.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace + firstItemOffset;
        } else {
            outRect.top = mSpace;
        }
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mSpace;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (position < 0) continue;   // 忽略无效位置
            String textLine = getFloorTitle(position);
            if (!TextUtils.isEmpty(textLine)) {
                // The title's baseline sits marginBottom above the item's top edge, inside the gap
                // made by getItemOffsets.
                float textY = view.getTop();
                c.drawText(textLine, left + marginLeft, textY - marginBottom, mPaint);
            }
            if (position == homePosition && !mMessages.isEmpty()) {
                // The parent is kept so the animation methods can request redraws later.
                if (mRecyclerView == null) {
                    mRecyclerView = parent;
                }
                // The banner rectangle is right-aligned with the item and ends
                // mMessageMarginBottom above the item's top edge.
                Rect rect = new Rect(view.getRight() - mMessageBackgroundWidth, view.getTop() - mMessageMarginBottom - mMessageBackgroundHeight, view.getRight(), view.getTop() - mMessageMarginBottom);
                // The banner is skipped when its vertical range includes the parent's top value,
                // and drawn when it lies wholly above or below it.
                if (rect.bottom < parent.getTop() || rect.top > parent.getTop()) {
                    // The slide-in clock starts on the first frame the banner is actually drawn,
                    // not when setMessage is called; showAnimation resets it to 0.
                    if (mShowAnimationTime == 0) {
                        mShowAnimationTime = AnimationUtils.currentAnimationTimeMillis();
                    }
                    drawBackground(c, rect);
                    // Icon and text appear only after computeBackgroundPercentage has finished the
                    // 600 ms slide-in and cleared the flag.
                    if (!mShowAnimationFlag) {
                        drawIcon(c, rect);
                        drawMessage(c, rect);
                    }
                }
            }
        }
    }

    private RecyclerView mRecyclerView;

    /**
     * Holds the decoration weakly, so a pending delayed message does not keep it reachable.
     * Because dispatchMessage is overridden, every message or posted runnable this handler
     * delivers advances the banner text, whatever its what value.
     */
    private static class MessageHandler extends Handler {
        final WeakReference<VerticalTitleDecoration> weakReference;

        MessageHandler(VerticalTitleDecoration decoration) {
            this.weakReference = new WeakReference<>(decoration);
        }

        @Override
        public void dispatchMessage(Message msg) {
            VerticalTitleDecoration decoration = weakReference.get();
            if (decoration != null) {
                decoration.increaseMessageIndex();
            }
        }
    }

    private List<String> mMessages;
    private final int mMessageBackgroundWidth;
    private final int mMessageBackgroundHeight;
    private final int mMessageIconWidth;
    private final int mMessageIconHeight;
    private final int mMessageMarginBottom;
    private final int mMessageIconPaddingLeft;
    private final int mMessageTextPaddingLeft;
    private final int mMessageTextSize;
    private final Drawable mIconDrawable;
    private final Drawable mBackgroundDrawable;
    /**
     * Fraction from 0 to 1 of the banner background that has slid in from the right edge.
     */
    private float backgroundShowPercentage;
    private MessageHandler messageHandler;
    private int messageIndex;
    private final TextPaint messagePaint;
    /**
     * Adapter position that carries the banner; the shown code only ever assigns it 0.
     */
    private int homePosition;
    private final Paint.FontMetricsInt messageMetricsInt;
    private long mShowAnimationTime;
    private boolean mShowAnimationFlag;
    private final float mScale;
    private final float mIconScale;
    /**
     * Start time of the current 600 ms text scroll, reset each time the index advances.
     */
    private long mMessageLoopAnimationTime;
    private float messageLoopPercentage;

    /**
     * Copies the strings into the internal list, so later changes to the caller's list are not
     * seen, and restarts the slide-in. A null argument throws from addAll, and an empty list hides
     * the banner.
     */
    public void setMessage(List<String> message) {
        mMessages.clear();
        mMessages.addAll(message);
        showAnimation();
    }

    private void showAnimation() {
        mShowAnimationTime = 0;
        mShowAnimationFlag = true;
        postInvalidate();
    }

    /**
     * Runs from the handler every 4000 ms. It wraps the index, for example from 2 back to 0 with
     * three messages, then restarts the scroll clock and the next delay. With no messages nothing
     * is rescheduled, so the chain stops.
     */
    private void increaseMessageIndex() {
        if (!mMessages.isEmpty()) {
            messageLoopPercentage = 0f;
            messageIndex = (messageIndex + 1) % mMessages.size();
            mMessageLoopAnimationTime = AnimationUtils.currentAnimationTimeMillis();
            startMessageDelay();
        }
    }

    private void drawMessage(Canvas canvas, Rect rect) {
        canvas.save();
        int length = mMessages.size();
        // Text is limited to the banner width minus both paddings, for example 522 - 60 - 14 = 448
        // px on a 1280-pixel window.
        int messageLimitedWidth = rect.width() - mMessageTextPaddingLeft - mMessageIconPaddingLeft;
        int textHeight = messageMetricsInt.descent - messageMetricsInt.ascent;
        // Centers the text vertically, using the fact that ascent is negative: with top 100,
        // height 33, ascent -26 and descent 7, the baseline is 100 + 0 + 26 = 126.
        int baseY = rect.top + (rect.height() - textHeight) / 2 - messageMetricsInt.ascent;
        String lastMessage, currentMessage;
        if (length == 1) {
            currentMessage = getMessage(0, messageLimitedWidth);
            canvas.drawText(currentMessage, rect.left + mMessageTextPaddingLeft, baseY, messagePaint);
        } else if (length > 1) {
            lastMessage = getMessage((messageIndex - 1 + length) % length, messageLimitedWidth);
            currentMessage = getMessage(messageIndex % length, messageLimitedWidth);
            // Clipping to the banner hides the parts of both lines that scroll outside it.
            canvas.clipRect(rect);
            // As messageLoopPercentage goes from 0 to 1, the previous message rises one banner
            // height out of view while the current one rises from one height below to the centered
            // baseline.
            canvas.drawText(lastMessage, rect.left + mMessageTextPaddingLeft, baseY - rect.height() * messageLoopPercentage, messagePaint);
            canvas.drawText(currentMessage, rect.left + mMessageTextPaddingLeft, baseY + rect.height() * (1f - messageLoopPercentage), messagePaint);
            // This requests another frame on every draw while two or more messages exist, which
            // keeps the scroll moving.
            computeMessageLoopPercentage();
        }
        canvas.restore();
    }

    /**
     * Returns an empty string for an index past the end of the list, and shortens text wider than
     * limitWidth.
     */
    private String getMessage(int index, int limitWidth) {
        String message = "";
        if (mMessages != null && mMessages.size() > index) {
            message = mMessages.get(index);
            float messageLength = messagePaint.measureText(message);
            if (messageLength > limitWidth) {
                // Ellipsizes to the available width; ellipsize itself appends the ellipsis
                // character.
                message = TextUtils.ellipsize(message, messagePaint, limitWidth, TextUtils.TruncateAt.END).toString();
            }
        }
        return message;
    }

    /**
     * Time elapsed since the last index change, divided by 600 ms and capped at 1; 300 ms gives
     * 0.5.
     */
    private void computeMessageLoopPercentage() {
        long nowTime = AnimationUtils.currentAnimationTimeMillis();
        messageLoopPercentage = (nowTime - mMessageLoopAnimationTime) / 600f;
        if (messageLoopPercentage > 1f) {
            messageLoopPercentage = 1f;
        }
        postInvalidate();
    }

    /**
     * Goes through the RecyclerView captured in onDraw, so it does nothing until the banner has
     * been drawn once.
     */
    private void postInvalidate() {
        if (mRecyclerView != null) {
            mRecyclerView.postInvalidate();
        }
    }

    /**
     * Moves the origin to the icon's left padding and vertical center, then scales the
     * intrinsic-size drawable by the icon width ratio on both axes.
     */
    private void drawIcon(Canvas canvas, Rect rect) {
        canvas.save();
        canvas.translate(rect.left + mMessageIconPaddingLeft, rect.top + rect.height() / 2 - mMessageIconHeight / 2);
        canvas.scale(mIconScale, mIconScale);
        mIconDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * The drawn left edge moves from rect.right toward rect.left as backgroundShowPercentage
     * grows; with width 522 and 0.5 it starts 261 px left of the right edge. The percentage is
     * updated only after drawing, so each frame shows the value computed on the previous one.
     */
    private void drawBackground(Canvas canvas, Rect rect) {
        RectF rectF = new RectF(rect);
        rectF.left = rect.right - backgroundShowPercentage * rect.width();
        canvas.save();
        canvas.translate(rectF.left, rect.top);
        canvas.scale(mScale, mScale);
        // The gray filter is set on the shared drawable and is not cleared in this method.
        if (ImageUtils.checkGrayModel()) {
            mBackgroundDrawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
        }
        mBackgroundDrawable.draw(canvas);
        canvas.restore();
        computeBackgroundPercentage();
    }

    /**
     * While the slide-in runs, sets the fraction from the elapsed time over 600 ms and requests
     * the next frame. Once 600 ms have passed it fixes the fraction at 1, clears the flag so text
     * can be drawn, and starts the 4000 ms message timer.
     */
    private void computeBackgroundPercentage() {
        if (mShowAnimationFlag) {
            long nowTime = AnimationUtils.currentAnimationTimeMillis();
            if (nowTime > mShowAnimationTime + 600) {
                mShowAnimationFlag = false;
                backgroundShowPercentage = 1f;
                startMessageDelay();
            } else {
                backgroundShowPercentage = (nowTime - mShowAnimationTime) / 600f;
                postInvalidate();
            }
        }
    }

    /**
     * Removing pending what-0 messages first keeps a single timer, so calls from the end of the
     * slide-in and from each index advance do not stack.
     */
    private void startMessageDelay() {
        messageHandler.removeMessages(0);
        messageHandler.sendEmptyMessageDelayed(0, 4000);
    }

    /**
     * Read by getItemOffsets for position 0 on the next layout pass.
     */
    public void setFirstItemOffset(int firstItemOffset) {
        this.firstItemOffset = firstItemOffset;
    }
}
