/*
 * Container activity that picks one Thanos fragment from the integer fragment_index extra and
 * shows it through BaseActivity. Missing extras, an index of zero or an unmapped index all close
 * the activity; an unmapped index also shows a toast naming it.
 */
package com.calterio.thanos.core.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.calterio.core.login.LoginCommon;
import com.calterio.thanos.core.ui.base.BaseActivity;
import com.calterio.thanos.core.ui.base.ThanosFragment;

import s6.DomainSwitchFragment;
import eventcheck.EventCheckFragment;

public class ThanosMenuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras();
        updateScreenSize();
        Class<? extends ThanosFragment> mClassFragment = null;
        if (params == null) {
            finish();
            return;
        }
        int fragmentIndex = params.getInt("fragment_index");
        // Bundle.getInt returns 0 when the key is absent, so a missing index lands here too.
        if (fragmentIndex == 0) {
            finish();
            return;
        }
        switch (fragmentIndex) {
            case 12294:
                mClassFragment = DomainSwitchFragment.class;
                break;
            case 4099:
                mClassFragment = EventCheckFragment.class;
                break;
        }
        if (mClassFragment == null) {
            finish();
            Toast.makeText(this, String.format("fragment index %s not found", Integer.valueOf(fragmentIndex)), Toast.LENGTH_SHORT).show();
            return;
        }
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(mClassFragment, params);
        }
    }

    /**
     * Stores the shorter side as width and the longer as height, so a 1080x2340 screen gives 1080
     * and 2340 in either orientation.
     */
    private void updateScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LoginCommon.ScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        LoginCommon.ScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
    }
}
