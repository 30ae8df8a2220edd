/*
 * Adds pull-to-refresh and load-more to a ListView through a collapsible header row and a footer
 * row. onTouchEvent resizes the header while the list is at its top and, on release, either starts
 * a refresh or collapses the header. Load-more starts when the footer is tapped or when onScroll
 * sees the last row. The pullRefreshing and pullLoading flags block a second request until the
 * owner calls stopRefresh or stopLoadMore. Scroll callbacks are caught by this view and passed on
 * to any listener the caller set.
 */
package com.calterio.ui.sdk.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;

/**
 * ListView with pull-down refresh and load-more at its end. A header row (position 0) grows while
 * the list, at its top, is pulled down; released past its full height it refreshes. A footer row
 * loads more when tapped or reached. The owner ends either with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Divides the finger's travel, so a 90 pixel drag opens the header by 50 pixels.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final int headerFullHeight = DPIUtil.dip2px(50);
    private LinearLayout headerView;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footerView;
    private IXListViewListener listener;
    private OnScrollListener scrollListener;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerAdded;
    /**
     * -1 means no previous pointer position; it is reset whenever a gesture ends.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText(R.string.xlistview_header_hint_normal);
        headerTime = new TextView(context);
        headerTime.setVisibility(GONE);
        headerView.addView(headerHint);
        headerView.addView(headerTime);
        // Height 0 keeps the header collapsed until setHeaderHeight opens it.
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added before any adapter, so it is always row 0, and not selectable.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight(DPIUtil.dip2px(44));
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
            // Stays hidden until setPullLoadEnable(true).
            footerView.setVisibility(enablePullLoad ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Collapses an open header; pullRefreshing is left as it was.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            // Clearing the flag lets loading start again once it is re-enabled.
            pullLoading = false;
        }
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
        headerTime.setVisibility(VISIBLE);
    }

    /**
     * Opens the header and refreshes as if the user had pulled.
     */
    public void startRefresh() {
        if (!enablePullRefresh || pullRefreshing) {
            return;
        }
        // Opens the header to full height before refreshing, as a completed pull would.
        setHeaderHeight(headerFullHeight);
        beginRefresh();
    }

    public void stopRefresh() {
        // Acts only during a refresh, so extra calls change nothing.
        if (pullRefreshing) {
            pullRefreshing = false;
            headerHint.setText(R.string.xlistview_header_hint_normal);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void beginRefresh() {
        // Set before onRefresh so a nested startRefresh or a pull during the callback is ignored.
        pullRefreshing = true;
        headerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // onScroll calls this on every frame at the end of the list; the flag keeps it to one
        // onLoadMore per load.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footerView.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        // Reads the requested height, so it reflects setHeaderHeight at once, before the next
        // layout.
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Clamped so an upward drag cannot make the height negative.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y, so the header moving the list under the finger does not change the
                // delta.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down starts tracking here, with a delta of 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only at the top, and only when the header is already open (then upward moves
                // shrink it) or the finger moves down.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Example: header at 30 and deltaY 18 gives 30 + 10 = 40.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    headerHint.setText(getHeaderHeight() >= headerFullHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the header row in view while it resizes; returning true stops the list
                    // from scrolling too.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // Covers up, cancel and every other action not handled above.
                lastY = -1;
                if (enablePullRefresh && !pullRefreshing && getHeaderHeight() > 0) {
                    // Released at or past full height, the header snaps to full height and
                    // refreshes; short of it, it collapses.
                    if (getHeaderHeight() >= headerFullHeight) {
                        setHeaderHeight(headerFullHeight);
                        beginRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the footer row loads more.
        if (visibleItemCount > 0 && totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * The owner's side: onRefresh comes from beginRefresh, onLoadMore from startLoadMore, each
     * answered later with stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
