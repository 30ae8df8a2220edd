/*
 * Drives a slide-in customer info panel. A tab menu and a ViewPager show pages from
 * UserInfoPageAdapter, and tapping the mask view closes the panel. manage() reads the stored chat
 * info and exposure callback once to build the adapter, and it creates the open and close
 * animations. Tab clicks and page swipes keep the tab and pager in step, and each selected page
 * reports a tab event when a callback is set.
 */
package com.calterio.im.sdk.chat.manager.impl

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.login.LoginCommon
import com.calterio.im.sdk.R
import com.calterio.im.sdk.adapter.UserInfoPageAdapter
import com.calterio.im.sdk.chat.ChatEventReport
import com.calterio.im.sdk.chat.manager.IImCustomerInfoManager
import com.calterio.im.sdk.view.UserInfoMenu
import com.calterio.ui.sdk.exposure.ExposureManager

class ImCustomerInfoManager(mContentView: View) : BaseImManager(mContentView), IImCustomerInfoManager {
    /**
     * Stored by setChatInfo and passed to the adapter in manage(). It is still null if manage()
     * runs first.
     */
    private var mFragmentManager: FragmentManager? = null
    private var mMaskDrawer: View? = null
    /**
     * Created by initAnimation() inside manage(). Calling setVisiable before manage() throws,
     * because this lateinit property is not yet set.
     */
    private lateinit var mCloseAnim: ObjectAnimator
    private lateinit var mOpenAnim: ObjectAnimator
    private var mTabView: UserInfoMenu? = null
    private var mVP: ViewPager? = null
    private var mCid: String? = null
    private var mPreTrigger: ClickTriggerModel? = null
    private var mTrigger: ClickTriggerModel? = null
    private var mExposureCallback: Callback? = null

    /**
     * Checks the content view itself. It reads VISIBLE from the start of the open animation until
     * the close animation ends.
     */
    override fun isVisiable(): Boolean {
        return mContentView.getVisibility() == View.VISIBLE
    }

    override fun manage() {
        mMaskDrawer = findViewById(R.id.im_mask)
        mMaskDrawer?.setOnClickListener(View.OnClickListener { setVisiable(false) })
        mTabView = findViewById(R.id.user_info_menu) as UserInfoMenu
        // A tab click selects the tab and moves the pager. When the page changes, onPageSelected
        // runs, selects the tab again and reports the event.
        mTabView?.setUserInfoMenuClickListener(UserInfoMenu.OnUserInfoMenuClickListener { position ->
            mTabView?.setSelected(position)
            mVP?.setCurrentItem(position)
        })
        mVP = findViewById(R.id.user_viewpager) as ViewPager
        mVP?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mTabView?.setSelected(position)
                // Position 1 and position 0 each map to a fixed title. Any other position reports
                // an empty title.
                var tabTitle = ""
                tabTitle = if (position == 1) {
                    "订单"
                } else if (position == 0) {
                    "信息"
                } else {
                    ""
                }
                // The report needs the cycleId from the callback's exposure manager, so no event
                // is sent without a callback.
                if (mExposureCallback != null) {
                    ChatEventReport.sendInfoAndOrderTabClickEvent(
                        mContentView.getContext(),
                        mExposureCallback!!.exposureManager.cycleId,
                        tabTitle,
                        position,
                        mTrigger
                    )
                }
            }
        })
        initAnimation()
        // Built from whatever was stored before manage(), and any of these may still be null here.
        val adapter = UserInfoPageAdapter(
            mFragmentManager,
            mExposureCallback,
            mCid,
            mPreTrigger,
            mTrigger
        )
        mVP?.setAdapter(adapter)
        mTabView?.setSelected(0)
    }

    // Slides the panel in from / out to the right edge of the screen
    private fun initAnimation() {
        // Closing moves translationX from 0 to LoginCommon.getScreenWidth(), for example 0 to
        // 1080. The view becomes GONE only when the 200 ms run ends.
        mCloseAnim =
            ObjectAnimator.ofFloat(mContentView, "translationX", 0f, LoginCommon.getScreenWidth() * 1.0f)
        mCloseAnim.setDuration(200)
        mCloseAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                mContentView.setVisibility(View.GONE)
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        // Opening is the reverse path. The view becomes VISIBLE when the animation starts, so it
        // slides in from off screen.
        mOpenAnim =
            ObjectAnimator.ofFloat(mContentView, "translationX", LoginCommon.getScreenWidth() * 1.0f, 0f)
        mOpenAnim.setDuration(200)
        mOpenAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {
                mContentView.setVisibility(View.VISIBLE)
                // Each open resets the panel to the first page, wherever it was when closed.
                mTabView?.setSelected(0)
                mVP?.setCurrentItem(0)
            }
        })
    }

    override fun setChatInfo(
        fm: FragmentManager,
        cid: String?,
        preTrigger: ClickTriggerModel?,
        trigger: ClickTriggerModel?
    ) {
        mFragmentManager = fm
        mCid = cid
        mPreTrigger = preTrigger
        mTrigger = trigger
    }

    override fun setExposureCallback(callback: Callback) {
        this.mExposureCallback = callback
    }

    override fun setVisiable(visibility: Boolean) {
        // Each call starts its animation even if the panel is already in that state.
        if (visibility) {
            mOpenAnim.start()
        } else {
            mCloseAnim.start()
        }
    }

    /**
     * Supplies the ExposureManager whose cycleId tags tab events. It is also handed to
     * UserInfoPageAdapter.
     */
    interface Callback {
        val exposureManager: ExposureManager
    }
}
