/*
 * Base fragment for screens hosted by a BaseActivity: on attach it keeps the host and parses its
 * arguments into page parameters. Each onCreateView registers the fragment as the host's back
 * listener until onDestroyView removes it. The content view is inflated once per attach and reused
 * when the view is re-created, with init() called only after the first inflation. The view is
 * dropped in onDetach, so the next attach inflates again.
 */
package com.calterio.base.sdk.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calterio.base.sdk.activity.BackPressListener
import com.calterio.base.sdk.activity.BaseActivity
import com.calterio.base.sdk.activity.IntentDataParser
import com.calterio.base.sdk.events.PageEventCollection
import com.calterio.base.sdk.utils.LayoutInflaterUtils
import com.calterio.core.eventsdk.BaseEventFragment
import com.calterio.core.eventsdk.PageAttributeModel
import com.calterio.core.login.LoginCommon
import com.calterio.log.Logger

abstract class BaseFragment():BaseEventFragment(),BackPressListener {

    lateinit var mActivity:BaseActivity
        protected set
    protected lateinit var mViewGroup: ViewGroup
    var mView: View? = null
        protected set
    private fun initData() {
        IntentDataParser.parsePageIdentifier(arguments, this, mParamsMap)
        IntentDataParser.parse(arguments, this, pageName, mParamsMap)
    }

    protected abstract fun init()
    /**
     * The default -2 makes onCreateView throw, so subclasses must return a positive layout
     * resource ID.
     */
    protected open fun getLayoutId(): Int {
        return -2
    }
    protected open fun needRemove():Boolean{
        return true
    }

    override fun getPageUri(): String {
        if (mPageAttribute == null) {
            mPageAttribute = PageEventCollection.getPageAttribute(pageName)
        }
        return PageEventCollection.getPageUri(mPageAttribute, mParamsMap)
    }

    override fun needPageEvent(): Boolean {
        // Fragments opt out of page events, unlike BaseActivity, which returns true.
        return false
    }

    override fun onAttach(a: Activity) {
        super.onAttach(a)
        // The cast fails with ClassCastException if the host is not a BaseActivity.
        mActivity = a as BaseActivity
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(getLayoutId() <= 0){
            throw RuntimeException("must provide an effective layout ID！")
        }

        // Paired with the unregister in onDestroyView, so the fragment gets back presses only
        // while its view exists.
        mActivity.registerBackPressListener(this)
        //mView 只创建一次，fragment 不会因为顶层通过attach或detach 反复渲染内存
        if(mView == null) {
            // Inflated with no parent; init() runs only when inflation returned a view.
            mView = LayoutInflaterUtils.inflate(mActivity, getLayoutId(), null)
            mView?.let {
                init()
            }
        } else {
            update()
        }

        //反复移除，是担心同一个View 无法加入到其他的父级Fragment 视图中
        if(mView!!.parent != null) {
            (mView!!.parent as ViewGroup).removeView(mView)
        }
        // The returned view has no parent, because a reused view is removed from its previous
        // container above.
        return mView
    }

    fun update() {}

    override fun onDestroyView() {
        mActivity.unregisterBackPressListener(this)
        super.onDestroyView();
    }


    override fun onDetach() {
        super.onDetach()
        //Fragment.onAttachFragment, onAttachedToWindow, onViewStateRestored, onActivityCreated can reference or create a View. To avoid leaks and excessive memory usage Fragment should be careful to drop these references in onDetach.
        mView = null
    }

    override fun onPause() {
        super.onPause()
        if (LoginCommon.DEBUG) {
            Logger.debug("BaseFragment",this.javaClass.getName());
        }
    }

    override fun onResume() {
        super.onResume()
        if (LoginCommon.DEBUG) {
            Logger.debug("BaseFragment",this.javaClass.getName());
        }
    }

    override fun onStart() {
        super.onStart()
        if (LoginCommon.DEBUG) {
            Logger.debug("BaseFragment",this.javaClass.getName());
        }
    }

    override fun onStop() {
        super.onStop()
        if (LoginCommon.DEBUG) {
            Logger.debug("BaseFragment",this.javaClass.getName());
        }
    }

    override fun onBackPress(): Boolean {
        // Never consumes the back key, so the host's dispatch goes on unless another listener
        // returns true.
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Workaround marker entry written into the saved state
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    override fun testPageResource(attributeModel: PageAttributeModel?,  mParamsMap: Map<String,String>?, pageName: String?) {
        PageEventCollection.check(pageName, attributeModel, mParamsMap);
    }

    open fun releaseResource() {
    }
}
