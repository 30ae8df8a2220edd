package com.calterio.im.sdk.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A vertical list with a pull-to-refresh header above its items and an optional load-more footer below them. The
 * adapter set is wrapped: position 0 is the header, so an item's position in the list is its adapter position plus
 * one. Pulling the top of the list down past the header's height and letting go refreshes until stopRefresh().
 */
public class RefreshLoadRecyclerView extends RecyclerView implements IRefreshListener, ILoadMoreListener {

    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE + 1;

    private final WrapAdapter mWrapAdapter = new WrapAdapter();
    private Adapter mAdapter;
    private final FrameLayout mRefreshHeader;
    private final FrameLayout mLoadMoreFooter;
    private IRefreshViewCreater mRefreshCreater;
    private IRefreshCallback mRefreshCallback;
    private ILoadMoreCallback mLoadMoreCallback;
    private int mRefreshHeight;
    private int mRefreshStatus = IRefreshViewCreater.REFRESH_STATUS_NORMAL;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private float mLastY = -1;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    public RefreshLoadRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshLoadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        mRefreshHeader = new FrameLayout(context);
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mLoadMoreFooter = new FrameLayout(context);
        mLoadMoreFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setLoadMoreCreater(new DefaultLoadMoreCreater());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && hasFooter() && !mLoading && mLoadMoreCallback != null
                        && !canScrollVertically(1)) {
                    mLoading = true;
                    mLoadMoreCallback.onLoadMoreRequested();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter == null ? null : mWrapAdapter);
    }

    public void notifyDataSetChanged() {
        mWrapAdapter.notifyDataSetChanged();
    }

    public void setOnRefreshListener(IRefreshCallback callback) {
        mRefreshCallback = callback;
    }

    @Override
    public void setRefreshCreater(IRefreshViewCreater creater) {
        mRefreshCreater = creater;
        mRefreshHeader.removeAllViews();
        View view = creater.getRefreshView(getContext(), mRefreshHeader);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mRefreshHeight = view.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mRefreshHeight, android.view.Gravity.BOTTOM);
        mRefreshHeader.addView(view, params);
    }

    @Override
    public void stopRefresh() {
        if (mRefreshStatus == IRefreshViewCreater.REFRESH_STATUS_NORMAL && headerHeight() == 0) {
            return;
        }
        mRefreshStatus = IRefreshViewCreater.REFRESH_STATUS_NORMAL;
        setHeaderHeight(0);
        if (mRefreshCreater != null) {
            mRefreshCreater.onStopRefresh();
        }
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshStatus == IRefreshViewCreater.REFRESH_STATUS_REFRESHING;
    }

    @Override
    public void setOnLoadMoreListener(ILoadMoreCallback callback) {
        mLoadMoreCallback = callback;
    }

    @Override
    public void setLoadMoreCreater(ILoadMoreViewCreater creater) {
        mLoadMoreFooter.removeAllViews();
        mLoadMoreFooter.addView(creater.getLoadMoreView(getContext(), mLoadMoreFooter));
    }

    @Override
    public void stopLoad() {
        mLoading = false;
    }

    @Override
    public void setLoadMoreEnble(boolean enble) {
        if (mLoadMoreEnable != enble) {
            mLoadMoreEnable = enble;
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mRefreshCreater == null || mRefreshCallback == null || isRefreshing()) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY == -1 ? 0 : e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (headerAtTop() && (dy > 0 || headerHeight() > 0)) {
                    // the header follows the finger at half its speed
                    setHeaderHeight(Math.max(0, headerHeight() + (int) (dy / 2)));
                    mRefreshStatus = headerHeight() >= mRefreshHeight
                            ? IRefreshViewCreater.REFRESH_STATUS_LOOSEN_REFRESHING
                            : IRefreshViewCreater.REFRESH_STATUS_PULL_DOWN_REFRESH;
                    mRefreshCreater.onPull(headerHeight(), mRefreshHeight, mRefreshStatus);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mRefreshStatus == IRefreshViewCreater.REFRESH_STATUS_LOOSEN_REFRESHING) {
                    mRefreshStatus = IRefreshViewCreater.REFRESH_STATUS_REFRESHING;
                    setHeaderHeight(mRefreshHeight);
                    mRefreshCreater.onRefreshing();
                    mRefreshCallback.onRefresh();
                    return true;
                } else if (headerHeight() > 0) {
                    stopRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Whether the list shows its top: the header is its first child, at the top edge. canScrollVertically(-1) can't
     * tell, as it counts the header, 0 high while not pulled, as an item above the first visible one.
     */
    private boolean headerAtTop() {
        return getChildCount() > 0 && getChildAt(0) == mRefreshHeader && mRefreshHeader.getTop() >= getPaddingTop();
    }

    private int headerHeight() {
        return mRefreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mRefreshHeader.getLayoutParams();
        params.height = height;
        mRefreshHeader.setLayoutParams(params);
    }

    private boolean hasFooter() {
        return mLoadMoreEnable;
    }

    /** The set adapter's items between the header (position 0) and the footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private boolean isSpecial(int position) {
            return position == 0 || (hasFooter() && position == getItemCount() - 1);
        }

        @Override
        public int getItemCount() {
            return (mAdapter == null ? 0 : mAdapter.getItemCount()) + 1 + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            return isSpecial(position) ? TYPE_LOAD_MORE : mAdapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return isSpecial(position) ? NO_ID : mAdapter.getItemId(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH || viewType == TYPE_LOAD_MORE) {
                View view = viewType == TYPE_REFRESH ? mRefreshHeader : mLoadMoreFooter;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new ViewHolder(view) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!isSpecial(position)) {
                mAdapter.onBindViewHolder(holder, position - 1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!isSpecial(position)) {
                mAdapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            AdapterUtils.onAttachedToRecyclerView(mAdapter, recyclerView, new AdapterUtils.SpanSizeCallback() {
                @Override
                public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup,
                                       int position) {
                    return isSpecial(position) ? layoutManager.getSpanCount() : oldLookup.getSpanSize(position - 1);
                }
            });
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            int position = holder.getLayoutPosition();
            if (isSpecial(position)) {
                AdapterUtils.setFullSpan(holder);
                return;
            }
            mAdapter.onViewAttachedToWindow(holder);
            if (mAdapter instanceof IViewAttachedToWindow) {
                ((IViewAttachedToWindow) mAdapter).onViewAttachedToWindow(holder, position - 1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (holder.itemView != mRefreshHeader && holder.itemView != mLoadMoreFooter) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (holder.itemView != mRefreshHeader && holder.itemView != mLoadMoreFooter) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }
}
