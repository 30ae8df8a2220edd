/*
 * Shows one 20-emoji slice of a named emoji group plus a trailing delete cell. The constructor
 * loads the group once and shows page 0, and setPageIndex swaps the slice and redraws the grid.
 */
package com.calterio.keyboard.face;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.keyboard.R;
import com.calterio.ui.sdk.emoji.Emoji;
import com.calterio.ui.sdk.emoji.EmojiTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of a face group: up to 20 emojis and a delete key last. Each cell is an ImageView
 * tagged with its drawable id, which is what IMFacePanel reads on a click.
 */
public class FaceGridAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 20;
    private final Context context;
    private final List<Emoji> emojis;
    private List<Emoji> page = Collections.emptyList();

    public FaceGridAdapter(Context context, String groupName) {
        this.context = context;
        List<Emoji> group = EmojiTool.getInstance().getGroupEmojis(groupName);
        // An unknown group gives an empty list, so each page then holds only the delete key.
        this.emojis = group != null ? group : new ArrayList<Emoji>();
        setPageIndex(0);
    }

    public void setPageIndex(int pageIndex) {
        // Both ends are clamped to the group size. With 45 emojis, page 2 covers items 40 to 44,
        // and page 3 starts and ends at 45, so it is empty. The slice from subList is a view over
        // the group list, not a copy.
        int start = Math.min(pageIndex * PAGE_SIZE, emojis.size());
        page = emojis.subList(start, Math.min(start + PAGE_SIZE, emojis.size()));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra position is the delete key, placed after the emojis.
        return page.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < page.size() ? page.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = DPIUtil.dip2px(36f);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Positions past the slice get the delete icon, and its id becomes the cell's tag just
        // like an emoji's.
        int resId = position < page.size()
                ? EmojiTool.getInstance().getIdentifier(context, page.get(position).icon)
                : R.drawable.ic_face_delete;
        imageView.setImageResource(resId);
        imageView.setTag(resId);
        return imageView;
    }
}
