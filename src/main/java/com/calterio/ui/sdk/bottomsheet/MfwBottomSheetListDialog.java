/*
 * Shows a string list in a Material bottom sheet. Its only content is a vertical RecyclerView,
 * built in initView and driven by BottomSheetRecyclerViewAdapter. Data, selection and item clicks
 * are forwarded to the adapter. The dialog adds scrolling to a newly selected row, a way to set
 * the list height, and its own dismiss callback that fires before the sheet closes. The alignment
 * rule chosen at construction fixes where each row's text sits.
 */
package com.calterio.ui.sdk.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class MfwBottomSheetListDialog extends BottomSheetDialog {
    protected RecyclerView bottomSheetListView;
    /**
     * 文字在屏幕中占据的位置
     */
    public static final int GRIVITY_LEFT = RelativeLayout.ALIGN_PARENT_LEFT; //9
    public static final int GRIVITY_CENTER = RelativeLayout.CENTER_IN_PARENT;//13
    private BottomSheetRecyclerViewAdapter bottomSheetListViewAdapter;
    private OnDismissListener onDismissListener;

    public MfwBottomSheetListDialog(@NonNull Context context) {
        super(context);
        initView(context, GRIVITY_LEFT);
    }

    public MfwBottomSheetListDialog(@NonNull Context context,int theme) {
        super(context, theme);
        initView(context, GRIVITY_LEFT);
    }

    /**
     * @param rule
     * {@link MfwBottomSheetListDialog#GRIVITY_LEFT}
     * {@link MfwBottomSheetListDialog#GRIVITY_CENTER}
     */
    public MfwBottomSheetListDialog(int rule, @NonNull Context context) {
        super(context);
        initView(context, rule);
    }

    /**
     * Like the public constructors without a rule, this one left-aligns the text.
     */
    protected MfwBottomSheetListDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context, GRIVITY_LEFT);
    }

    private void initView(Context context, int rule) {
        // A rule of 0 uses the adapter's no-argument constructor, which applies ALIGN_PARENT_LEFT.
        if (rule == 0) {
            bottomSheetListViewAdapter = new BottomSheetRecyclerViewAdapter();
        } else {
            bottomSheetListViewAdapter = new BottomSheetRecyclerViewAdapter(rule);
        }
        bottomSheetListView = new RecyclerView(context);
        bottomSheetListView.setLayoutManager(new LinearLayoutManager(context));//这里用线性显示 类似于listview
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list fills the sheet's width and wraps its content in height until
        // setBottomSheetListViewHeight replaces the height.
        setContentView(bottomSheetListView, layoutParams);
        bottomSheetListView.setAdapter(bottomSheetListViewAdapter);
    }

    @Override
    public void dismiss() {
        // The callback runs while the sheet is still showing, before super.dismiss(). This is the
        // nested OnDismissListener type, not the one Dialog defines.
        if (null != onDismissListener)
            onDismissListener.onDismiss();
        super.dismiss();
    }


    /**
     * 刷新基类列表数据
     */
    public void refreshListData(List<String> str) {
        bottomSheetListViewAdapter.cleanAndRefreshData(str);
    }
    /**
     * 刷新基类列表数据
     */
    public void refreshListData(List<String> str,int currentPosition) {
        bottomSheetListViewAdapter.cleanAndRefreshData(str,currentPosition);
    }

    /**
     * 重置选中项
     */
    public void resetSelectedPosition() {
        bottomSheetListViewAdapter.resetCurrentPosition();
    }

    /**
     * 设置选中项，并滚动到该位置
     */
    public void setSelectedPosition(int currentPostion) {
        // Selecting the index that is already selected does nothing, not even a scroll.
        if (currentPostion == bottomSheetListViewAdapter.getCurrentPostion())
            return;
        bottomSheetListViewAdapter.setCurrentPosition(currentPostion);
        // A negative index such as -1 still goes to the adapter and clears the highlight, but the
        // scroll target becomes row 0.
        if (currentPostion <= 0) {
            currentPostion = 0;
        }
        bottomSheetListView.smoothScrollToPosition(currentPostion);
    }

    /**
     * 设置bottomsheet高度
     */
    public void setBottomSheetListViewHeight(int height) {
        // The params are the ones attached by setContentView in initView, so only their height
        // changes here.
        ViewGroup.LayoutParams layoutParams = bottomSheetListView.getLayoutParams();
        layoutParams.height = height;
        bottomSheetListView.setLayoutParams(layoutParams);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        bottomSheetListViewAdapter.setOnItemClickListener(onItemClickListener);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
