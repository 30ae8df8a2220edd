package com.calterio.ui.sdk.exposure.listener

import androidx.viewpager.widget.ViewPager
import com.calterio.core.exposure.BaseExposureManager
import com.calterio.core.login.LoginCommon

class PageChangeExposureListener(val manager: BaseExposureManager) : ViewPager.OnPageChangeListener {

    /**
     * Only the idle state triggers exposure, so one pass runs per settled page.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // 滚动停止时曝光一次展示的view
            d7.l_2.d(state)
                    .e { manager.tryToExposureViews(0, 0) }
                    .m(m7.a_2.a())
                    .f(f7.a_2.a())
                    .j({}, {
                        if (LoginCommon.DEBUG) {
                            i6.a_2.d("exposure", it.message)
                        }
                    })
        }
    }

    /**
     * Left empty on purpose: exposure waits for the idle state instead of following every offset
     * change.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

    }

}
