/*
 * Builds rows in code. onCreateViewHolder makes an empty LinearLayout, and onBindViewHolder fills
 * it from the group at that position, as kept by setGroups.
 */
package menuitems;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.thanos.core.ui.base.FloatViewManager;
import com.calterio.thanos.core.ui.base.ThanosPanelFloatView;

import menuadapter.ThanosMenuAdapterBase;

/**
 * Shows each group of the Thanos menu as a row of entries, icon above name. Choosing one closes the panel and runs
 * the entry.
 */
public class ThanosMenuAdapter extends ThanosMenuAdapterBase {

    private final Context context;

    public ThanosMenuAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // LinearLayout defaults to horizontal, so a group's entries sit side by side.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(0, DPIUtil._10dp, 0, DPIUtil._10dp);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // Recycled rows still hold the entries of the group they showed before, which would
        // otherwise pile up.
        row.removeAllViews();
        for (final ThanosMenuItem item : groups.get(position)) {
            TextView entry = new TextView(context);
            // getName and getIcon return resource ids, which setText and the drawable setter
            // resolve.
            entry.setText(item.getName());
            entry.setGravity(Gravity.CENTER);
            entry.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is removed before the entry runs, so whatever launch opens is not
                    // left under it.
                    FloatViewManager.getInstance().removeByType(ThanosPanelFloatView.class);
                    item.onSelect(context);
                    item.launch(context);
                }
            });
            // A width of 0 with weight 1 gives each entry an equal share of the row; for example,
            // two entries each get half.
            row.addView(entry, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
