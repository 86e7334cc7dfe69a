package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lanvezo.ott.weather.R;

/**
 * The focusable bottom bar under the city strip: the manage-cities slot (slot 0) and the three
 * city slots, the marked slot framed while the bar has the focus.
 */
public class BesMainBottomView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int slot = 0;
	private int itemCount = 0;

	public BesMainBottomView(Context context) {
		super(context);
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 28);
	}

	/** The number of stored cities; the slots of the cities beside the manage slot are divided. */
	public void setItemCount(int count) {
		itemCount = count;
		invalidate();
	}

	/** Marks slot 0 (manage cities) to 3. */
	public void moveto(int slot) {
		this.slot = slot;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slotWidth = getWidth() / 4f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawText(getContext().getString(R.string.citychangemanage), slotWidth / 6, getHeight() / 2f, paint);
		for (int i = 1; i <= Math.min(itemCount, 3); i++) {
			canvas.drawLine(slotWidth * i, getHeight() / 4f, slotWidth * i, getHeight() * 3 / 4f, paint);
		}
		if (isFocused()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(0xffffb300);
			canvas.drawRect(slotWidth * slot + 2, 2, slotWidth * (slot + 1) - 2, getHeight() - 2, paint);
		}
	}
}
