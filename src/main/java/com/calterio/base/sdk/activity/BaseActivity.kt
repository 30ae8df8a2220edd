/*
 * Base activity that parses intent extras into page parameters, tracks its resumed state and
 * pushes itself onto MfwActivityManager's stack on create. It pops itself from that stack on
 * destroy and passes back-key releases to its registered BackPressListener objects. Launches
 * through startActivity and startActivityForResult carry a one-shot creator URL and the push flag,
 * which the receiving BaseActivity reads in onCreate into "_ouri" and createFromPush. The notch
 * check runs at most once per process, on the first activity whose initAble() returns true.
 */
package com.calterio.base.sdk.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calterio.base.sdk.events.PageEventCollection
import com.calterio.base.sdk.utils.MfwActivityManager
import com.calterio.base.sdk.utils.MfwDeviceIdUtil
import com.calterio.base.utils.UrlUtils
import com.calterio.core.eventsdk.BaseEventActivity
import com.calterio.core.eventsdk.PageAttributeModel
import com.calterio.core.login.LoginCommon
import com.calterio.log.Logger

private const val TAG = "BaseActivity"
abstract class BaseActivity : BaseEventActivity(),BackPressListener {

    private var mResumed = false
    private val backPressListeners = ArrayList<BackPressListener>()
    val resumed: Boolean
        get() = mResumed

    /**
     * 是否由于接收消息跳转过来的
     */
    private var causeByPush: Boolean = false
    val CAUSE_BY_PUSH = "cause_by_push"

    lateinit var inflater: LayoutInflater

    companion object {
        /**
         * Shared by all BaseActivity instances, so the notch check below happens once per process.
         */
        private var hasInited: Boolean = false
    }

    private fun checkHasNotch() {
        var activity = this
        // On the first insets dispatch, records whether the decor view has a notch as "1" or "0".
        // It then removes the listener so later dispatches skip it, and still applies the insets
        // normally.
        window.decorView.setOnApplyWindowInsetsListener { v, insets ->
            LoginCommon.HAS_NOTCH = if (MfwDeviceIdUtil.hasNotch(v)) "1" else "0"
            // Delete this listener because only need to get it once.
            activity.window.decorView.setOnApplyWindowInsetsListener(null)
            v.onApplyWindowInsets(insets)
        }
    }

    /**
     * Both parsers fill mParamsMap from the extras; a null intent leaves it unchanged.
     */
    private fun initData(intent: Intent?) {
        intent?.let {
            IntentDataParser.parsePageIdentifier(it.extras, this, mParamsMap)
            IntentDataParser.parse(it.extras, this, pageName, mParamsMap)
        }
    }

    protected var createFromPush = false


    private val CREATOR_URL = "creator"
    private var currentJumpUrl: String? = null

    /**
     * Attaches the pending currentJumpUrl under "creator" and clears it, so it goes with one
     * launch only. Also forwards the push flag when this page was reached from a push.
     */
    private fun queryNextPageCreator(intent: Intent?) {
        if (!TextUtils.isEmpty(currentJumpUrl)) {
            intent?.putExtra(CREATOR_URL, currentJumpUrl)
            currentJumpUrl = null
        }

        if (causeByPush && intent != null) {
            intent.putExtra(CAUSE_BY_PUSH,true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the parsed parameters are already in mParamsMap when the
        // superclass runs.
        initData(intent)
        super.onCreate(savedInstanceState)
        intent?.apply {
            if (hasExtra(CREATOR_URL)) {
                // The creator URL passed by the previous page is stored URL-encoded as the "_ouri"
                // page parameter.
                mParamsMap.put("_ouri", UrlUtils.encode(getStringExtra(CREATOR_URL)))
            }
            createFromPush = getBooleanExtra(CAUSE_BY_PUSH,false)
        }
        if (initAble() && !hasInited) {
            hasInited = true
            checkHasNotch()
        }

        MfwActivityManager.getInstance().pushToStack(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // filter calls onBackPress on every registered listener, not just until one returns
            // true. If any of them returned true, the key event is consumed and the superclass
            // never sees it.
            backPressListeners.filter { it.onBackPress() }.forEach {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    open fun dismissLoadingAnimation() {}

    override fun onDestroy() {
        if (LoginCommon.DEBUG) {
            Logger.debug(TAG,this.javaClass.getName())
        }
        MfwActivityManager.getInstance().popFromStack(this, needPopFinish())
        unregisterBackPressListener(this)
        dismissLoadingAnimation()
        super.onDestroy()
    }

    /**
     * If this activity is registered as a back listener, this finishes it and reports the press as
     * consumed.
     */
    override fun onBackPress(): Boolean {
        super.finish()
        return true
    }

    open fun onBackgroundToFront() {}

    open fun onFrontToBackground() {}

    open fun needPopFinish(): Boolean {
        return false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            initData(intent)
            // Re-parses the new intent into mParamsMap and overwrites createFromPush from it.
            createFromPush = it.getBooleanExtra(CAUSE_BY_PUSH,false)
        }
    }

    override fun getPageUri(): String {
        // The page attribute is looked up once by pageName and cached in mPageAttribute for later
        // calls.
        if (mPageAttribute == null) {
            mPageAttribute = PageEventCollection.getPageAttribute(pageName)
        }
        return PageEventCollection.getPageUri(mPageAttribute, mParamsMap)
    }

    override fun onPause() {
        super.onPause()
        mResumed = false
        if (LoginCommon.DEBUG) {
            Logger.debug(TAG,this.javaClass.getName())
        }
    }

    override fun onResume() {
        super.onResume()
        mResumed = true
        if (LoginCommon.DEBUG) {
            Logger.debug(TAG,this.javaClass.getName())
        }
    }

    open fun isBFIgnoreActicity(): Boolean {
        return false
    }

    override fun getSystemService(name: String): Any? {
        // A zero-length service name returns null without reaching the framework lookup.
        if (name.length == 0) {
            return null
        }
        return super.getSystemService(name)
    }

    override fun startActivity(intent: Intent?) {
        queryNextPageCreator(intent)
        super.startActivity(intent)
        setStartTransition(intent)
    }

    @SuppressLint("InflateParams")
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        queryNextPageCreator(intent)
        super.startActivityForResult(intent, requestCode)
        setStartTransition(intent)
    }

    /**
     * Hook for subclasses, called right after each launch call; empty by default.
     */
    open fun setStartTransition(intent: Intent?) {}

    override fun testPageResource(attributeModel: PageAttributeModel?, mParamsMap: Map<String, String>?, pageName: String?) {
        PageEventCollection.check(pageName, attributeModel, mParamsMap)
    }

    override fun needPageEvent(): Boolean {
        return true
    }

    fun registerBackPressListener(listener: BackPressListener) {
        backPressListeners.add(listener)
    }

    fun unregisterBackPressListener(listener: BackPressListener) {
        backPressListeners.remove(listener)
    }

    open fun showLoadingAnimation() {}

    fun registerLocalReceiver(receiver: BroadcastReceiver, intentFilter: IntentFilter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    fun unregisterLocalReceiver(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
}
