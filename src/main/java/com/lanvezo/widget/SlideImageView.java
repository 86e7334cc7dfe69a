/*
 * RoundImageView that cycles through a list of images with a slide transition. setDrawableList
 * resets the index and calls setDrawable. setDrawable wraps the current and next image in a
 * SlideDrawable animated over 600 ms, then posts a message for 3600 ms later. That message calls
 * back into setDrawable, so the cycle repeats until the list is released or emptied.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 滑动图片
 */
public class SlideImageView extends RoundImageView {
    private List<Drawable> drawableList;
    private Drawable currentDrawable;
    /**
     * Counts completed steps and is reduced modulo the list size only when read, so it is not kept
     * inside the list range.
     */
    private int index = 0;

    public SlideImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlideImageView(Context context) {
        this(context, null);
    }

    public SlideImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDrawableList(List<Drawable> drawableList) {
        this.drawableList = drawableList;
        index = 0;
        setDrawable();

    }

    /**
     * 获取当前需要展示的图片
     * 每3.6秒切换图片
     */
    private void setDrawable() {
        if (drawableList == null || drawableList.isEmpty()) {
            return;
        }
        int drawableSize = drawableList.size();
        // With three images, index 2 shows image 2 sliding to image 0; a one-image list slides the
        // image over itself.
        Drawable currentDrawable = drawableList.get(index% drawableSize);
        Drawable nextDrawable = drawableList.get((index + 1)%drawableSize);
        setCurrentDrawable(currentDrawable, nextDrawable);
        index++;

        // Dropping any pending step first keeps a single timer running when the list is replaced.
        mSlideHandler.removeMessages(0);
        mSlideHandler.sendEmptyMessageDelayed(0,3600);
    }

    public void setNextDrawable(Drawable nextDrawable) {
        if (currentDrawable == null) {
            setImageDrawable(nextDrawable);
            currentDrawable = nextDrawable;
        } else {
            setCurrentDrawable(currentDrawable, nextDrawable);
            // Needed because the setImageDrawable override has just stored the SlideDrawable in
            // currentDrawable; the next call must slide from the plain image.
            currentDrawable = nextDrawable;
        }
    }

    public void setCurrentDrawable(Drawable currentDrawable, Drawable nextDrawable) {
        SlideDrawable slideDrawable = new SlideDrawable(new Drawable[]{currentDrawable, nextDrawable});
        setImageDrawable(slideDrawable);
        slideDrawable.startSlide(600L);
    }

    /**
     * Clears the caller's list object itself. The pending step then finds no list and stops the
     * cycle without rescheduling.
     */
    public void releaseSlideDrawables() {
        if (drawableList != null) {
            drawableList.clear();
            drawableList = null;
        }
        setImageDrawable(null);
    }

    /**
     * 计算当前需要展示的图片对应的索引
     */
    private final IndexChangeListener indexChangeListener = new IndexChangeListener() {
        @Override
        public void onNext(){
            setDrawable();
        }
    };

    private final SlideHandler mSlideHandler = new SlideHandler(indexChangeListener);
    private static class SlideHandler extends Handler{
        WeakReference<IndexChangeListener> indexChangeListenerWeakReference;

        SlideHandler(IndexChangeListener indexChangeListener){
            this.indexChangeListenerWeakReference = new WeakReference<>(indexChangeListener);
        }

        @Override
        public void dispatchMessage(Message msg) {
            IndexChangeListener changeListener = indexChangeListenerWeakReference.get();
            if (changeListener != null)
                changeListener.onNext();
        }
    }

    public interface IndexChangeListener{
        void onNext();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        currentDrawable = drawable;
    }
}
