/*
 * Wraps a MfwRecyclerView in the PtrFrameLayout pull-to-refresh frame, with a header that plays
 * the refresh animation and an optional footer for paging. A pull-down only starts when
 * enablePullToRefresh is set and the list is at its top, and it then calls the listener's
 * onRefresh. Each scroll asks the pluggable LoadMoreStrategy whether to page, and sets
 * mPullLoading before calling onLoadMore so later scrolls don't ask again until stopLoadMore
 * clears it. stopRefresh hands over to the header, whose animation callback then calls
 * refreshComplete, while onMeasure and onLayout place the empty view and footer by hand after the
 * frame's own pass.
 */
package com.calterio.ui.sdk.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.core.login.LoginCommon;

import com.calterio.log.Logger;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * Acts as its own header animation listener, so loading-finished, color and position events from
 * MRecyclerHeader come back into this view.
 */
public class RefreshRecycleView extends PtrFrameLayout implements MRecyclerHeader.HeaderAnimationListener{

    private static final float OFFSET_RADIO = 1.8F;
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private static final int SCROLL_DURATION = 400;
    private static final String TAG = "RefreshRecycleView";

    private MRecyclerHeader header;
    /**
     * Off by default, so pull-down refresh does nothing until setPullRefreshEnable(true).
     */
    private boolean enablePullToRefresh = false;
    /**
     * Paging is on by default, but the footer is only built by setPullLoadEnable(true), so until
     * then loads still fire with no footer shown.
     */
    private boolean mEnablePullLoad = true;
    private Context context;
    private MfwRecyclerView mRecyclerView;
    private DefaultEmptyView emptyView;
    /**
     * True from startLoadMore until stopLoadMore; while set, scrolling won't call onLoadMore again
     * and keeps the footer in its loading state.
     */
    private boolean mPullLoading;
    /**
     * Kept so showEmptyView can notify the adapter before swapping the list for the empty view.
     */
    private RecyclerView.Adapter adapter;
    private MRecyclerFooter footerView;
    private OnRefreshAndLoadMoreListener onRefreshAndLoadMoreListener;
    private HeaderPositionChangeListener headerPositionChangeListener;
    /**
     * Built on the first addOnScrollListener; while null, scroll events are not forwarded to
     * anyone.
     */
    private ArrayList<OnScrollListener> refreshOnScrollListeners;
    /**
     * The default strategy pages only once the visible end reaches the end of the content.
     */
    private LoadMoreStrategy loadMoreStrategy=new LoadMoreByBottom();

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (refreshOnScrollListeners == null) {
            refreshOnScrollListeners = new ArrayList<>();
        }

        // No duplicate check is made, so a listener added twice gets each event twice.
        refreshOnScrollListeners.add(listener);
    }

    @Override
    public void animationLoadingComplete() {
        if (LoginCommon.DEBUG) {
            Logger.d("RefreshRecyclerView", "stoprefresh RefreshRecyclerView actionAnimationComplete");
        }
        // Reached once the header finishes its end animation after stopRefresh; refreshComplete
        // lets the frame close the header.
        refreshComplete();
    }

    @Override
    public void autoRefresh(){
        // Posted to the view's message queue, so the parent's auto-refresh runs after the current
        // call returns rather than inside it.
        this.post(new Runnable() {
            @Override
            public void run() {
                RefreshRecycleView.super.autoRefresh();
            }
        });

    }

    public void clearOnscrollListener() {
        if (refreshOnScrollListeners != null) {
            refreshOnScrollListeners.clear();
        }
    }

    /**
     * Builds the empty view once and adds it as a full-size child with MarginLayoutParams, which
     * onLayout later casts to; later calls reuse it.
     */
    public void ensureEmptyView() {
        if (emptyView == null) {
            emptyView = new DefaultEmptyView(context);
            addView(emptyView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public DefaultEmptyView getEmptyView() {
        ensureEmptyView();
        // Merely fetching the empty view hides it each time, so callers must show it via
        // showEmptyView.
        emptyView.setVisibility(GONE);
        return emptyView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public LoadMoreStrategy getLoadMoreStrategy() {
        return loadMoreStrategy;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void headerBackgroundColorChange(String bgColor) {
        // Null or empty strings are ignored; a string that Color.parseColor cannot read makes it
        // throw IllegalArgumentException.
        if (!TextUtils.isEmpty(bgColor)) {
            setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    public RefreshRecycleView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void headerPositionChange(int position, int offset) {
        // Header movement is passed on only when a listener has been set.
        if (headerPositionChangeListener != null) {
            headerPositionChangeListener.headerPositionChange(position, offset);
        }
    }

    public RefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RefreshRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The header, its handler and the list are all created here, so getters such as
     * getRecyclerView only work after a constructor has run.
     */
    protected void initViews(){
        this.context = getContext();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDurationToClose(500);
        setDurationToCloseHeader(1000);
        setKeepHeaderWhenRefresh(true);
        setPullToRefresh(false);
        setRatioOfHeaderHeightToRefresh(1.0f);
        setResistance(1.7f);
        setLoadingMinTime(1000);
        // This second call overrides the 1000 set above, so the header closes in 400 ms.
        setDurationToCloseHeader(400);

        header = new MRecyclerHeader(getContext());
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setHeaderAnimationListener(this);
        setHeaderView(header);
        // Registering the header as a UI handler is what lets it receive the frame's pull and
        // refresh state changes.
        addPtrUIHandler(header);

        // Drags that are mostly sideways don't start a pull-down.
        disableWhenHorizontalMove(true);

        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // canScrollVertically(-1) is false only at the very top; scrolled down even one
                // row, it returns true and the pull is refused.
                return enablePullToRefresh && !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (LoginCommon.DEBUG) {
                    Logger.d(TAG, "onRefreshBegin");
                }
                if (onRefreshAndLoadMoreListener != null) {
                    // With no listener set the refresh still starts, but nothing reloads and only
                    // stopRefresh ends it.
                    onRefreshAndLoadMoreListener.onRefresh();
                }
            }
        });
        mRecyclerView = new MfwRecyclerView(context);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setBackgroundColor(Color.WHITE);
        // Bottom padding of one footer height, with clipToPadding off, lets the last items scroll
        // up above the footer's space.
        mRecyclerView.setPadding(0, 0, 0, MRecyclerFooter.HEIGHT);
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setClipToPadding(false);
        addView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //RecyclerView 滚动状态改变时调用
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (refreshOnScrollListeners != null) {
                    for (OnScrollListener listener : refreshOnScrollListeners) {
                        listener.onScrollStateChanged(recyclerView, newState);
                    }
                }
            }

            //滚动时调用
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Checked on every scroll event; the strategy gets vertical true regardless of the
                // layout manager's axis.
                if (mEnablePullLoad && loadMoreStrategy.load(mRecyclerView, true)) {
                    if (LoginCommon.DEBUG) {
                        Logger.d("ShiGSlid", mPullLoading ? "onScrolled" : "onScrolled触发了上拉加载");
                    }
                    if (!mPullLoading) {
                        startLoadMore();
                        // Once a load starts, the ongoing non-touch (fling) nested scroll is
                        // stopped.
                        mRecyclerView.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                    }
                }
                // The footer is refreshed on every scroll event for as long as a load is in
                // progress.
                if (mPullLoading) {
                    showFootView();
                }
                if (refreshOnScrollListeners != null) {
                    for (OnScrollListener listener : refreshOnScrollListeners) {
                        listener.onScrolled(recyclerView, dx, dy);
                    }
                }
            }
        });
    }

    private void showFootView() {
        if (footerView != null) {
            // Footer is shown only while the visible end is at the content's end (isInBottom with
            // advance false), otherwise hidden.
            if (isInBottom(false)) {
                footerView.setVisibility(VISIBLE);
            } else {
                footerView.setVisibility(GONE);
            }
            // State 2 marks loading; stopLoadMore resets it to 0.
            footerView.setState(2);
        }
    }

    /**
     * Vertically, the end counts as reached when extent times 3/2 (advance) or 2/2 plus offset
     * reaches range: with extent 1000 and range 3000, advance needs offset 1500, otherwise 2000.
     * Horizontally advance is ignored, and neither axis gives false.
     */
    public boolean isInBottom(boolean advance) {
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView != null && recyclerView.getLayoutManager().canScrollVertically()) {
            return (recyclerView.computeVerticalScrollExtent() * (advance ? 3 : 2) / 2 + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange());
        } else if (recyclerView != null && recyclerView.getLayoutManager().canScrollHorizontally()) {
            return (recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset() >= recyclerView.computeHorizontalScrollRange());
        }
        return false;
    }

    private void startLoadMore() {
        // The flag is set before calling the listener so a scroll event fired during onLoadMore
        // can't start a second load.
        mPullLoading = true;
        if (onRefreshAndLoadMoreListener != null) {
            onRefreshAndLoadMoreListener.onLoadMore();
        }
    }

    public boolean isEnablePullLoad() {
        return mEnablePullLoad;
    }

    public boolean isEnablePullToRefresh() {
        return enablePullToRefresh;
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        if (refreshOnScrollListeners != null) {
            refreshOnScrollListeners.remove(listener);
        }
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void setEmptyViewClickListener(final View.OnClickListener onEmptyClickListener) {
        emptyView.setOnClickListener(onEmptyClickListener);
    }

    public void setHeadBackgroundColor(int backgroundColor) {
        header.setNormalHeadBackgroundColor(backgroundColor);
    }

    public void setHeaderPositionChangeListener(HeaderPositionChangeListener headerPositionChangeListener) {
        this.headerPositionChangeListener = headerPositionChangeListener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setLoadMoreStrategy(LoadMoreStrategy loadMoreStrategy) {
        this.loadMoreStrategy = loadMoreStrategy;
    }

    public void setOnRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener onRefreshAndLoadMoreListener) {
        this.onRefreshAndLoadMoreListener = onRefreshAndLoadMoreListener;
    }

    /**
     * Disabling stops onScrolled from starting loads and marks the footer not loadable, but keeps
     * it as a child; the footer is built hidden on first enable.
     */
    public void setPullLoadEnable(boolean enable) {
        if(LoginCommon.DEBUG) {
            Logger.d("RefreshRecyclerView", "setPullLoadEnable mEnablePullLoad==" + enable);
        }
        mEnablePullLoad = enable;
        if (mEnablePullLoad && footerView == null) {
            footerView = new MRecyclerFooter(getContext());
            footerView.setVisibility(GONE);
            addView(footerView);
        }
        if (footerView != null) {
            footerView.loadMoreAble = enable;
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullToRefresh = enable;
        // Hiding the header is only visual; checkCanDoRefresh is what actually refuses the pull.
        header.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPushLoadMore(boolean enable) {
        header.setPushLoadMore(enable);
    }

    public void setRecyclerBackgroundColor(int color) {
        mRecyclerView.setBackgroundColor(color);
    }

    public void showEmptyView(int reason) {
        showEmptyView(reason, null);
    }

    public void showRecycler() {
        if(LoginCommon.DEBUG) {
            Logger.d("Home", "showRecycler");
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void stopLoadMore() {
        // Does nothing unless a load is running, so repeated calls are harmless; otherwise it
        // restores the footer margin, resets its state and hides it.
        if (mPullLoading) {
            mPullLoading = false;
            if (footerView != null) {
                footerView.setBottomMargin(footerView.getOriginBottomMargin());
                footerView.setState(0);
                footerView.setVisibility(GONE);
            }
        }
    }

    public void stopRefresh() {
        if (LoginCommon.DEBUG) {
            Logger.d("RefreshRecyclerView", "stopRefresh");
        }
        // The header animates to its end and calls back animationLoadingComplete, which closes the
        // frame.
        if (header != null) {
            header.endRefresh();
        } else {
            refreshComplete();
        }
    }

    public void showEmptyView(int reason, String tip) {
        showEmptyView(reason, tip, -1);
    }

    /**
     * reason 0 picks the network-error image and any other value the no-data image; the shorter
     * overloads pass -1 for hintForPagetype.
     */
    public void showEmptyView(int reason, String tip, int hintForPagetype) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ensureEmptyView();
        if(LoginCommon.DEBUG) {
            Logger.d("RefreshRecyclerView", "showEmptyView");
        }
        emptyView.setImageType(reason==0 ? DefaultEmptyView.EmptyType.NET_ERR : DefaultEmptyView.EmptyType.NO_DATA, hintForPagetype);
        // An empty tip leaves whatever tip the view already showed.
        if(!TextUtils.isEmpty(tip)) {
            emptyView.setEmptyTip(tip);
        }
        emptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The empty view is measured at exactly the frame's measured size, and only while visible.
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (footerView != null) {
            // The footer spans the width inside horizontal padding and has the fixed
            // MRecyclerFooter.HEIGHT.
            footerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MRecyclerFooter.HEIGHT, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent lays out header and content first; the empty view and footer are then placed
        // on top here.
        super.onLayout(changed, l, t, r, b);
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            // The cast relies on ensureEmptyView having added the view with MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) emptyView.getLayoutParams();
            int left = startX + lp.leftMargin;
            int top = startY + lp.topMargin;
            int right = left + emptyView.getMeasuredWidth();
            int bottom = top + emptyView.getMeasuredHeight();
            emptyView.layout(left, top, right, bottom);
        }
        if (footerView != null) {
            int height = getHeight();
            // Pins the footer to the bottom edge inside the bottom padding, whatever the list's
            // scroll position.
            footerView.layout(startX, height - getPaddingBottom() - footerView.getMeasuredHeight(), startX + footerView.getMeasuredWidth(), height - getPaddingBottom());
        }
    }

    public static class LoadMoreByBottom implements LoadMoreStrategy {
        @Override
        public boolean load(RecyclerView recyclerView, boolean vertical) {
            if (recyclerView != null && recyclerView.getLayoutManager().canScrollVertically()) {
                // extent * 2 / 2 equals extent, so with extent 1000 and range 3000 it fires once
                // offset reaches 2000; the vertical argument is not read.
                return (recyclerView.computeVerticalScrollExtent() * 2 / 2 + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange());
            } else if (recyclerView != null && recyclerView.getLayoutManager().canScrollHorizontally()) {
                return (recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset() >= recyclerView.computeHorizontalScrollRange());
            }
            return false;
        }
    }

    /**
     * Pages when the last visible item is within leftNumber of the adapter's end, instead of
     * waiting for the very bottom.
     */
    public static class LoadMoreByNumber implements LoadMoreStrategy {

        private int leftNumber;

        /**
         * @param leftNumber 剩余个数
         */
        public LoadMoreByNumber(int leftNumber) {
            this.leftNumber = leftNumber;
        }

        @Override
        public boolean load(RecyclerView recyclerView, boolean vertical) {
            // 加载数据位置在倒数leftNumber时
            if (vertical && recyclerView != null && recyclerView.getAdapter() != null) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    // With 20 items, leftNumber 5 and last visible position 16, 20 - 16 = 4 <= 5
                    // gives true; when nothing is visible the position is -1, so an empty list
                    // gives 1.
                    if (totalItemCount - lastVisibleItem <= leftNumber)
                        return true;
                    else
                        return false;
                } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    if (totalItemCount - lastVisibleItem <= leftNumber)
                        return true;
                    else
                        return false;
                }else
                    return !recyclerView.canScrollVertically(1);
            }
            // Horizontal calls, a null list or a missing adapter never trigger a load.
            return false;

        }
    }
    /**
     * Called on each scroll event while paging is enabled; returning true starts a load unless one
     * is already running.
     */
    public static interface LoadMoreStrategy {

        // 返回 true 时触发加载更多
        boolean load(RecyclerView recyclerView, boolean vertical);
    }
    /**
     * onRefresh comes from a pull-down, onLoadMore from the strategy; stopRefresh and stopLoadMore
     * must be called when each finishes.
     */
    public interface OnRefreshAndLoadMoreListener {

        void onLoadMore();

        void onRefresh();
    }
    /**
     * Receives header position and offset changes as reported by MRecyclerHeader.
     */
    public static interface HeaderPositionChangeListener{
        void headerPositionChange(int position,int offset);
    }
    /**
     * Empty default bodies let subclasses override only the callback they need.
     */
    public static abstract class OnScrollListener{

        /**
         * 与RecycleView.OnScrollListener一致的参数
         *
         * @param recyclerView
         * @param newState     updated to this new state
         */
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }


        /**
         * Called after the load check and footer update, with the same arguments the inner list
         * reported.
         */
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    }
}
