package com.lanvezo.ott.setting.view.focus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The settings pages' focus effect: the focused view is shown enlarged (SCALE) in the zoom frame,
 * from the picture OnScaleImageChangeListener gives of it, and the focus image is drawn around it,
 * offset pixels out, on the transparent SurfaceView above the page. The activity, when it is a
 * FocusInterface, is told of every focus change of the views setAllViewChangeFoucs watches.
 */
public class FocusAnimation implements View.OnFocusChangeListener {

	private static final float SCALE = 1.1f;

	private Context mContext;
	private FocusInterface mFocusInterface;
	private SurfaceView mSurfaceView;
	private FrameLayout mZoomFrameLayout;
	private ImageView mZoomImage;
	private Drawable mFocusImage = null;
	private int mOffset = 0;
	private OnScaleImageChangeListener mScaleImageListener = null;

	public FocusAnimation(Context context, SurfaceView surfaceView, FrameLayout zoomFrameLayout) {
		mContext = context;
		if (context instanceof FocusInterface) {
			mFocusInterface = (FocusInterface) context;
		}
		mSurfaceView = surfaceView;
		mSurfaceView.setZOrderOnTop(true);
		mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		mZoomFrameLayout = zoomFrameLayout;
		mZoomImage = new ImageView(context);
		mZoomImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mZoomFrameLayout.addView(mZoomImage, new FrameLayout.LayoutParams(0, 0));
	}

	public void setFoucsImage(int resId) {
		mFocusImage = mContext.getResources().getDrawable(resId);
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public void setScaleImageListener(OnScaleImageChangeListener listener) {
		mScaleImageListener = listener;
	}

	/** Watches the focus of every focusable view under root (root included). */
	public void setAllViewChangeFoucs(ViewGroup root) {
		if (root.isFocusable()) {
			root.setOnFocusChangeListener(this);
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				setAllViewChangeFoucs((ViewGroup) child);
			} else if (child.isFocusable()) {
				child.setOnFocusChangeListener(this);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (mFocusInterface != null) {
			mFocusInterface.FoucsEvent(v, hasFocus);
		}
		if (hasFocus) {
			refreshScaleImage(v);
		} else {
			mZoomImage.setImageBitmap(null);
			drawFocus(null, 1);
		}
	}

	/** Shows the picture of view enlarged over it again (its look changed) and the focus around it. */
	public void refreshScaleImage(View view) {
		Bitmap bitmap = mScaleImageListener == null ? null : mScaleImageListener.getViewBitmap(view);
		int[] rect = scaledRect(view, mZoomFrameLayout, SCALE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect[2], rect[3]);
		params.leftMargin = rect[0];
		params.topMargin = rect[1];
		mZoomImage.setLayoutParams(params);
		mZoomImage.setImageBitmap(bitmap);
		drawFocus(view, bitmap == null ? 1 : SCALE);
	}

	/** left, top (in parent's coordinates), width and height of view enlarged by scale about its centre. */
	private static int[] scaledRect(View view, View parent, float scale) {
		int[] at = new int[2];
		int[] parentAt = new int[2];
		view.getLocationInWindow(at);
		parent.getLocationInWindow(parentAt);
		int width = (int) (view.getWidth() * scale);
		int height = (int) (view.getHeight() * scale);
		return new int[] {at[0] - parentAt[0] - (width - view.getWidth()) / 2,
				at[1] - parentAt[1] - (height - view.getHeight()) / 2, width, height};
	}

	/** Draws the focus image around view, enlarged by scale, on the surface (nothing for null). */
	private void drawFocus(View view, float scale) {
		SurfaceHolder holder = mSurfaceView.getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		if (view != null && mFocusImage != null) {
			int[] rect = scaledRect(view, mSurfaceView, scale);
			mFocusImage.setBounds(rect[0] - mOffset, rect[1] - mOffset, rect[0] + rect[2] + mOffset, rect[1] + rect[3] + mOffset);
			mFocusImage.draw(canvas);
		}
		holder.unlockCanvasAndPost(canvas);
	}
}
