/*
 * Runs a password login screen: it enables the login button only while both fields hold text,
 * toggles password masking, and drives an account history dropdown tied to the username field. A
 * login tap goes first to showProtocolListener, which the host assigns. Only when that listener
 * calls onGranted is the username checked as a phone number or email and sent to
 * UniLogin.restLogin behind a progress dialog. Success and failure are reported as events on
 * EventBusManager rather than handled here. Every view is looked up through mView on each use, so
 * nothing is cached between calls.
 */
package com.calterio.merchant.account

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.android.volley.VolleyError
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.base.sdk.fragment.BaseFragment
import com.calterio.base.sdk.utils.Validation
import com.calterio.base.utils.UrlUtils
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.UniLogin
import com.calterio.core.login.model.UniLoginModelItem
import com.calterio.melon.http.MBaseVolleyError
import com.calterio.melon.http.MHttpCallBack
import com.calterio.merchant.R
import com.calterio.merchant.account.view.AccountHistoryView
import com.calterio.merchant.city.CityChooseRepertory
import com.calterio.merchant.city.phonecode.PhoneCodeUtils
import com.calterio.merchant.data.login.Account
import com.calterio.merchant.security.listener.IProtocolStatusListener
import com.calterio.merchant.security.listener.IShowProtocolListener
import com.calterio.merchant.ui.MfwProgressDialog
import com.calterio.log.Logger

class PasswordLoginFragment : BaseFragment(),IShowProtocolListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_login_password_layout
    }

    /**
     * The text watcher is attached before handleHistoryView runs. That way, when the username is
     * pre-filled from history, the setText fires the watcher and the button state is set to match.
     */
    override fun init() {

        mView?.findViewById<TextView>(R.id.changeCodeBt)?.setOnClickListener {
            EventBusManager.postEvent(
                ClickCodeLoginEvent()
            )
        }

        mView?.findViewById<Button>(R.id.loginBt)?.setOnClickListener {
            // Only the password is trimmed, so a username with surrounding spaces reaches doLogin
            // as typed.
            var userName = mView?.findViewById<EditText>(R.id.username)?.text.toString()
            var password = mView?.findViewById<EditText>(R.id.password)?.text.toString()

            doLogin(userName, password.trim())
        }

        //监听输入框
        mView?.findViewById<EditText>(R.id.password)?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Both fields are read fresh rather than using s, because s holds only the field that
            // changed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var userName = mView?.findViewById<EditText>(R.id.username)?.text.toString()
                var password = mView?.findViewById<EditText>(R.id.password)?.text.toString()
                // The same watcher is attached to both fields, so editing either one
                // re-evaluates the button's clickable state and background.
                if ((!TextUtils.isEmpty(password))&&!TextUtils.isEmpty(userName)){
                    mView?.findViewById<Button>(R.id.loginBt)?.isClickable = true
                    mView?.findViewById<Button>(R.id.loginBt)?.setBackgroundResource(R.drawable.corner4_00c0ff_to_2e6cf6)
                }else{
                    mView?.findViewById<Button>(R.id.loginBt)?.isClickable = false
                    mView?.findViewById<Button>(R.id.loginBt)?.setBackgroundResource(R.drawable.corner22_d8d8d8)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        }.also { mView?.findViewById<EditText>(R.id.username)?.addTextChangedListener(it) })

        mView?.findViewById<ImageView>(R.id.showPasswordBt)?.setOnClickListener {
            // `or` is an infix function, and infix calls bind tighter than `==`, so this compares
            // inputType with the combined TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD value.
            // True means the field is currently masked.
            val isVisiblePassword = mView?.findViewById<EditText>(R.id.password)?.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT

            if (isVisiblePassword) {
                // The field is masked at this point, so it switches to the visible-password
                // variant and the icon changes to match.
                mView?.findViewById<EditText>(R.id.password)?.inputType  =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                mView?.findViewById<ImageView>(R.id.showPasswordBt)?.setImageResource(R.drawable.ic_password_show)
            } else {
                mView?.findViewById<EditText>(R.id.password)?.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                mView?.findViewById<ImageView>(R.id.showPasswordBt)?.setImageResource(R.drawable.ic_password_hide)
            }
            // Changing inputType can leave the caret elsewhere, so the selection is set to the
            // text length to put the caret after the last character.
            val password = mView?.findViewById<EditText>(R.id.password)?.text.toString()
            mView?.findViewById<EditText>(R.id.password)?.setSelection(password.length)
        }

        // 检查是否有历史记录
        handleHistoryView()

    }

    /**
     * Checks for empty input first and shows a toast if either value is empty. Otherwise it hands
     * an IProtocolStatusListener to onShowProtocol, and the network call happens only inside
     * onGranted.
     */
    private fun doLogin(username:String,password:String){
        if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)){
            // onShowProtocol just forwards to showProtocolListener. If the host never set it, the
            // call does nothing: no request and no toast.
            this@PasswordLoginFragment.onShowProtocol(object : IProtocolStatusListener {
                override fun onGranted() {
                    //密码登录 只支持手机号和邮箱
                    if (UrlUtils.isPhoneNumber(username) || Validation.isEmail(username)) {
                        // The dialog is created per attempt and dismissed in both onErrorResponse
                        // and onResponse, so every outcome of the request closes it.
                        val loadingDialog = MfwProgressDialog(this@PasswordLoginFragment.mActivity)
                        loadingDialog.show("登录中")
                        UniLogin.restLogin(
                            username,
                            password,
                            object : MHttpCallBack<UniLoginModelItem> {
                                override fun onErrorResponse(error: VolleyError) {
                                    loadingDialog.dismiss()
                                    if (LoginCommon.DEBUG) {
                                        Logger.log("LoginActivity", error)
                                    }
                                    // Only MBaseVolleyError carries rm, which is passed into the
                                    // failure event. Any other VolleyError posts the event with no
                                    // argument.
                                    if (error is MBaseVolleyError) {
                                        EventBusManager.getInstance().post(
                                            PasswordLoginEventFailed(
                                                error.rm
                                            )
                                        )
                                    }else{
                                        EventBusManager.getInstance().post(
                                            PasswordLoginEventFailed()
                                        )
                                    }
                                }
    
                                override fun onResponse(
                                    rm: UniLoginModelItem,
                                    netCache: Boolean
                                ) {
                                    loadingDialog.dismiss()
                                    // Clears the phone-code and city data held by these two
                                    // helpers once a login succeeds.
                                    PhoneCodeUtils.release()
                                    CityChooseRepertory.release()
                                    EventBusManager.getInstance().post(PasswordLoginEventSuccess())

                                    // Stores the typed username in both Account fields. Because
                                    // history entries are later read back through nickName, the
                                    // username field is refilled with exactly what was typed here.
                                    mView?.findViewById<AccountHistoryView>(R.id.accountHistoryView)?.apply {
                                        saveAccountHistory(Account(username,username))
                                    }
                                    
                                }
                            })
                    } else {
                        Toast.makeText(this@PasswordLoginFragment.mActivity, "请输入正确的手机号或邮箱账号", Toast.LENGTH_SHORT).show()
                    }
                }

                // A denial leaves the screen as it is, with no message.
                override fun onDenied() {

                }
            })
        }else{
            Toast.makeText(this@PasswordLoginFragment.mActivity, "账号或密码不可为空", Toast.LENGTH_SHORT).show()
        }
    }



    /**
     * Assigned by the host. It receives the IProtocolStatusListener and is expected to call
     * onGranted or onDenied on it.
     */
    var showProtocolListener:((protocolStatusListener: IProtocolStatusListener) -> Unit)? = null



    override fun onShowProtocol(grantedStatus: IProtocolStatusListener) {
        showProtocolListener?.invoke(grantedStatus)
    }

    /**
     * Page events are turned off for this fragment, and getPageName returns an empty name.
     */
    override fun needPageEvent(): Boolean {
        return false
    }

    override fun getPageName(): String {
        return ""
    }

    /**
     * Sets up the dropdown arrow and wires the history callbacks. The arrow is shown only when
     * history exists at setup, and is hidden again once deletion leaves none.
     */
    private fun handleHistoryView() {
        val historyView = mView?.findViewById<AccountHistoryView>(R.id.accountHistoryView)
        // hasHistory is compared with true because historyView may be null when the layout has no
        // such view. In that case the arrow is hidden.
        if (historyView?.hasHistory() == true) {
            mView?.findViewById<ImageView>(R.id.ivDropDown)?.visibility = View.VISIBLE

            // 默认显示第一个账号
            mView?.findViewById<EditText>(R.id.username)?.setText(historyView.getFirstHistory().nickName)

            // The popup's visibility decides the direction: GONE opens it, and any other state
            // closes it.
            mView?.findViewById<ImageView>(R.id.ivDropDown)?.setOnClickListener {
                if (historyView.visibility == View.GONE) {
                    // 显示历史记录弹窗
                    showHistoryView(historyView)

                } else {
                    // 隐藏历史记录弹窗
                    hideHistoryView(historyView)

                }
            }
        } else {
            mView?.findViewById<ImageView>(R.id.ivDropDown)?.visibility = View.GONE
        }

        //点击历史记录设置到账号输入框
        historyView?.setOnHistoryItemClickCallback { account ->
            mView?.findViewById<EditText>(R.id.username)?.setText(account.nickName)

        }
        //删除历史记录后更新账号输入框
        historyView?.setOnDeleteListener { account ->
            if (historyView?.hasHistory() == true){
                // After a deletion, the username shows the first remaining entry. If none remain,
                // it is cleared and the arrow hidden.
                mView?.findViewById<EditText>(R.id.username)?.setText(historyView.getFirstHistory().nickName)
            }else{
                //如果删除后没有历史记录了，就隐藏下拉箭头
                mView?.findViewById<EditText>(R.id.username)?.setText("")
                // Resets the hint, which showHistoryView may have overwritten with a previous
                // username.
                mView?.findViewById<EditText>(R.id.username)?.hint = "请输入账号"
                mView?.findViewById<ImageView>(R.id.ivDropDown)?.visibility = View.GONE
            }
        }
        //历史记录弹窗出现时，点击其他地方隐藏弹窗
        mView?.findViewById<EditText>(R.id.password)?.setOnClickListener {
            // Tapping the password field closes the popup. The focus listener below covers focus
            // arriving by other means, such as the keyboard's next action.
            hideHistoryView(historyView)
        }

        mView?.findViewById<EditText>(R.id.password)?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus){
                hideHistoryView(historyView)
            }
        }

    }

    /**
     * Moves the current username into the hint and empties the field, so the list is read against
     * a blank input. Clearing the text fires the watcher, which disables the login button until a
     * username returns.
     */
    private fun showHistoryView(historyView: AccountHistoryView) {
        historyView.visibility = View.VISIBLE
        mView?.findViewById<ImageView>(R.id.ivDropDown)?.setImageResource(R.drawable.ic_drop_arrow_up)

        if (!mView?.findViewById<EditText>(R.id.username)?.text.isNullOrEmpty()){
            //将账号变成 hint显示,当前账号字段手动清空
            mView?.findViewById<EditText>(R.id.username)?.hint = mView?.findViewById<EditText>(R.id.username)?.text
        }
        //清空输入框
        mView?.findViewById<EditText>(R.id.username)?.setText("")
        // Hides the keyboard so it does not cover the list.
        hideKeyboard(mView?.findViewById<EditText>(R.id.username))

    }

    /**
     * Closes the popup and flips the arrow. The username is refilled only when the field is empty
     * and history exists. For example, if an item click has already set the text, that choice is
     * kept rather than overwritten with the first entry.
     */
    private fun hideHistoryView(historyView: AccountHistoryView?) {
        historyView?.visibility = View.GONE
        mView?.findViewById<ImageView>(R.id.ivDropDown)?.setImageResource(R.drawable.ic_drop_arrow_down)
        if (mView?.findViewById<EditText>(R.id.username)?.text.isNullOrEmpty()&& historyView?.hasHistory() == true){
            mView?.findViewById<EditText>(R.id.username)?.setText(historyView.getFirstHistory().nickName)
            //默认展示最近的一条历史记录，hint字段还原
            mView?.findViewById<EditText>(R.id.username)?.hint = "请输入账号"
        }

    }
    /**
     * Uses the target field's window token with flags 0. A null targetView gives a null token.
     */
    private fun hideKeyboard(targetView:EditText?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(targetView?.windowToken, 0)
    }

}
