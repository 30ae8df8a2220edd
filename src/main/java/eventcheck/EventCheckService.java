package eventcheck;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.calterio.thanos.core.R;
import com.calterio.thanos.core.ui.ThanosMenuActivity;
import com.calterio.thanos.core.ui.base.FloatViewManager;
import com.calterio.thanos.core.ui.base.FloatViewTask;

import floatwindow.ThanosEntryFloatView;
import menudata.ThanosMenuData;
import menuitems.ThanosMenuItem;

/**
 * Starts the debug tools (MerchantApplication does in a debug build): the floating entry over the app that opens the
 * Thanos menu. As an entry of that menu it opens the event check screen (EventCheckFragment).
 */
public class EventCheckService implements ThanosMenuItem {

    /**
     * Told of each tap on the floating entry, after the menu opened or closed: the entry's view and its position.
     */
    public interface ClickListener {
        void onClick(View entry, int x, int y);
    }

    /**
     * Only one listener is held, and setting another replaces it. Null means taps tell no one,
     * which ThanosEntryFloatView checks.
     */
    private static ClickListener clickListener;

    /**
     * The entry is a window over other apps: until the user allows that, this opens the system page that does, and
     * the entry shows from the next start on.
     */
    public static void start(Context context) {
        // Without the overlay permission no entry can show. The user is sent to the system page
        // for this app and the call ends, so the entry appears only on a later start.
        if (!Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // The context may not be an Activity, and Android refuses to start an activity from a
            // non-Activity context without FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        FloatViewManager.getInstance().init(context);
        ThanosMenuData.refresh(context);
        FloatViewTask task = new FloatViewTask(ThanosEntryFloatView.class);
        task.mode = 1;
        FloatViewManager.getInstance().show(task);
    }

    public static void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public static ClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getName() {
        return R.string.mt_thanos_event_check;
    }

    @Override
    public int getIcon() {
        return R.drawable.mt_event_check_icon;
    }

    @Override
    public int getSortOrder() {
        return 1;
    }

    @Override
    public void onSelect(Context context) {
    }

    @Override
    public void launch(Context context) {
        Intent intent = new Intent(context, ThanosMenuActivity.class);
        // The menu can be launched from a non-Activity context, which needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment_index", 4099);
        context.startActivity(intent);
    }
}
