/*
 * Lays out buttons left to right, wrapping onto at most two rows and hiding any that would need a
 * third. onMeasure predicts the row count against a fixed resource width to fix the height.
 * onLayout then places the children inside the real width and remembers the first child of the
 * second row for getLeftBottomChild.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

@SuppressWarnings("unused")
public class ButtonsViewGroup extends ViewGroup{
	private View mLeftBottomChild;

	public ButtonsViewGroup(Context context) {
		super(context);
	}
	public ButtonsViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ButtonsViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogUtils.debug("ButtonsViewGroup", "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);
	    // The shared static margin is refreshed from resources on every measure, and onLayout then
	    // reuses that value.
	    VIEW_MARGIN = getResources().getDimensionPixelSize(R.dimen.px5);

        for(int i=0;i<getChildCount();i++){
            View child= getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int row=1;
        int lengthX =0;
        int i = 0, height = 0;
        int vgWidth = getResources().getDimensionPixelSize(R.dimen.px600);
        // Wrapping example with margin 5 and child widths of 250 against a width of 600: lengthX
        // runs 255, 510, then 765, which exceeds 600. lengthX then restarts at 255 for the third
        // child and row becomes 2.
        for (i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
            lengthX += width + VIEW_MARGIN;
            //此处增加onlayout中的换行判断，用于计算所需的高度
            int lengthY = height * row + VIEW_MARGIN
                    * row + VIEW_MARGIN + height;
            if (lengthX > vgWidth) {
                lengthX = width + VIEW_MARGIN ;
                row += 1;
            }
        }
        // The height is capped at two rows and computed from the last child's height. For example,
        // with height 40 and margin 5 it is 40*2 + 5*2 + 5 = 95.
        if(row>2){
        	row = 2;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec
                .makeMeasureSpec(height * row + VIEW_MARGIN
                        * row + VIEW_MARGIN
                        , MeasureSpec.EXACTLY));
    }
	
    private static int VIEW_MARGIN = 5;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		LogUtils.debug("ButtonsViewGroup", "changed = " + changed + " left = " + l + " top = " + t + " right = " + r + " bottom = " + b);
		int row = 0;
        int count = this.getChildCount();
		int width = 0, height = 0;
        int lengthX = 0, lengthY = t;
        int leftBottomViewIndex = 0;
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
			if(child == null){
				continue;
			}
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            // 小于所需要的宽度，需要换行
            lengthX += width + VIEW_MARGIN;
            // Bottom of the child in the current row is margin + row * (height + margin) +
            // height. Its top is that value minus height.
            lengthY = height * row + VIEW_MARGIN
                    * row + VIEW_MARGIN + height;
            // The wrap test uses the actual width r - l. The first child that wraps onto row 1 is
            // recorded; with no wrap the index stays 0.
            if (lengthX > r - l) {
                lengthX = width + VIEW_MARGIN;
                row = row + 1;
                if(row <= 1){
                	leftBottomViewIndex = i;
                }
                lengthY = height * row + VIEW_MARGIN
                        * row + VIEW_MARGIN + height;
            }
            // Children that would go on a third row are given an empty frame and not shown.
            if(row > 1){
            	child.layout(0, 0, 0, 0);
            	continue;
            }
            child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
        }
        // Refreshed on every layout. It is null until the first layout, and also when there are no
        // children.
        mLeftBottomChild = getChildAt(leftBottomViewIndex);
	}
	public View getLeftBottomChild() {
		return mLeftBottomChild;
	}
}
