/*
 * Menu entry that supplies its label and icon resources and sort position 3. When launched, it
 * opens ThanosMenuActivity with a fragment index extra. Selecting it does nothing.
 */
package s6;

import android.content.Context;
import android.content.Intent;

import com.calterio.thanos.core.R;
import com.calterio.thanos.core.ui.ThanosMenuActivity;

import menuitems.ThanosMenuItem;

public class ServerChangeMenuItem implements ThanosMenuItem {

    @Override
    public int getName() {
        return R.string.mt_thanos_server_change_info;
    }

    @Override
    public int getIcon() {
        return R.drawable.mt_server_change_info_icon;
    }

    @Override
    public int getSortOrder() {
        return 3;
    }

    @Override
    public void onSelect(Context context) {
    }

    @Override
    public void launch(Context context) {
        Intent intent = new Intent(context, ThanosMenuActivity.class);
        // NEW_TASK lets launch start the activity from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment_index", 12294);
        context.startActivity(intent);
    }
}
