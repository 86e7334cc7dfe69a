/*
 * Combines a looping poster view with a row of radio-button indicators and title and description
 * text. setAdapter builds one indicator button per adapter item, registers this view for
 * data-change callbacks and hands the adapter to the inner poster. Each loop change checks the
 * matching button and, when the adapter is a Descriptor, fills the title and content text. Gaining
 * focus stops auto-advance, makes the poster background opaque, starts a title marquee where the
 * device supports it, and forwards to an optional animation executor.
 */
package com.lanvezo.ott.ui.view.loopposter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.loopposter.listener.NotifyDataChangedListener;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopChangeListener;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopPosterFocusedAnimationExecutor;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

public class LoopPosterWithIndicator extends BestvLinearLayout implements NotifyDataChangedListener, OnLoopChangeListener {

	private TextView mTvTitle;
	private TextView mTvContent;
	private RadioGroup loopIndex;
	private LoopPosterImpl mLoopPosterImpl;
	/**
	 * Kept so notifyDataChangedListener can rebuild the indicators in the style chosen by the last
	 * setAdapter call.
	 */
	private int mIndicatorStyle;

	public LoopPosterWithIndicator(Context context) {
		super(context);
		init();
	}

	public LoopPosterWithIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public LoopPosterWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * All three constructors run this; the inner poster is created in code, fills the layout's
	 * image holder, and reports its loop changes back to this view.
	 */
	private void init() {
		View.inflate(getContext(), R.layout.single_poster, this);
		setFocusable(true);
		setFocusableInTouchMode(false);
		loopIndex = findViewById(R.id.index);
		mTvTitle = findViewById(R.id.poster_title);
		mTvContent = findViewById(R.id.poster_description);
		mTvContent.setLines(2);
		mTvContent.setEllipsize(TextUtils.TruncateAt.END);
		mLoopPosterImpl = new LoopPosterImpl(getContext());
        ((FrameLayout) findViewById(R.id.single_poster_img_holder)).addView(mLoopPosterImpl,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLoopPosterImpl.setOnLoopChangeListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setAdapter(LoopPoster.BaseLoopPosterAdapter adapter) {
		// Style 1 has no case of its own in initIndicator, so the default gives dot indicators.
		setAdapter(adapter, 1);
	}

	public void setAdapter(LoopPoster.BaseLoopPosterAdapter adapter, int indicatorStyle) {
		mIndicatorStyle = indicatorStyle;
		// The adapter size is read before the adapter reaches the poster, so a null adapter throws
		// here.
		initIndicator(indicatorStyle, adapter.size());
		adapter.setNotifyDataChangedListener(this);
		mLoopPosterImpl.setAdapter(adapter);
	}

	// Style 2 draws line indicators, anything else draws dots.
	private void initIndicator(int indicatorStyle, int size) {
		// With a size of zero nothing is rebuilt, so the buttons from the previous adapter stay in
		// place.
		if (size >= 1) {
			checkIndicatorView(size);
			switch (indicatorStyle) {
			case 2:
				initLineIndicator(size);
				break;
			default:
				initDotIndicator(size);
				break;
			}
		}
	}

	private void initDotIndicator(int size) {
		Resources resources = getContext().getResources();
		// Dots are px12 squares; every dot but the first first gets a px16 left margin.
		int margin = resources.getDimensionPixelOffset(R.dimen.px16);
		int dotSize = resources.getDimensionPixelOffset(R.dimen.px12);
		for (int index = 0; index < size; index++) {
			RadioButton radioButton = (RadioButton) loopIndex.getChildAt(index);
			if (radioButton != null) {
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(dotSize, dotSize);
				if (index != 0) {
					layoutParams.setMargins(margin, 0, 0, 0);
				}
				radioButton.setButtonDrawable(R.drawable.loop_dot_index_selector);
				radioButton.setLayoutParams(layoutParams);
			}
		}
		// This second pass sets the left margin of every child after the first to px12, so the gap
		// actually laid out is px12 rather than px16.
		for (int index = 1; index < loopIndex.getChildCount(); index++) {
			((RadioGroup.LayoutParams) loopIndex.getChildAt(index).getLayoutParams()).leftMargin = getResources()
					.getDimensionPixelOffset(R.dimen.px12);
		}
	}

	private void initLineIndicator(int size) {
		// A width of zero means the group has not been laid out yet. A one-shot layout listener
		// waits for a non-zero width, removes itself and reruns with the same count.
		if (loopIndex.getWidth() == 0) {
			final int count = size;
			loopIndex.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
						int oldTop, int oldRight, int oldBottom) {
					if (right - left > 0) {
						v.removeOnLayoutChangeListener(this);
						initLineIndicator(count);
					}
				}
			});
			return;
		}
		Resources resources = getContext().getResources();
		int marginLeft = resources.getDimensionPixelSize(R.dimen.px4);
		int marginTop = resources.getDimensionPixelSize(R.dimen.px4);
		int space = resources.getDimensionPixelSize(R.dimen.px4);
		// The width left after both side margins and the gaps between bars is shared equally. For
		// example, with a width of 400 and px4 at 4 px, five bars get (400 - 8 - 16) / 5 = 75.2,
		// truncated to 75.
		int barWidth = (int) (((float) (loopIndex.getWidth() - marginLeft * 2 - (size - 1) * space)) / size);
		int barHeight = resources.getDimensionPixelSize(R.dimen.px4);
		for (int index = 0; index < size; index++) {
			RadioButton radioButton = (RadioButton) loopIndex.getChildAt(index);
			if (radioButton != null) {
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(barWidth, barHeight);
				if (index != 0) {
					layoutParams.setMargins(space, marginTop, 0, 0);
				} else {
					layoutParams.setMargins(0, marginTop, 0, 0);
				}
				// The transparent button drawable hides the radio circle, so only the background
				// selector draws the bar.
				radioButton.setButtonDrawable(R.drawable.transparent);
				radioButton.setBackgroundResource(R.drawable.loop_line_index_selector);
				radioButton.setLayoutParams(layoutParams);
			}
		}
	}

	private void checkIndicatorView(int size) {
		if (size > 0) {
			loopIndex.setVisibility(View.VISIBLE);
		} else {
			loopIndex.setVisibility(View.INVISIBLE);
		}
		// Because every child is removed first, getChildAt returns null for each index and all
		// buttons are created fresh. They are not focusable, so focus stays on this view.
		loopIndex.removeAllViews();
		int i;
		for (i = 0; i < size; i++) {
			RadioButton radio = (RadioButton) loopIndex.getChildAt(i);
			if (radio == null) {
				radio = new RadioButton(getContext());
				radio.setFocusable(false);
				radio.setFocusableInTouchMode(false);
				loopIndex.addView(radio);
			}
		}
		for (; i < loopIndex.getChildCount(); i++) {
			loopIndex.removeViewAt(i);
		}
	}

	@Override
	public void onLoopChange(int position) {
		// Checking one button in the RadioGroup unchecks the others; a position past the child
		// count is skipped.
		if (loopIndex.getChildAt(position) != null) {
			((RadioButton) loopIndex.getChildAt(position)).setChecked(true);
		}
		LoopPoster.BaseLoopPosterAdapter adatper = mLoopPosterImpl.getAdapter();
		if (adatper instanceof Descriptor) {
			String title = ((Descriptor) adatper).getTitleText(position);
			// Null or empty text clears the view, so the previous poster's text does not stay on
			// screen.
			if (mTvTitle != null && !TextUtils.isEmpty(title)) {
				mTvTitle.setText(title);
			} else {
				mTvTitle.setText("");
			}
			String content = ((Descriptor) adatper).getContentText(position);
			if (mTvContent != null && !TextUtils.isEmpty(content)) {
				mTvContent.setText(content);
			} else {
				mTvContent.setText("");
			}
		}
		// Code that holds this view can read the current item through getTag().
		setTag(adatper.getItem(position));
	}

	public int getDefaultWidth() {
		return getResources().getDimensionPixelSize(R.dimen.px424);
	}

	public int getDefaultHeight() {
		return getResources().getDimensionPixelSize(R.dimen.px796);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Auto-advance pauses while this view is focused and resumes when focus leaves.
		if (gainFocus) {
			mLoopPosterImpl.setAutoChangePoster(false);
			mLoopPosterImpl.setBackgroundColor(getContext().getResources().getColor(R.color.poster_bg_color_opaque));
		} else {
			mLoopPosterImpl.setAutoChangePoster(true);
			mLoopPosterImpl.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		}
		if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
			if (mTvTitle != null) {
				if (gainFocus) {
					mTvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					// A repeat limit of -1 makes the marquee repeat indefinitely, and the selected
					// state is what lets it run.
					mTvTitle.setMarqueeRepeatLimit(-1);
					mTvTitle.setSelected(true);
				} else {
					mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
					mTvTitle.setMarqueeRepeatLimit(0);
					mTvTitle.setSelected(false);
				}
			}
		}
		if (mOnLoopPosterFocusedAnimationExecutor != null)
			mOnLoopPosterFocusedAnimationExecutor.executeFocusedViewAnimation(this, gainFocus);
	}

	private OnLoopPosterFocusedAnimationExecutor mOnLoopPosterFocusedAnimationExecutor;

	public void setOnLoopPosterFocusedAnimationExcutor(
			OnLoopPosterFocusedAnimationExecutor onLoopPosterFocusedAnimationExecutor) {
		this.mOnLoopPosterFocusedAnimationExecutor = onLoopPosterFocusedAnimationExecutor;
	}

	@Override
	public void notifyDataChangedListener() {
		// This is the adapter's callback. It rebuilds the indicators from the new size in the
		// stored style and does nothing before an adapter is set.
		if (mLoopPosterImpl.getAdapter() != null)
			initIndicator(mIndicatorStyle, mLoopPosterImpl.getAdapter().size());
	}

	public void setAnimType(int type) {
		if (mLoopPosterImpl != null)
			mLoopPosterImpl.setAnimType(type);
	}

	public void setContentTextSize(int size) {
		if (mTvContent != null)
			mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Removes the indicator buttons and clears the poster. Indicators come back only through
	 * setAdapter or a later data-change callback.
	 */
	public void clear() {
		if (loopIndex != null)
			loopIndex.removeAllViews();
		if (mLoopPosterImpl != null)
			mLoopPosterImpl.clear();
	}

	/**
	 * Adapters that implement this supply per-position title and content text; with any other
	 * adapter the text views are left as they are.
	 */
	public interface Descriptor {
		String getTitleText(int index);

		String getContentText(int index);
	}

}
