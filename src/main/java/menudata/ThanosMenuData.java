package menudata;

import android.content.Context;
import android.util.SparseArray;

import com.calterio.core.utils.BaseDomainUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import eventcheck.EventCheckService;
import menuitems.ThanosMenuItem;
import s6.ServerChangeMenuItem;

/**
 * The Thanos menu's entries by group (the panel shows groups 1, 3, 4, 2, 0, 5), and the backend environment that
 * starts the panel's version line.
 */
public class ThanosMenuData {

    /**
     * Group number to its entries; only group 1 is filled, so every other group reads as empty.
     */
    private static final SparseArray<List<ThanosMenuItem>> groups = new SparseArray<>();
    private static String wallPrefix = "";

    static {
        List<ThanosMenuItem> tools = new ArrayList<>();
        tools.add(new EventCheckService());
        tools.add(new ServerChangeMenuItem());
        groups.put(1, tools);
    }

    /**
     * The group's entries by their sort order; empty for a group without entries.
     */
    public static List<ThanosMenuItem> getGroupItems(int group) {
        // Copied so that sorting never reorders the shared list. Collections.sort is stable, so
        // entries with equal sort orders keep the order they were added in.
        List<ThanosMenuItem> items = new ArrayList<>(groups.get(group, Collections.<ThanosMenuItem>emptyList()));
        Collections.sort(items, new Comparator<ThanosMenuItem>() {
            @Override
            public int compare(ThanosMenuItem a, ThanosMenuItem b) {
                return Integer.compare(a.getSortOrder(), b.getSortOrder());
            }
        });
        return items;
    }

    public static String getWallPrefix() {
        return wallPrefix;
    }

    /**
     * Reads the backend environment again (after a switch): empty on the production one, else the descriptions of
     * its cookies, each ended by "_".
     */
    public static void refresh(Context context) {
        StringBuilder prefix = new StringBuilder();
        // Compared by identity. With cookies described "a" and "b" the prefix is "a_b_".
        if (BaseDomainUtil.currentDomain != BaseDomainUtil.DEFAULT_DOMAIN) {
            for (BaseDomainUtil.CookieDesc cookie : BaseDomainUtil.currentDomain.cookies) {
                prefix.append(cookie.desc).append('_');
            }
        }
        wallPrefix = prefix.toString();
    }
}
