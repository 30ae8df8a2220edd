/*
 * Keeps a single adapter-made group view pinned over the top of an ExpandableListView and redraws
 * it for whichever group owns the top row. The header is built lazily from group 0, is not a child
 * of the list, and is laid out and drawn by hand in dispatchDraw. The list listens to its own
 * scrolls and recomputes the header on each scroll and after each layout, then forwards scroll
 * callbacks to any outside listener. The adapter decides per row whether the header is gone, fully
 * shown or being pushed up, and binds it to the group with an alpha.
 */
package com.calterio.ui.sdk.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group at the top pinned over the list; the next
 * group's header pushes it up when it arrives. The header is a group view made by the adapter,
 * which also tells, per row, whether the header shows and binds it.
 */
public class PinnedExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Values the adapter returns from getPinnedHeaderState; any value other than GONE or VISIBLE
     * is handled as pushed up.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * Null when the adapter does not implement the interface, which keeps ensureHeaderView from
     * ever building a header.
     */
    private PinnedExpandableListViewAdapter pinnedAdapter;
    /**
     * One view reused for every group: configurePinnedHeader rebinds it, and it stays out of the
     * child list.
     */
    private View headerView;
    private boolean headerVisible;
    private OnScrollListener scrollListener;

    public PinnedExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through super because the override below only stores outside listeners and would
        // not register this view.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        pinnedAdapter = adapter instanceof PinnedExpandableListViewAdapter ? (PinnedExpandableListViewAdapter) adapter : null;
        // Dropped so the next ensureHeaderView builds the header from the new adapter.
        headerView = null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Kept for forwarding; this view stays the real scroll listener.
        scrollListener = listener;
    }

    private boolean ensureHeaderView() {
        // Needs at least one group because the header is made from group 0, with a null
        // convertView so the adapter creates a fresh view.
        if (headerView == null && pinnedAdapter != null && getExpandableListAdapter().getGroupCount() > 0) {
            headerView = getExpandableListAdapter().getGroupView(0, true, null, this);
            // Measured at once so getMeasuredHeight is valid for the first configureHeaderView.
            measureHeader();
        }
        return headerView != null;
    }

    private void measureHeader() {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // A positive height in the layout params is used exactly; otherwise the header takes its
        // natural height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Matches the list's width, which is 0 before the list is measured; onMeasure measures
        // again.
        headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), heightSpec);
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measures after the list so the header follows a change in the list's width.
        if (headerView != null) {
            measureHeader();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after layout, so the header matches the top row even when no scroll has happened.
        configureHeaderView(getFirstVisiblePosition());
    }

    /**
     * Shows, binds and places the pinned header for the row at the top of the list.
     */
    public void configureHeaderView(int position) {
        // With no children, getChildAt(0) in the pushed-up branch would be null.
        if (!ensureHeaderView() || getChildCount() == 0) {
            headerVisible = false;
            return;
        }
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        // Flat positions that map to no group, such as list header rows, give a negative group.
        if (group < 0) {
            headerVisible = false;
            return;
        }
        int state = pinnedAdapter.getPinnedHeaderState(group, child);
        int height = headerView.getMeasuredHeight();
        if (state == PINNED_HEADER_GONE) {
            headerVisible = false;
        } else if (state == PINNED_HEADER_VISIBLE) {
            pinnedAdapter.configurePinnedHeader(headerView, group, child, 255);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), height);
            headerVisible = true;
        } else {
            // The top row's bottom edge marks where the next group's header begins.
            int bottom = getChildAt(0).getBottom();
            int y = bottom < height ? bottom - height : 0;
            // Example: height 60, bottom 40 gives y = -20, so the header sits 20 pixels up at
            // alpha 255 * 40 / 60 = 170; when the bottom is at 60 or below it, y is 0 and alpha
            // 255. The height check avoids dividing by zero.
            int alpha = height == 0 ? 255 : 255 * (height + y) / height;
            pinnedAdapter.configurePinnedHeader(headerView, group, child, alpha);
            headerView.layout(0, y, headerView.getMeasuredWidth(), height + y);
            headerVisible = true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it covers them, at the position set by its last layout call.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is updated before the outside listener hears of the scroll.
        configureHeaderView(firstVisibleItem);
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface PinnedExpandableListViewAdapter {

        /**
         * PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE, or PINNED_HEADER_PUSHED_UP for the last row of
         * a group, whose header is then pushed up by the next one.
         */
        int getPinnedHeaderState(int groupPosition, int childPosition);

        /**
         * alpha runs from 0 to 255 as computed in configureHeaderView; the adapter binds the
         * header to the given group.
         */
        void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);
    }
}
