package com.calterio.merchant.city;

import android.content.Context;

import com.calterio.base.sdk.filer.Filer;

import java.util.ArrayList;
import java.util.List;

/**
 * The last picks of a chooser, newest first and at most max of them, kept in the app's internal storage under the
 * given name.
 */
public class HistoryObjectUtils {
    private final int max;
    private final Context context;
    private final String name;
    private final ArrayList<Object> history = new ArrayList<>();

    public HistoryObjectUtils(int max, Context context, String name) {
        this.max = max;
        // Application context, so the helper holds no Activity.
        this.context = context.getApplicationContext();
        this.name = name;
        // Anything but a saved list leaves the history empty.
        Object saved = Filer.loadObjectFromInternalStorage(this.context, name, ArrayList.class);
        if (saved instanceof List) {
            history.addAll((List<?>) saved);
        }
    }

    public void addHistory(Object object) {
        // An equal entry is dropped first, so each pick appears once, moved to the front.
        history.remove(object);
        history.add(0, object);
        // Trimmed from the oldest end.
        while (history.size() > max) {
            history.remove(history.size() - 1);
        }
    }

    public void saveHisotrySync() {
        // Changes stay in memory until this is called.
        Filer.saveObjectToInternalStorage(context, history, name);
    }

    public List<Object> getHistory() {
        return history;
    }
}
