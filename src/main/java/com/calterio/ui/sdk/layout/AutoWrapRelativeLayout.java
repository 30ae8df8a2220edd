package com.calterio.ui.sdk.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

/**
 * AutoWrapRelativeLayout，自动换行布局，超出最大行数的子视图不显示。
 */
public class AutoWrapRelativeLayout extends RelativeLayout {

    private int maxLine = Integer.MAX_VALUE;
    private boolean isFold = false;

    private int lineCount = 0;
    private int showChildrenCount = 0;
    private Hashtable<View, Position> map = new Hashtable<View, Position>();
    private int horizonSpace = 0;
    private int verticalSpace = 0;

    private class Position {
        int left;
        int top;
        int right;
        int bottom;
    }

    public AutoWrapRelativeLayout(Context context) {
        super(context);
        init();
    }

    public AutoWrapRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoWrapRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    public boolean isFold() {
        return isFold;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The positions computed in onMeasure override the RelativeLayout placement. Children past
        // showChildrenCount are hidden.
        super.onLayout(changed, l, t, r, b);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Visibility changes only when a child starts or stops fitting, so a pass does not
            // request another one; children that fit again after a resize reappear.
            if (i < showChildrenCount) {
                child.setVisibility(VISIBLE);
                Position position = map.get(child);
                if (position != null) {
                    child.layout(position.left, position.top, position.right, position.bottom);
                }
            } else {
                child.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children first. The wrapping below relies on their measured
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int left = getPaddingLeft();
        // An unspecified width sets no edge, so every child stays on the first line.
        int rightEdge = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();
        int top = getPaddingTop();
        int lineHeight = 0;
        int maxRight = left;

        int childCount = getChildCount();
        lineCount = 0;
        isFold = false;
        showChildrenCount = 0;
        int measuredHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The super call skips children hidden by the last pass, so they are measured here.
            if (child.getVisibility() == GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wraps to a new line, below the tallest child of the line before.
            if (left + childWidth > rightEdge) {
                lineCount++;
                left = getPaddingLeft();
                top += (lineHeight + verticalSpace);
                lineHeight = 0;
            }
            // The first child that would start line maxLine and every child after it are hidden,
            // and isFold records that this happened.
            if (lineCount >= maxLine) {
                isFold = true;
                break;
            }

            showChildrenCount++;
            Position position = new Position();
            position.left = left;
            position.top = top;
            position.right = left + childWidth;
            position.bottom = top + childHeight;
            map.put(child, position);
            left = position.right + horizonSpace;
            lineHeight = Math.max(lineHeight, childHeight);
            maxRight = Math.max(maxRight, position.right);
            measuredHeight = top + lineHeight + getPaddingBottom();
        }
        // The size follows the specs' modes, from the shown children and the padding. With no
        // children shown, the wanted height is 0.
        setMeasuredDimension(resolveSize(maxRight + getPaddingRight(), widthMeasureSpec),
                resolveSize(measuredHeight, heightMeasureSpec));
    }

    /**
     * Takes effect on the next measure pass.
     */
    public void setMaxLineNumber(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setSpace(int horizonSpace, int verticalSpace) {
        this.horizonSpace = horizonSpace;
        this.verticalSpace = verticalSpace;
    }
}
