/*
 * Hosts the looping guide video: it inflates a layout holding a TextureView and listens to that
 * texture's surface lifecycle. When the texture becomes available, a Surface is wrapped around it
 * and the callback is told it may render; when the texture is destroyed, that Surface is released
 * and the callback is told it is gone. The update methods record indicator and title state and
 * relay them, along with poster and video-visibility changes, to the single IGuideVideoUICallback
 * set with setItemCallback. Changes are relayed only while a callback is set, so after release
 * clears it, later updates are no longer reported.
 */
package com.lanvezo.widget.cell.loopguide;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

/**
 * 轮播视频播放容器视图
 */
public class GuideVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = GuideVideoView.class.getSimpleName();

    private Recommend mRecommendBean;
    private IGuideVideoUICallback mCallback;
    private CharSequence mTitle;
    /**
     * Written in the texture callbacks and read in getVideoSurface, always under this object's
     * lock; null while no texture is available.
     */
    private Surface mVideoSurface;
    /**
     * Starts at 0, but release resets it to -1.
     */
    private int mCurrIndex;
    private int mCount;

    public GuideVideoView(Context context) {
        super(context);
        initView();
    }

    public GuideVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuideVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setRecommend(Recommend bean) {
        mRecommendBean = bean;
    }

    public Recommend getRecommend() {
        return mRecommendBean;
    }

    public void setItemCallback(IGuideVideoUICallback callback) {
        mCallback = callback;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public int getCurrIndex() {
        return mCurrIndex;
    }

    public int getIndicatorCount() {
        return mCount;
    }

    /**
     * 更新指示器
     *
     * @param currIndex 当前的位置
     * @param count     总数
     */
    public void updateIndicator(int currIndex, int count) {
        mCurrIndex = currIndex;
        mCount = count;
        if (mCallback != null) {
            mCallback.onIndicatorChanged(currIndex, count);
        }
    }

    /**
     * 更新标题显示
     *
     * @param title 显示的信息
     */
    public void updateTitle(CharSequence title) {
        mTitle = title;
        if (mCallback != null) {
            mCallback.onTitleChanged(title);
        }
    }

    public void updatePoster(Drawable resource) {
        if (mCallback != null) {
            mCallback.onPosterChanged(resource);
        }
    }

    public void setPosterVisibility(int visible) {
        if (mCallback != null) {
            // The flag is inverted because a visible poster hides the video: VISIBLE reports
            // false, and INVISIBLE or GONE reports true.
            boolean showVideo = visible != View.VISIBLE;
            mCallback.onShowVideo(showVideo);
        }
    }

    /**
     * Returns null before the texture is available and after it is destroyed, so callers must
     * check for null before rendering.
     */
    public Surface getVideoSurface() {
        synchronized (this) {
            return mVideoSurface;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtils.debug(TAG, "[onSurfaceTextureAvailable] surface=" + surface
                + ", width=" + width + ", height=" + height);

        synchronized (this) {
            mVideoSurface = new Surface(surface);
        }
        if (mCallback != null) {
            mCallback.onSurfaceAvailable(true);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtils.debug(TAG, "[onSurfaceTextureSizeChanged] surface=" + surface
                + ", width=" + width + ", height=" + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtils.debug(TAG, "[onSurfaceTextureDestroyed] surface=" + surface);

        synchronized (this) {
            if (mVideoSurface != null) {
                mVideoSurface.release();
                mVideoSurface = null;
            }
        }
        if (mCallback != null) {
            mCallback.onSurfaceAvailable(false);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        //do nothing
    }

    private void initView() {
        setBackgroundResource(android.R.color.black);

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.guide_video_view, this, true);
        TextureView textureView = (TextureView) findViewById(R.id.loop_video);
        // The layout must contain loop_video; without this listener the Surface is never created.
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * Measures how far the centre of the parent's visible on-screen rectangle sits from the screen
     * centre and writes the absolute pixel offsets into distance. On a 1920x1080 screen with the
     * visible centre at (900, 300), the result is (60, 240). Returns false and leaves distance
     * untouched when distance is null, the parent is not a View, or no part of the parent is
     * visible.
     */
    public boolean getVideoCenterDistance(Point distance) {
        boolean result = false;
        if (distance != null && getParent() instanceof View) {
            Rect r = new Rect();
            result = ((View) getParent()).getGlobalVisibleRect(r);
            if (result) {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int disX = (int) (dm.widthPixels / 2f - r.centerX());
                int disY = (int) (dm.heightPixels / 2f - r.centerY());

                distance.set(Math.abs(disX), Math.abs(disY));
            }
        }
        return result;
    }

    /**
     * Clears the state fields and drops the callback; the video Surface is left to the texture
     * lifecycle.
     */
    public void release() {
        mTitle = null;
        mRecommendBean = null;
        mCallback = null;
        mCount = 0;
        mCurrIndex = -1;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setClipRoundCornerOutline(final float radius){
        // The runtime check makes this a no-op below Lollipop, because the annotation alone does
        // not stop such calls at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            setClipToOutline(true);
        }
    }
}
