/*
 * Builds the page registry that the event SDK reads through the PageAttributeModelConfig
 * interface. Each entry pairs an Activity or Fragment class name with a display page name and a
 * path. The page name constants in the companion are the keys other code uses to refer to a page,
 * for example the data panel holder passes MERCHANT_PAGE_DATA_CENTRE to PageUtils.getPageUri. The
 * list is filled once in init, and every call to getPageAttributeModels returns that same
 * instance.
 */
package com.calterio.merchant.events

import com.calterio.base.sdk.events.PageAttributeModelConfig
import com.calterio.core.eventsdk.PageAttributeModel
import com.calterio.merchant.account.LoginActivity
import com.calterio.merchant.datacentre.DataCentreActivity
import com.calterio.merchant.home.HomepageFragment
import com.calterio.merchant.home.IMHomepageFragment
import com.calterio.merchant.home.MineHomepageFragment
import com.calterio.merchant.main.StartActivity
import com.calterio.merchant.message.MessageDetailActivity
import com.calterio.merchant.message.MessageListActivity
import com.calterio.merchant.message.NotificationSettingActivity
import com.calterio.merchant.message.NotificationSettingDetailActivity

class PageConfig : PageAttributeModelConfig {

    /**
     * Filled only in init, so the registry has exactly the ten entries added below, kept in the
     * order they are added.
     */
    private val mPageAttributes = ArrayList<PageAttributeModel>()

    /**
     * Each entry keys on the fully qualified class name from ::class.java.name, so renaming or
     * moving a screen class still matches. Both Activities and Fragments are registered, which
     * means the home tab fragments count as pages of their own. The last two constructor arguments
     * are null for every entry.
     */
    init {
        mPageAttributes?.add(
            PageAttributeModel(
                LoginActivity::class.java.name,
                MERCHANT_Page_Login,
                "/user/login",
                null,
                null
            )
        )

        mPageAttributes?.add(
            PageAttributeModel(
                StartActivity::class.java.name,
                MERCHANT_Page_Splash,
                "/launch_splash",
                null,
                null
            )
        )

        mPageAttributes?.add(
            PageAttributeModel(
                MessageListActivity::class.java.name,
                MERCHANT_Page_Notification,
                "/message/list",
                null,
                null
            )
        )

        mPageAttributes?.add(
            PageAttributeModel(
                MessageDetailActivity::class.java.name,
                MERCHANT_PAGE_NOTIFICATION_DETAIL,
                "/message/list/detail",
                null,
                null
            )
        )

        // The three home tab fragments (workbench, IM, mine) are registered separately, so each
        // tab is identified as its own page.
        mPageAttributes?.add(
            PageAttributeModel(
                HomepageFragment::class.java.name,
                MERCHANT_Page_HomePage,
                "/workbench/index",
                null,
                null
            )
        )

        mPageAttributes?.add(
            PageAttributeModel(
                IMHomepageFragment::class.java.name,
                MERCHANT_Page_IM,
                "/im/index",
                null,
                null
            )
        )

        mPageAttributes?.add(
            PageAttributeModel(
                MineHomepageFragment::class.java.name,
                MERCHANT_Page_Mine,
                "/user/mine",
                null,
                null
            )
        )

        mPageAttributes?.add(
            PageAttributeModel(
                NotificationSettingActivity::class.java.name,
                MERCHANT_PAGE_NOTIFICATION_SET,
                "/mine/set_notification",
                null,
                null
            )
        )
        mPageAttributes?.add(
            PageAttributeModel(
                NotificationSettingDetailActivity::class.java.name,
                MERCHANT_PAGE_NOTIFICATION_SET_DETAIL,
                "/mine/set_notification_detail",
                null,
                null
            )
        )
        // This page name is the one HomeDataPanelViewHolder resolves when the user taps "check
        // more".
        mPageAttributes?.add(
            PageAttributeModel(
                DataCentreActivity::class.java.name,
                MERCHANT_PAGE_DATA_CENTRE,
                "/datacenter/index",
                null,
                null
            )
        )

    }

    /**
     * Returns the internal list itself, not a copy, so anything a caller adds or removes changes
     * this registry.
     */
    override fun getPageAttributeModels(): ArrayList<PageAttributeModel> {
        return mPageAttributes
    }

    /**
     * Scheme and host returned as the URI head for this app's pages.
     */
    override fun getUriHead(): String {
        return "merchantapp://merchant.app.example"
    }

    /**
     * Display names that serve as page keys; to add a page, give it a constant here and an entry
     * in init.
     */
    companion object {
        const val MERCHANT_Page_Login  = "登录"
        const val MERCHANT_Page_Splash = "启动页"
        const val MERCHANT_Page_Notification = "通知列表页"
        const val MERCHANT_PAGE_NOTIFICATION_DETAIL = "通知列表详情页"
        const val MERCHANT_Page_HomePage = "工作台"
        const val MERCHANT_Page_IM = "消息"
        const val MERCHANT_Page_Mine = "我的"
        const val MERCHANT_PAGE_NOTIFICATION_SET = "通知设置页"
        const val MERCHANT_PAGE_NOTIFICATION_SET_DETAIL = "通知设置详情页"
        const val MERCHANT_PAGE_DATA_CENTRE = "数据中心页"
        const val MERCHANT_PAGE_PRIVACY_SET = "隐私设置页"
        const val MERCHANT_Page_CommonBrowser = "通用浏览器"
    }
}
