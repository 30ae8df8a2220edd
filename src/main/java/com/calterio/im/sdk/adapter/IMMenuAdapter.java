/*
 * Binds a list of menu entries into RecyclerView rows, each with a title and an unread dot, and
 * passes the tapped entry to an OnMenuClickListener. The list given to the constructor is stored
 * by reference, so the caller's later changes appear on the next bind once the adapter is
 * notified.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.im.master.chat.model.response.UserInfoResponseModel;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.listener.OnMenuClickListener;

import java.util.List;

public class IMMenuAdapter extends RecyclerView.Adapter<IMMenuAdapter.MenuHolder> {
    private Context mContext;
    private List<UserInfoResponseModel.Menu> list;
    private OnMenuClickListener mListener;

    public IMMenuAdapter(Context context, List<UserInfoResponseModel.Menu> list, OnMenuClickListener listener) {
        mContext = context;
        this.list = list;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuHolder holder, int position) {
        // The entry is captured here so the click listener below can use it.
        final UserInfoResponseModel.Menu menu = list.get(position);
        if (menu != null) {
            holder.menu.setText(menu.getTitle());
            // is_unread == 1 shows the dot, and any other value hides it.
            if (menu.is_unread() == 1) {
                holder.unreadImg.setVisibility(View.VISIBLE);
            } else {
                holder.unreadImg.setVisibility(View.GONE);
            }
        }
        // The listener is attached even when the entry is null, and a tap then passes null on;
        // with a null listener, taps do nothing.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onMenuClick(menu);
                }
            }
        });
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // and the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_im_menu, viewGroup, false);
        return new MenuHolder(view);
    }

    class MenuHolder extends RecyclerView.ViewHolder {
        TextView menu;
        ImageView unreadImg;

        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            // The views are looked up once here and reused every time this holder is rebound.
            menu = itemView.findViewById(R.id.im_menu);
            unreadImg = itemView.findViewById(R.id.menu_unread);
        }
    }
}
