package com.calterio.ui.sdk.exposure.listener

import android.view.View
import com.calterio.core.exposure.BaseExposureManager
import com.calterio.core.login.LoginCommon
import com.calterio.ui.sdk.tab.MfwTabLayout

class MfwTabScrollExposureListener(val view: View, val manager: BaseExposureManager)
    : MfwTabLayout.OnTabLayoutScrollListener {

    /**
     * Every tab scroll triggers a full exposure pass with zero deltas, with no velocity filtering.
     */
    override fun onTabLayoutScroll(scrollX: Int, scrollY: Int) {
        d7.l_2.d(view)
                .e { manager.tryToExposureViews(0, 0) }
                .m(m7.a_2.a())
                .f(f7.a_2.a())
                .j({}, {
                    // Errors from the exposure pass are dropped, and logged only in debug builds.
                    if (LoginCommon.DEBUG) {
                        i6.a_2.d("exposure", it.message)
                    }
                })
    }
}
