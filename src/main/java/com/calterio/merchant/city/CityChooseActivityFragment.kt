/*
 * Fragment that only supplies the fragment_city_choose layout: it reports no page name, opts out
 * of page events and does nothing in init.
 */
package com.calterio.merchant.city

import com.calterio.base.sdk.fragment.BaseFragment
import com.calterio.merchant.R

class CityChooseActivityFragment : BaseFragment() {
    override fun getPageName(): String? {
        return null
    }

    override fun needPageEvent(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_city_choose
    }

    override fun init() {}
}
