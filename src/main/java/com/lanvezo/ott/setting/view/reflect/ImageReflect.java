package com.lanvezo.ott.setting.view.reflect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;

/**
 * The reflections under the settings tiles: a picture of a view, and its lower part mirrored and
 * fading out.
 */
public class ImageReflect {

	/** Part of the picture's height that the reflection shows. */
	private static final float REFLECT_PART = 0.25f;

	/** The view drawn at its measured size (laid out first if it has none yet), or null when it has no size. */
	public static Bitmap convertViewToBitmap(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The lower part of the picture mirrored, gap pixels below a transparent top, fading to
	 * nothing; null for no picture.
	 */
	public static Bitmap createCutReflectedImage(Bitmap original, int gap) {
		if (original == null) {
			return null;
		}
		int width = original.getWidth();
		int height = (int) (original.getHeight() * REFLECT_PART);
		if (height <= 0) {
			return null;
		}
		Matrix mirror = new Matrix();
		mirror.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(original, 0, original.getHeight() - height, width, height, mirror, false);
		Bitmap result = Bitmap.createBitmap(width, height + gap, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(reflection, 0, gap, null);
		Paint fade = new Paint();
		fade.setShader(new LinearGradient(0, gap, 0, height + gap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, gap, width, height + gap, fade);
		return result;
	}
}
