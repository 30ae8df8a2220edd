/*
 * Lays out children in a grid of `column` columns, filled left to right and row by row. onMeasure
 * measures every child, counts the rows and sizes the container from the last child's cell unless
 * a spec is EXACTLY. onLayout then places each child by its index, using the child's own measured
 * size plus its left and top margins. column must be at least 1, since both passes divide by it.
 */
package com.calterio.im.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CouponLayout extends ViewGroup {

	/**
	 * Number of grid columns, read by both onMeasure and onLayout, so set it before the next
	 * measure pass.
	 */
	private int column = 1;

	private int row = 0;
	
	public CouponLayout(Context context) {
		super(context);
	}

	public CouponLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CouponLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// The index picks the cell. With 3 columns, child 4 sits in column 4 % 3 = 1 and row 4
			// / 3 = 1, so it starts one child width right and one child height down.
			int ml = i % column * width + params.leftMargin;
			int mt = (i / column) * height + params.topMargin;
			int mr = ml + width;
			int mb = mt + height;
			child.layout(ml, mt, mr, mb);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int count = this.getChildCount();
		// Rounds up: 5 children in 2 columns give 2 + 1 = 3 rows, and no children give 0 rows and
		// a 0 height when not EXACTLY.
		row = (count / column) + (count % column == 0 ? 0 : 1);
		MarginLayoutParams lp;
		int cellWidth = 0;
		int cellHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			lp = (MarginLayoutParams) child.getLayoutParams();
			// available width split evenly across the columns
			int childWidth = (sizeWidth - lp.leftMargin * (column + 1) - this.getPaddingLeft() - this.getPaddingRight()) / column;
			// Only the last child's values survive the loop. With width 720, leftMargin 10, 2
			// columns and no padding, a cell is (720 - 30) / 2 = 345.
			cellWidth = childWidth;
			cellHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		}
		int actualSizeWidth = 0;
		int actualSizeHeight = 0;
		if (widthMode == MeasureSpec.EXACTLY) {
			actualSizeWidth = sizeWidth; 
		} else {
			actualSizeWidth = cellWidth * column;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			actualSizeHeight = sizeHeight; 
		} else {
			actualSizeHeight = cellHeight * row;
		}
		setMeasuredDimension(actualSizeWidth, actualSizeHeight);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}
}
