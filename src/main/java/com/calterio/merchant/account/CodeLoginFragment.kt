/*
 * Runs a login screen where a user signs in with a phone number and an SMS verification code. A
 * tap on the send label requests a code through UniLogin and starts a 60-second countdown. The
 * country shown next to the number comes back from CityChooseActivity under request code 1010. A
 * login tap first goes through the protocol listener and only then calls
 * UniLogin.restLoginByPhone, and the result is posted as CodeLoginEventSuccess or
 * CodeLoginEventFailed through EventBusManager. Two flags track whether a send request is in
 * flight and whether a code has been sent, and AccountHistoryView fills the username field from
 * saved accounts.
 */
package com.calterio.merchant.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.android.volley.VolleyError
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.base.sdk.fragment.BaseFragment
import com.calterio.base.sdk.utils.Validation
import com.calterio.base.utils.UrlUtils
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.UniHttpCallBack
import com.calterio.core.login.UniLogin
import com.calterio.core.login.model.UniLoginModelItem
import com.calterio.core.login.model.VerifyCodeModel
import com.calterio.melon.http.MBaseVolleyError
import com.calterio.melon.http.MBusinessError
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel
import com.calterio.merchant.R
import com.calterio.merchant.account.view.AccountHistoryView
import com.calterio.merchant.city.CityChooseActivity
import com.calterio.merchant.city.CityChooseRepertory
import com.calterio.merchant.city.phonecode.PhoneCodeUtils
import com.calterio.merchant.data.login.Account
import com.calterio.merchant.security.listener.IProtocolStatusListener
import com.calterio.merchant.security.listener.IShowProtocolListener
import com.calterio.merchant.ui.MfwProgressDialog
import com.calterio.ui.sdk.MfwToast
import com.calterio.log.Logger

class CodeLoginFragment : BaseFragment(), IShowProtocolListener {

    /**
     * Set by the owner of this fragment. doCodeLogin reaches the login request only through this
     * callback, so while it is null a login tap does nothing.
     */
    var showProtocolListener: ((IProtocolStatusListener) -> Unit)? = null

    /**
     * Passes the grant/deny listener outward; the receiver decides whether to call onGranted or
     * onDenied.
     */
    override fun onShowProtocol(grantedStatus: IProtocolStatusListener) {
        showProtocolListener?.invoke(grantedStatus)
    }

    /**
     * Created in init and started only by the successful send-code callback, so init must run
     * before any code request returns.
     */
    private lateinit var countDownTimer: CountDownTimer
    private lateinit var sendCode: TextView
    /**
     * Blocks repeat send taps while a request or countdown is active. It is set on tap and cleared
     * by a send error, an empty phone in getCaptcha, or the timer's onFinish; a successful send
     * leaves it set until the countdown ends.
     */
    private var getCaptchaFlag = false

    override fun getLayoutId(): Int = R.layout.fragment_login_code_layout

    override fun init() {
        // The tap only posts ClickPasswordLoginEvent; switching to password login is left to
        // whoever receives the event.
        val changePassWordBt: TextView = mView?.findViewById(R.id.changePassWordBt)!!
        changePassWordBt.setOnClickListener { EventBusManager.getInstance().post(ClickPasswordLoginEvent()) }

        sendCode = mView!!.findViewById(R.id.send_code)
        sendCode.setOnClickListener {
            // Second and later taps return here until the flag is cleared, so only one code
            // request is outstanding at a time.
            if (getCaptchaFlag) return@setOnClickListener
            getCaptchaFlag = true
            val phone = mView?.findViewById<EditText>(R.id.username)!!.text.toString()
            val countrycode = mView?.findViewById<TextView>(R.id.view_phone_country_code)?.text
            // The text of the country-code label is combined with the typed number, so the label
            // set in setCountryNameAndCode decides the prefix of the number sent.
            val phone2getVerifycode = PhoneCodeUtils.getCountryPhoneNumber(countrycode.toString(), phone)
            getCaptcha(phone2getVerifycode)
        }

        val loginBt: Button = mView?.findViewById(R.id.loginBt)!!
        loginBt.setOnClickListener {
            val phone = mView?.findViewById<EditText>(R.id.username)!!.text.toString()
            val code = mView?.findViewById<EditText>(R.id.password)!!.text.toString()

            val countrycode = mView?.findViewById<TextView>(R.id.view_phone_country_code)?.text
            val phone2Login = PhoneCodeUtils.getCountryPhoneNumber(countrycode.toString(), phone)

            // Without a successful send the tap is ignored silently, even if both fields hold
            // text.
            if (isGetVerifyCodeFlag) {
                doCodeLogin(phone2Login, code,phone)
            }
        }

        mView?.findViewById<EditText>(R.id.password)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = mView?.findViewById<EditText>(R.id.username)!!.text.toString()
                val code = mView?.findViewById<EditText>(R.id.password)!!.text.toString()
                // The login button looks enabled only when a code is typed, the phone field is not
                // empty and a code was sent. The same watcher is attached to both fields, so
                // editing either one re-evaluates the button.
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone) && isGetVerifyCodeFlag) {
                    loginBt.isClickable = true
                    loginBt.setBackgroundResource(R.drawable.corner4_00c0ff_to_2e6cf6)
                } else {
                    loginBt.isClickable = false
                    loginBt.setBackgroundResource(R.drawable.corner22_d8d8d8)
                }
            }
        }.also { mView?.findViewById<EditText>(R.id.username)!!.addTextChangedListener(it) })

        // Runs 60 seconds with a tick each second. The label shows whole seconds by integer
        // division, so a tick at 59,999 ms left shows 59.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                getCaptchaFlag = false
                sendCode.isClickable = true
                sendCode.setTextColor(ContextCompat.getColor(mActivity, R.color.c_5d9eff))
                // Only here does the send label become usable again, together with clearing
                // getCaptchaFlag.
                sendCode.text = "重新获取"
            }

            override fun onTick(millisUntilFinished: Long) {
                sendCode.isClickable = false
                sendCode.setTextColor(ContextCompat.getColor(mActivity, R.color.c_767676))
                sendCode.text = "${millisUntilFinished.div(1000)}s后重新获取"
            }
        }


        // All three country views open the same chooser with request code 1010, which
        // onActivityResult matches.
        mView?.findViewById<TextView>(R.id.view_phone_country_name)?.setOnClickListener {
            CityChooseActivity.openForPhoneCode(this, 1010)
        }
        mView?.findViewById<TextView>(R.id.view_phone_country_code)?.setOnClickListener {
            CityChooseActivity.openForPhoneCode(this, 1010)
        }
        mView?.findViewById<TextView>(R.id.view_phone_other_country)?.setOnClickListener {
            CityChooseActivity.openForPhoneCode(this, 1010)
        }

        // Runs after the watcher is attached to the username field, so filling that field from
        // history here also re-evaluates the login button.
        handleHistoryView()
    }

    override fun needPageEvent(): Boolean = false

    override fun getPageName(): String = ""


    /**
     * Becomes true only after a successful send and is cleared by a send error. The login tap and
     * the button styling both require it.
     */
    private var isGetVerifyCodeFlag = false

    /**
     * 获取短信验证码
     * @param phone 手机号
     * @param captcha 图形验证码
     */
    private fun getVerifyCode(phone: String, captcha: String) {
        // On success the countdown starts and the flag allows login. On any error both flags are
        // cleared so the user can request again, but a toast is shown only for MBusinessError.
        UniLogin.restGetVerifyCode(phone, captcha, object : UniHttpCallBack<VerifyCodeModel>() {
            override fun onErrorResponse(error: VolleyError?) {
                if (error is MBusinessError) {
                    // The server message is logged only when LoginCommon.DEBUG is set.
                    if (LoginCommon.DEBUG) Logger.debug("Login", error.rm)
                    Toast.makeText(mActivity, error.rm, Toast.LENGTH_SHORT).show()
                }
                isGetVerifyCodeFlag = false
                getCaptchaFlag = false
            }

            override fun onResponse(response: BaseModel<VerifyCodeModel>, source: Boolean) {
                // Starting the timer disables the send label at once through onTick, and
                // getCaptchaFlag stays set.
                countDownTimer.start()
                Toast.makeText(mActivity, "验证码已发送", Toast.LENGTH_SHORT).show()
                isGetVerifyCodeFlag = true
            }
        }, "code")
    }

    /**
     * 短信验证码登录
     * @param phone 手机号
     * @param code 验证码
     * @param phoneNoCode 不带国家代码的手机号
     */

    private fun doCodeLogin(phone: String, code: String,phoneNoCode:String) {
        // The whole login is wrapped in the protocol grant. onDenied is empty, so a denial leaves
        // the screen unchanged.
        onShowProtocol(object: IProtocolStatusListener {
            override fun onGranted() {

                // The request is made only when the combined phone is not empty and the code
                // passes Validation.isSTR_NUM. Otherwise a format toast is shown instead.
                if (UrlUtils.isNotEmpty(phone) && Validation.isSTR_NUM(code)) {
                    val dialog = MfwProgressDialog(mActivity)
                    dialog.show("登录中")

                    //登录
                    UniLogin.restLoginByPhone(phone, code, object : MHttpCallBack<UniLoginModelItem> {
                        // The progress dialog is dismissed before posting. A message is attached
                        // to the failure event only when the error is an MBaseVolleyError.
                        override fun onErrorResponse(error: VolleyError?) {
                            dialog.dismiss()
                            if (error is MBaseVolleyError) {
                                val rm = error.rm
                                EventBusManager.getInstance().post(CodeLoginEventFailed(rm))
                            } else {
                                EventBusManager.getInstance().post(CodeLoginEventFailed())
                            }
                        }
                        // Order on success: close the dialog, release PhoneCodeUtils and
                        // CityChooseRepertory, save the account to history, then post the success
                        // event.
                        override fun onResponse(response: UniLoginModelItem, isCache: Boolean) {
                            dialog.dismiss()
                            PhoneCodeUtils.release()
                            CityChooseRepertory.release()
                            // The number without the country code is passed for both Account
                            // arguments, so history holds the bare number rather than the combined
                            // login string.
                            mView?.findViewById<AccountHistoryView>(R.id.accountHistoryView)?.saveAccountHistory(Account(phoneNoCode,phoneNoCode))
                            EventBusManager.getInstance().post(CodeLoginEventSuccess())
                        }
                    })
                } else {
                    // The message is chosen by checking the phone with Validation.isMobile first
                    // and then the code with isSTR_NUM; when both of those pass, the combined
                    // message is shown.
                    if (!Validation.isMobile(phone)) {
                        Toast.makeText(mActivity, "手机号格式错误", Toast.LENGTH_SHORT).show()
                    } else if (!Validation.isSTR_NUM(code)) {
                        Toast.makeText(mActivity, "短信验证码格式错误", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(mActivity, "短信验证码和手机号格式错误", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onDenied() {
            }

        })
    }

    /**
     * Receives the already combined number. On empty input it clears getCaptchaFlag itself,
     * because no request callback will do so.
     */
    fun getCaptcha(phone: String) {
        if (UrlUtils.isNotEmpty(phone)) {
            getVerifyCode(phone, "")
        } else {
            getCaptchaFlag = false
            Toast.makeText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled results and other request codes.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK && data != null) {
            setCountryNameAndCode(data)
        }
    }

    private fun setCountryNameAndCode(intent: Intent) {
        // A missing extra or a null value both become an empty string, and the two-argument
        // overload then leaves the views untouched.
        val countryName = if (intent.hasExtra(CityChooseActivity.INTENT_COUNTRY_NAME)) intent.getStringExtra(CityChooseActivity.INTENT_COUNTRY_NAME) ?: "" else ""
        val countryCode = if (intent.hasExtra(CityChooseActivity.INTENT_COUNTRY_CODE)) intent.getStringExtra(CityChooseActivity.INTENT_COUNTRY_CODE) ?: "" else ""
        setCountryNameAndCode(countryName, countryCode)
    }

    /**
     * Changes nothing unless both name and code are non-empty.
     */
    private fun setCountryNameAndCode(countryName: String, countryCode: String) {
        if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryCode)) {
            // For this entry the code label is emptied and hidden, so the user types the country
            // code into the number field as the hint asks. Any other country shows its name and a
            // "+" prefixed code, for example "86" becomes "+86".
            if ("其他国家" == countryName) {
                mView?.findViewById<EditText>(R.id.username)?.hint = "国家代码+手机号"
                mView?.findViewById<TextView>(R.id.view_phone_other_country)?.text = "其他国家"
                mView?.findViewById<TextView>(R.id.view_phone_country_code)?.text = ""
                mView?.findViewById<TextView>(R.id.view_phone_country_name)?.visibility = View.GONE
                mView?.findViewById<TextView>(R.id.view_phone_country_code)?.visibility = View.GONE
                mView?.findViewById<TextView>(R.id.view_phone_other_country)?.visibility = View.VISIBLE

            } else {
                mView?.findViewById<EditText>(R.id.username)?.hint = "请输入手机号码"
                mView?.findViewById<TextView>(R.id.view_phone_country_name)?.text = countryName
                mView?.findViewById<TextView>(R.id.view_phone_country_code)?.text = "+%s".format(countryCode)
                mView?.findViewById<TextView>(R.id.view_phone_country_name)?.visibility = View.VISIBLE
                mView?.findViewById<TextView>(R.id.view_phone_country_code)?.visibility = View.VISIBLE
                mView?.findViewById<TextView>(R.id.view_phone_other_country)?.visibility = View.GONE
            }
        }
    }

    // 处理历史记录组件相关逻辑
    private fun handleHistoryView() {
        // 获取AccountHistoryView
        val accountHistoryView: AccountHistoryView? = mView?.findViewById(R.id.accountHistoryView)

        // 处理ivDropDown的显示/隐藏
        if (accountHistoryView != null && accountHistoryView.hasHistory()) {
            // The first history entry fills the username field at start.
            val account = accountHistoryView.getFirstHistory()
            val accountName = account.nickName

            // 显示下拉按钮
            mView?.findViewById<ImageView>(R.id.ivDropDown)?.visibility = View.VISIBLE

            // 如果有账号名称，显示在EditText中
            if (UrlUtils.isNotEmpty(accountName)) {
                mView?.findViewById<EditText>(R.id.username)?.setText(accountName)
            }

            // 设置ivDropDown点击事件
            mView?.findViewById<ImageView>(R.id.ivDropDown)?.setOnClickListener {
                // The drop-down icon toggles the list by its current visibility.
                if (accountHistoryView.visibility == View.GONE) {
                    showHistoryView(accountHistoryView)
                } else {
                    hideHistoryView(accountHistoryView)
                }
            }
        } else {
            // 无历史记录，隐藏下拉按钮
            mView?.findViewById<ImageView>(R.id.ivDropDown)?.visibility = View.GONE
        }

        // 设置历史记录项点击事件
        accountHistoryView?.setOnHistoryItemClickCallback { account ->
            // 用户点击历史记录项，将账号填充到EditText
            if (UrlUtils.isNotEmpty(account.nickName)) {
                // Only a non-empty nickName replaces the field; an empty one shows a toast and
                // keeps the current text.
                mView?.findViewById<EditText>(R.id.username)?.setText(account.nickName)
            }
            else {
                MfwToast.show("请选择手机号")

            }
        }

        // 设置删除监听器
        accountHistoryView?.setOnDeleteListener { deletedAccount ->
            // 检查是否还有剩余记录
            if (accountHistoryView?.hasHistory() == true) {
                // After a deletion the field shows whatever entry is now first.
                val remainingAccount = accountHistoryView?.getFirstHistory()
                if (UrlUtils.isNotEmpty(remainingAccount?.nickName)) {
                    mView?.findViewById<EditText>(R.id.username)?.setText(remainingAccount?.nickName)
                }
            } else {
                // 没有剩余记录，清空EditText
                mView?.findViewById<EditText>(R.id.username)?.setText("")
                // With no entries left the field is cleared, its hint reset and the drop-down
                // hidden, so the list cannot be reopened from this screen.
                mView?.findViewById<EditText>(R.id.username)?.hint = "请输入账号"
                // 隐藏下拉按钮
                mView?.findViewById<ImageView>(R.id.ivDropDown)?.visibility = View.GONE
            }

        }

        // 设置密码输入框的点击与焦点监听
        mView?.findViewById<EditText>(R.id.password) ?.setOnClickListener {
            // 点击时隐藏历史记录视图
            hideHistoryView(accountHistoryView)
        }

        // Focusing the code field closes the list, the same as a click on that field.
        mView?.findViewById<EditText>(R.id.password) ?.setOnFocusChangeListener { _, hasFocus: Boolean ->
            if (hasFocus) {
                // 获得焦点时隐藏历史记录视图
                hideHistoryView(accountHistoryView)
            }
        }
    }

    // 显示历史记录视图
    private fun showHistoryView(accountHistoryView: AccountHistoryView) {
        // Shows the list and turns the drop-down icon to the up arrow.
        accountHistoryView.visibility = View.VISIBLE
        mView?.findViewById<ImageView>(R.id.ivDropDown)?.setImageResource(com.calterio.merchant.R.drawable.ic_drop_arrow_up)
        // The current text moves into the hint before the field is cleared, so the last number
        // stays visible while the list is open.
        if(!mView?.findViewById<EditText>(R.id.username)?.text.isNullOrEmpty()){
            mView?.findViewById<EditText>(R.id.username)?.hint= mView?.findViewById<EditText>(R.id.username)?.text
        }
        // Clearing the field fires the shared TextWatcher, which greys out the login button until
        // the field is filled again.
        mView?.findViewById<EditText>(R.id.username)?.setText("")
        // The keyboard is hidden so it does not cover the open list.
        hideKeyboard(mView?.findViewById<EditText>(R.id.username))

    }

    // 隐藏历史记录视图
    private fun hideHistoryView(accountHistoryView: AccountHistoryView?) {
        // Hides the list and turns the icon to the down arrow.
        accountHistoryView?.visibility = View.GONE
        mView?.findViewById<ImageView>(R.id.ivDropDown)?.setImageResource(com.calterio.merchant.R.drawable.ic_drop_arrow_down)
        // If the user typed something while the list was open, that text is kept.
        val currentText = mView?.findViewById<EditText>(R.id.username)?.text
        // 如果没有输入任何内容，恢复显示最新记录
        if (currentText.isNullOrEmpty() ) {
            // With the field empty and history present, the first entry is restored and the hint
            // is reset; with no history, the field stays empty.
            if (accountHistoryView != null) {
                if (accountHistoryView.hasHistory()) {
                    val account = accountHistoryView.getFirstHistory()
                    val accountName = account?.nickName
                    if (UrlUtils.isNotEmpty(accountName)) {
                        mView?.findViewById<EditText>(R.id.username)?.setText(accountName)
                    }
                    // The hint is reset even when the first entry has an empty nickName and the
                    // field stays blank.
                    mView?.findViewById<EditText>(R.id.username)?.hint ="请输入账号"
                }
            }

        }
    }

    // 隐藏键盘
    private fun hideKeyboard(editText: EditText?) {
        // Hides the keyboard for the given field's window token with no flags.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText?.windowToken, 0)
    }


}
