package menuadapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import menuitems.ThanosMenuItem;

/**
 * The Thanos menu's list: one row per group that has entries, in the order given.
 */
public abstract class ThanosMenuAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<List<ThanosMenuItem>> groups = new ArrayList<>();

    public void setGroups(List<List<ThanosMenuItem>> allGroups) {
        groups.clear();
        for (List<ThanosMenuItem> group : allGroups) {
            // Null and empty groups are dropped, so a row position counts only the kept groups,
            // not positions in allGroups.
            if (group != null && !group.isEmpty()) {
                // The group list itself is kept, not copied.
                groups.add(group);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
