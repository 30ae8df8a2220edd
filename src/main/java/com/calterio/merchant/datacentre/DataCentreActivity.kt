/*
 * Hosts the data centre screen, a tab bar above a view pager. The page count and titles come from
 * the data_centre_title string array, and each page is a DataCentreFragment for its index. Callers
 * open the screen through lunch and may name the tab to select. That name is looked up in tabArray
 * to choose the page. When the screen is destroyed, it cancels all DataCentreRepository requests.
 */
package com.calterio.merchant.datacentre

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.calterio.merchant.R
import com.calterio.merchant.base.BaseMerchantActivity
import com.calterio.ui.sdk.pager.MfwViewPager
import com.calterio.ui.sdk.tab.MfwTabLayout
import com.calterio.ui.sdk.topbar.MoreMenuTopBar
import com.calterio.ui.sdk.utils.StatusBarUtils

// the views of activity_data_centre, by id
private val DataCentreActivity.topBar: MoreMenuTopBar? get() = findViewById(R.id.topBar)
private val DataCentreActivity.vp: MfwViewPager? get() = findViewById(R.id.vp)
private val DataCentreActivity.tab: MfwTabLayout? get() = findViewById(R.id.tab)

class DataCentreActivity : BaseMerchantActivity() {

    companion object {
        const val KEY_DATA_TAB = "data_tab"
        fun lunch(context: Context) {
            val intent = Intent(context, DataCentreActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Only a name found in tabArray changes the page; a null, blank or unknown name leaves the
         * pager's default selection.
         */
        fun lunch(context: Context, tab: String?) {//default 默认;flow客流;trade交易
            val intent = Intent(context, DataCentreActivity::class.java)
            intent.putExtra(KEY_DATA_TAB, tab)
            context.startActivity(intent)
        }
    }

    // A name's index is the page it selects, for example "trade" selects page 2, so this order
    // must match the order of data_centre_title.
    private val tabArray: Array<String> = arrayOf("default", "flow", "trade")

    override fun getPageName(): String {
        return "数据中心页"
    }

    private lateinit var titles: Array<String>
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_centre)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.c_06b4fe))
        titles = resources.getStringArray(R.array.data_centre_title)
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        topBar!!.tintButtonColor(Color.WHITE)
        topBar!!.hideBottomBtnDivider(true)
        vp!!.adapter = mSectionsPagerAdapter
        vp!!.setSlide(false)
        tab!!.setupViewPager(vp)
        val value = intent.getStringExtra(KEY_DATA_TAB)
        // indexOf gives -1 for an unknown name, which the check filters out before the index is
        // used.
        if (!value.isNullOrBlank() && tabArray.indexOf(value) != -1) {
            tab!!.setTabSelected(tabArray.indexOf(value))
        }
    }

    override fun onDestroy() {
        // Cancels pending repository requests when the screen goes away, before the base class
        // tears down.
        DataCentreRepository.cancelAll()
        super.onDestroy()
    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            // Reads titles, so the adapter must not be queried before onCreate has set them.
            return titles.size
        }

        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return DataCentreFragment.newInstance(position)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
