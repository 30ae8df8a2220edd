/*
 * Backs a bottom-sheet list of strings. Rows are inflated from one layout and bound by
 * ViewHolder.setData, and clicks are passed with the adapter position to a
 * MfwBottomSheetListDialog listener. A single selected index, with -1 for none, decides which row
 * gets the bold font and the selection icon. Each setter that changes the selection, icon
 * visibility or icon resource calls notifyDataSetChanged, so every visible row rebinds. The
 * constructor's rule is a RelativeLayout verb added to every title's layout params to place the
 * text.
 */
package com.calterio.ui.sdk.bottomsheet;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetRecyclerViewAdapter extends RecyclerView.Adapter<BottomSheetRecyclerViewAdapter.ViewHolder> {

    protected List<String> mList = new ArrayList<>();
    /**
     * Selected row index, where -1 selects none. It is never checked against the list size, so an
     * index past the end highlights no row.
     */
    private int currentPostion = -1;

    private MfwBottomSheetListDialog.OnItemClickListener onItemClickListener;
    private boolean showIcon = true;
    private int iconDrawableRes = R.drawable.v8_ic_general_rb_selected;
    /**
     * RelativeLayout verb, such as ALIGN_PARENT_LEFT, applied to the title view of every bound
     * row.
     */
    private int rule = 0;

    /**
     * The default constructor left-aligns titles.
     */
    public BottomSheetRecyclerViewAdapter(){
        this(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public BottomSheetRecyclerViewAdapter(int rule) {
        this.rule = rule;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bottomsheet_list_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_mdd_list_item_layout;
        TextView mddName;
        ImageView iv_filter_selected;

        public ViewHolder(final View itemView) {
            super(itemView);
            rl_mdd_list_item_layout = (RelativeLayout) itemView.findViewById(R.id.rl_mdd_list_item_layout);
            mddName = (TextView) itemView.findViewById(R.id.tv_mdd_list_item_name);
            iv_filter_selected = (ImageView) itemView.findViewById(R.id.iv_filter_selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored if no listener was set; the position can be NO_POSITION (-1) while a
                    // layout is pending.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }

        public void setData(String title) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mddName.getLayoutParams();
            // Applied on every bind. addRule only sets that verb again, so a recycled row keeps
            // the same placement.
            layoutParams.addRule(rule);
            mddName.setLayoutParams(layoutParams);
            // A null or empty title leaves the TextView untouched, so the row shows whatever text
            // it held before.
            if (!TextUtils.isEmpty(title)) {
                mddName.setText(title);
            }
            if(showIcon) {
                // The comparison uses the holder's adapter position. For example, with
                // currentPostion 2 only the third row turns bold and shows the icon.
                if (currentPostion == getAdapterPosition()) {
                    MfwTypefaceUtils.bold(mddName);
                    iv_filter_selected.setVisibility(View.VISIBLE);
                    iv_filter_selected.setImageResource(iconDrawableRes);
                } else {
                    MfwTypefaceUtils.normal(mddName);
                    // INVISIBLE keeps the icon's space, so selected and unselected rows lay out
                    // the same.
                    iv_filter_selected.setVisibility(View.INVISIBLE);
                }
            }else{
                // GONE drops the icon's space, and the typeface is not changed in this branch.
                iv_filter_selected.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新基类列表数据
     */
    public void cleanAndRefreshData(List<String> list) {
        // Resets the selection, replaces the list and refreshes the shown rows.
        currentPostion = -1;
        // Clearing and refilling keeps mList as the same list object. The list argument must not
        // be null, because addAll runs after the clear.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 刷新基类列表数据
     * @param currentPostion 当前选中项, 默认为-1(未选中项)
     */
    public void cleanAndRefreshData(List<String> list, int currentPostion) {
        this.currentPostion = currentPostion;
        cleanAndRefreshData(list);
    }

    /**
     * 重置选中项
     */
    public void resetCurrentPosition(){
        currentPostion = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置选中项并刷新列表
     */
    public void setCurrentPosition(int currentPostion){
        // Any int is stored as given. The whole list rebinds so the old and new rows both update.
        this.currentPostion = currentPostion;
        notifyDataSetChanged();
    }

    public int getCurrentPostion(){
        return currentPostion;
    }

    public void setOnItemClickListener(MfwBottomSheetListDialog.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置是否显示选中图标，为true时，会连带着切换字的Typeface
     */
    public void setShowIcon(boolean showIcon){
        this.showIcon = showIcon;
        notifyDataSetChanged();
    }

    /**
     * 设置选中状态图标res
     */
    public void setIconDrawableRes(@DrawableRes int iconDrawableRes){
        this.iconDrawableRes = iconDrawableRes;
        notifyDataSetChanged();
    }
}
