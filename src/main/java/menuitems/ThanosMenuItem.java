package menuitems;

import android.content.Context;

/**
 * An entry of the Thanos debug menu (ThanosPanelFloatView): its name and icon resources, its place in its group, and
 * what choosing it does (onSelect, then launch).
 */
public interface ThanosMenuItem {

    int getName();

    int getIcon();

    /**
     * Entries are shown in ascending order of this value; equal values keep the order they were
     * added in.
     */
    int getSortOrder();

    void onSelect(Context context);

    void launch(Context context);
}
