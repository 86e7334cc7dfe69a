/*
 * A vertical grid for TV focus navigation: children attached to it get the grid as click and focus
 * listener unless they already have one, and focus changes are turned into selection callbacks
 * with a direction. While mFocusUnChange is set, focus changes are only logged. It also offers the
 * same layout-space helpers as the channel list.
 */
package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.VerticalGridView;

public class TvVerticalGridView extends VerticalGridView implements View.OnClickListener, View.OnFocusChangeListener {

	public interface OnItemListener {
		/**
		 *
		 * @param parent
		 * @param itemView
		 * @param position  Item所在位置
		 * @param direction  Item选中时被选中的方向 {@linkplain android.view.View#FOCUS_UP}
		 */
		void onItemSelected(TvVerticalGridView parent, View itemView, int position, int direction);

		void onItemPreSelected(TvVerticalGridView parent, View itemView, int position, int direction);
	}

	private OnItemListener mOnItemListener;
	private boolean mFocusUnChange;

	public TvVerticalGridView(Context context) {
		super(context);
	}

	public TvVerticalGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TvVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	private void init(Context context){
	}

	@Override
	public void onChildAttachedToWindow(View child) {
		// Children that already have their own listeners keep them and so never reach this grid's
		// callbacks.
		if (child.isClickable() && !ViewCompat.hasOnClickListeners(child)) {
			child.setOnClickListener(this);
		}

		if (child.isFocusable()) {
			if (child.getOnFocusChangeListener() == null) {
				child.setOnFocusChangeListener(this);
			}
		}
	}

	public void setOnItemListener(OnItemListener onItemListener){
		mOnItemListener = onItemListener;
	}

	public void setFocusUnChange(boolean unchange){
		mFocusUnChange = unchange;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFocusChange(View itemView, boolean hasFocus) {
		LogUtils.showLog("TvVerticalGridView", "onfocuschange hasfocus:" + hasFocus + ",itemview:" + itemView);
		// When set, no selected state is changed and no callback fires.
		if(mFocusUnChange){
			if(itemView != null && itemView != this){
				Log.i("TvVerticalGridView", "mFocusUnChange focuspostion:" + getSelectedPosition() + ",getChildAdapterPosition:" + getChildPosition(itemView));
			}
			return;
		}
		if (itemView != null && itemView != this) {
			int position = getChildPosition(itemView);
			// -1 means the child has no adapter position yet, typically before layout is done, so
			// the event is dropped.
			if (position == -1) {
				LogUtils.showLog("TvVerticalGridView", "onfocuschange not onlayout done ");
				return;
			}
			itemView.setSelected(hasFocus);

			// Direction compares the grid's selected position with this item: selected 5 and item
			// 3 gives FOCUS_DOWN, item 7 gives FOCUS_UP, and an equal position keeps -1.
			int direction = -1;
			if (getSelectedPosition() > position) {
				direction = View.FOCUS_DOWN;
			} else if (getSelectedPosition() != position) {
				direction = View.FOCUS_UP;
			}
			if (hasFocus) {
				if (mOnItemListener != null) {
					mOnItemListener.onItemSelected(this, itemView, position, direction);
				}
			} else if(mOnItemListener != null && position != getSelectedPosition()) {
				mOnItemListener.onItemPreSelected(this, itemView, position, direction);
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
		LogUtils.error("TvVerticalGridView", "gainFocus=" + gainFocus + " hasFocus=" + hasFocus()
				+ " direction=" + direction);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	public int getItemCount(){
		// 0 when no adapter is set.
		return getAdapter() != null ? getAdapter().getItemCount() : 0;
	}

	/**
	 * 父容器在自身位移不变的情况下（margin不变），最大可用的自由高度=父容器高度-paddingTop-paddingBottom
	 * @return      父容器自由空间高度
	 */
	public int getFullFreeHeight(){
		// Uses screen height, not the view's height, so it is valid before layout.
		int freeHeight = DisplayUtils.getScreenHeight(getContext())
				- getPaddingTop()
				- getPaddingBottom();
		return freeHeight;
	}

	public int getTopSpan() {
		int topSpan = getResources().getDimensionPixelSize(R.dimen.channel_indicator_height)
				+ getResources().getDimensionPixelSize(R.dimen.channel_indicator_margin_top)
				+ getResources().getDimensionPixelSize(R.dimen.channel_list_margin_top);
		return topSpan;
	}

	public int getBottomSpan() {
		int bottomSpan = getResources().getDimensionPixelSize(R.dimen.channel_list_margin_bottom);
		return bottomSpan;
	}
}
