/*
 * Wraps a RecyclerView in a pull-to-refresh frame that has a header above it and a load-more
 * footer below it. init reads two XML flags, builds the header, list and footer, and installs a
 * PtrHandler2. That handler allows refresh only when pullRefreshEnable is set and the list is at
 * its top, and load-more only when pullLoadEnable is set and the list is at its bottom. Scroll
 * events from the list are passed on to each entry of scrollListeners when that list exists. An
 * optional DefaultEmptyView is created on demand, then measured and laid out over the whole frame
 * after the parent's own pass.
 */
package com.calterio.component.common.ptr.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.component.common.R;
import com.calterio.component.common.ptr.PtrFrameLayout;
import com.calterio.component.common.ptr.PtrHandler2;
import com.calterio.component.common.view.DefaultEmptyView;
import com.calterio.component.common.view.MfwRecyclerView;

import java.util.ArrayList;

import anim.HeaderAnimationListener;

public class RefreshRecycleView extends PtrFrameLayout implements HeaderAnimationListener {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private MRecyclerHeader headerView;
    private MRecyclerFooter footerView;
    /**
     * Off by default, so checkCanDoRefresh refuses every pull until setPullRefreshEnable(true) is
     * called.
     */
    private boolean pullRefreshEnable = false;
    /**
     * On by default and checked in checkCanDoLoadMore, so load-more works at the list bottom
     * unless it is turned off.
     */
    private boolean pullLoadEnable = true;
    /**
     * Set to true by the first loadMore callback; only setPullLoading can set it back to false.
     */
    private boolean pullLoading;
    /**
     * While false, onInterceptTouchEvent takes every event, so the list and other children get no
     * touches.
     */
    public boolean touchEnabled = true;
    private Context context;
    private DefaultEmptyView emptyView;
    private boolean reduceOverdraw = false;
    private boolean subtractStatusHeight = false;
    /**
     * May be null; both forwarding callbacks in init check for null before looping.
     */
    private ArrayList<RecyclerScrollListener> scrollListeners;

    private void markPullLoading() {
        pullLoading = true;
    }

    public void clearScrollListeners() {
        if (scrollListeners!=null) {
            scrollListeners.clear();
        }
    }

    /**
     * Called from init, which runs inside the constructor, so an override runs before any field
     * initializers of a subclass.
     */
    protected RecyclerView createRecyclerView(Context context) {
        return new MfwRecyclerView(context);
    }

    @Override
    public void onAnimationProgress(int totalDragDistance, int currentMoveDistance, boolean pulling) {
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void animationLoadingComplete() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping listeners on detach keeps this view from holding them after it leaves the
        // window.
        clearScrollListeners();
    }

    /**
     * The methods have empty bodies, so a subclass overrides only the callback it needs.
     */
    public static abstract class RecyclerScrollListener {

        public void onScrolled2(RecyclerView recyclerView, int dx, int dy) {

        }

        public void onScrollStateChanged2(RecyclerView recyclerView, int newState) {

        }
    }

    public interface LoadMoreStrategy {
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Hides the empty view on every call, so a caller must make it visible again to show it.
     */
    public DefaultEmptyView getEmptyView() {
        ensureEmptyView();
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void ensureEmptyView() {
        if (emptyView == null) {
            emptyView = new DefaultEmptyView(context);
            // onLayout casts this view's params to MarginLayoutParams, so the params must be of
            // that type; -1 is MATCH_PARENT in both directions.
            ViewGroup.LayoutParams lp = new MarginLayoutParams(-1, -1);
            addView(emptyView, lp);
        }
    }

    public RefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Runs from both constructors and reads attributes first, because subtractStatusHeight sets
     * the header height and reduceOverdraw decides whether the list gets a background.
     */
    protected void init(AttributeSet attrs) {
        context = getContext();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mfw_refresh_recycler_view);
            reduceOverdraw = typedArray.getBoolean(R.styleable.mfw_refresh_recycler_view_reduce_overdraw, false);
            subtractStatusHeight = typedArray.getBoolean(R.styleable.mfw_refresh_recycler_view_subtract_status_height, false);
            typedArray.recycle();
        }

        setDurationToClose(200);
        setKeepHeaderWhenRefresh(true);
        setPullToRefresh(false);
        setRatioOfHeaderHeightToRefresh(1f);
        setResistance(1.2f);

        setLoadingMinTime(500);
        // This second call sets the close duration to 600 after the earlier 200, so 600 is the
        // value that stays.
        setDurationToClose(600);
        headerView = new MRecyclerHeader(getContext());
        headerView.setLayoutParams(new LayoutParams(-1, MRecyclerHeader.getLoadingHeight(subtractStatusHeight)));
        headerView.setHeaderAnimationListener(this);
        setHeaderView(headerView);
        addPtrUIHandler(headerView);

        disableWhenHorizontalMove(true);
        setOverScroll(false);

        recyclerView = createRecyclerView(this.context);
        // Turns off the platform edge glow, so the list shows no overscroll effect at its ends.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (!reduceOverdraw) {
            recyclerView.setBackgroundColor(Color.WHITE);
        }
        // With child and padding clipping off, items may draw into the list's padding area.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));

        footerView = new MRecyclerFooter(getContext());
        footerView.setLayoutParams(new LayoutParams(-1, MRecyclerFooter.footerHeight));
        setFooterView(footerView);
        addPtrUIHandler(footerView);

        // Passes both scroll callbacks on, in list order, to the registered RecyclerScrollListener
        // objects.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListeners != null) {
                    for (RecyclerScrollListener rsl: scrollListeners) {
                        rsl.onScrollStateChanged2(recyclerView, newState);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListeners != null) {
                    for (RecyclerScrollListener rsl: scrollListeners) {
                        rsl.onScrolled2(recyclerView, dx, dy);
                    }
                }
            }
        });
        setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // canScrollVertically(1) is false once the list cannot move down any further,
                // which means it is at its bottom or too short to scroll.
                return pullLoadEnable && !recyclerView.canScrollVertically(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false when the list is at its top.
                return pullRefreshEnable && !recyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void loadMore(PtrFrameLayout frame) {
                // Repeated loadMore calls while a load is pending leave the flag unchanged.
                if (!pullLoading) {
                    markPullLoading();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the children, so the events are handled by this
        // layout instead.
        if (!touchEnabled)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The parent places the header, list and footer first; the empty view is then placed at
        // the top-left padding plus its margins, and only while it is not GONE.
        super.onLayout(changed, left, top, right, bottom);
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        final DefaultEmptyView emptyView = this.emptyView;
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            MarginLayoutParams mlp = (MarginLayoutParams) emptyView.getLayoutParams();
            childLeft += mlp.leftMargin;
            childTop += mlp.topMargin;
            emptyView.layout(childLeft, childTop, childLeft + emptyView.getMeasuredWidth(), childTop + emptyView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the empty view to exactly the frame's measured width and height, so it covers the
        // list.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final DefaultEmptyView emptyView = this.emptyView;
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            emptyView.measure(widthSpec, heightSpec);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setEmptyViewClickListener(OnClickListener listener) {
        ensureEmptyView();
        emptyView.setOnClickListener(listener);
    }

    public void setFooterBackgroundColor(int color) {
        if (footerView != null) {
            footerView.setBackgroundColor(color);
        }
    }

    public void setFooterText(String text) {
        // Applies the current pullLoadEnable to the frame again before the footer text changes.
        setEnableLoadMore(pullLoadEnable);
        footerView.setFooterText(text);
    }

    public void setHeadBackgroundColor(int color) {
        headerView.setBackgroundColor(color);
    }

    public void setHeaderPositionChangeListener(RefreshRecycleView.HeaderPositionChangeListener listener) {
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animation) {
        recyclerView.setItemAnimator(animation);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setLoadMoreStrategy(RefreshRecycleView.LoadMoreStrategy strategy) {
    }

    public void setOnRefreshAndLoadMoreListener(RefreshRecycleView.OnRefreshAndLoadMoreListener listener) {
    }

    public void setOnRefreshPreStartListener(RefreshRecycleView.OnRefreshPreStartListener listener) {
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        setEnableLoadMore(enable);
        // INVISIBLE rather than GONE, so the footer keeps its layout space while hidden.
        footerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoading(boolean loading) {
        pullLoading = loading;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Keeps the local flag and the frame's own switch in step; checkCanDoRefresh reads the
        // local flag.
        setEnableRefresh(enable);
    }

    @Deprecated
    public void setPushLoadMore(boolean loadMore) {
    }

    public void setRecyclerBackgroundColor(int color) {
        recyclerView.setBackgroundColor(color);
    }

    public interface HeaderPositionChangeListener {
    }

    public interface OnRefreshAndLoadMoreListener {
    }

    public interface OnRefreshPreStartListener {
    }

    public RefreshRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

}
