/*
 * Supplies the horizontal row of emoji group tabs. Each row shows a Group's name, shows a flag
 * when the group is marked new, and has a separator line unless it is the first tab. A click on a
 * row is reported by its adapter position through OnTabClickListener. The tab width depends on how
 * many groups exist when the row is created. Groups start as an empty list, so the row count is
 * zero until setGroups is called.
 */
package com.calterio.keyboard.face;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import env.AppEnv;
import com.calterio.keyboard.R;
import com.calterio.ui.sdk.emoji.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiTabAdapter extends RecyclerView.Adapter<EmojiTabAdapter.TabViewHolder> {
    private List<Group> groups = Collections.emptyList();
    private OnTabClickListener tabClickListener = null;

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView flagView;
        public View lineView;

        public TabViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != tabClickListener) {
                        // getAdapterPosition gives the row's current position, or
                        // RecyclerView.NO_POSITION (-1) while it has none, and that value is
                        // passed on unchanged.
                        tabClickListener.onTabClick(getAdapterPosition());
                    }
                }
            });
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.flagView = (ImageView) itemView.findViewById(R.id.iv_flag);
            this.lineView = itemView.findViewById(R.id.line);
        }
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(groups.get(position).name);
        if (groups.get(position).isNew) {
            holder.flagView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the flag's space in the layout, unlike GONE.
            holder.flagView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.im_emoji_tab_item, parent, false);
        // With one group the tab spans the full screen width, and with two groups each tab gets
        // half. For example, 1080 px becomes 540, and because the cast happens before the division
        // an odd width rounds down. With three or more groups the tab keeps the width from the
        // layout file.
        final int count = getItemCount();
        if (count == 1) {
            itemView.getLayoutParams().width = (int) AppEnv.getScreenWidth();
        } else if (count == 2) {
            itemView.getLayoutParams().width = (int) AppEnv.getScreenWidth() / 2;
        }
        TabViewHolder tabViewHolder = new TabViewHolder(itemView);
        return tabViewHolder;
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setGroups(ArrayList<Group> groups) {
        // The list reference is stored as it is, and the RecyclerView is not notified.
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
