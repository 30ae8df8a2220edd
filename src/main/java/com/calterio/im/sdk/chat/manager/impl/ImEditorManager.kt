/*
 * Connects an IMKeyboardView, which is the content view, to a Callback host. Keyboard events are
 * forwarded to the callback. Function keys, picker actions and activity results become callback
 * sends, activity launches or an evaluate-invite request. setCallback and setChatInfo should run
 * before manage, because manage reads the callback's context and the trigger when it builds
 * AssistantHelper and MultiPicker. handleAssistantFunction then adds or removes keyboard and
 * picker entries according to the "1" flags of a ChatConfigModel. Before manage runs,
 * mKeyboardView is null, so the calls that touch the keyboard skip their work through safe calls.
 */
package com.calterio.im.sdk.chat.manager.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.android.volley.VolleyError
import com.calterio.base.sdk.filer.Filer
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.im.common.net.BaseImCallBack
import com.calterio.im.common.net.ImUniRequest
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.activity.IMKnowledgeLibActivity
import com.calterio.im.sdk.activity.IMOtaCouponActivity
import com.calterio.im.sdk.activity.IMProductListActivity
import com.calterio.im.sdk.chat.manager.IImEditorManager
import com.calterio.im.sdk.evaluate.request.BIZSendEvaluateRequestModel
import com.calterio.im.sdk.evaluate.response.BIZSendEvaluateResponseModel
import com.calterio.im.sdk.util.AssistantHelper
import com.calterio.keyboard.IMKeyboardView
import com.calterio.melon.Melon
import com.calterio.ui.sdk.MfwToast
import com.calterio.ui.sdk.photopicker.PhotoPickerView
import com.calterio.ui.sdk.photopicker.model.FunctionModel
import com.calterio.ui.sdk.photopicker.multipicker.MultiPicker
import com.calterio.ui.sdk.utils.ImageUtils

import com.calterio.keyboard.OnKeyboardListener
import com.calterio.keyboard.assistant.AssistantModel

class ImEditorManager(mContentView: View) : BaseImManager(mContentView), IImEditorManager {


    /**
     * The host side of the manager. context is used for toasts, activity launches, helpers and the
     * input-method service. isDestory is read only for status 1 responses to an evaluate invite.
     */
    interface Callback {
        val context: Context?
        val isDestory: Boolean
        fun onClickKnowledge()
        fun onKeybordHeightChange()
        fun onSendLocation(lat: Double?, lng: Double?)
        fun onSendPicture(uri: Uri?, filePath: String)
        fun onSendPictures(photos: MutableList<out PhotoPickerView.PhotoModel>)
        fun onSendText(msg: String?)
    }


    /**
     * Fetched from the callback's context on the first hideSoftInput call and reused after that.
     */
    private var mInputMethodService: InputMethodManager? = null
    private var mAssistantHelper: AssistantHelper? = null
    private var mCallback: Callback? = null
    private var mKeyboardView: IMKeyboardView? = null
    private var mMultiPicker: MultiPicker? = null
    private var mTrigger: ClickTriggerModel? = null
    /**
     * Stored by setChatInfo, then sent as to_uid in evaluate invites and passed to the coupon
     * activity.
     */
    private var mCid: String? = null

    override fun setChatInfo(mCid: String?, trigger: ClickTriggerModel) {
        this.mTrigger = trigger
        this.mCid = mCid
    }

    override fun manage() {
        // The constructor view is cast without a check, so it must be an IMKeyboardView or this
        // line throws ClassCastException.
        mKeyboardView = mContentView as IMKeyboardView
        mKeyboardView?.let {
            // Each listener method reads mCallback when the event fires, so a callback set after
            // manage still receives events. With no callback the events are dropped.
            it.setOnKeyboardListener(object : OnKeyboardListener {
                override fun onClickKnowledge() {
                    mCallback?.onClickKnowledge()
                }

                override fun onKeybordHeightChange() {
                    mCallback?.onKeybordHeightChange()
                }

                override fun onSendLocation(lat: Double, lng: Double) {
                    mCallback?.onSendLocation(lat, lng)
                }

                override fun onSendPicture(uri: Uri, filePath: String) {
                    mCallback?.onSendPicture(uri, filePath)
                }

                override fun onSendPictures(photos: MutableList<out PhotoPickerView.PhotoModel>) {
                    mCallback?.onSendPictures(photos)
                }

                override fun onSendText(msg: String) {
                    mCallback?.onSendText(msg)
                }
            })
            // Function keys pressed on the keyboard are dispatched by their key in
            // handleFunctionClick.
            it.setOnFunctionClickListener {
                handleFunctionClick(it)
            }
        }
        // Built with whatever context and trigger exist at this moment, so later setCallback or
        // setChatInfo calls do not reach this helper.
        mAssistantHelper = AssistantHelper(mCallback?.context, mTrigger)

        // The same picker instance is attached to the keyboard here and configured later by
        // handleFunctionClick and handleAssistantFunction.
        mMultiPicker = MultiPicker(mCallback?.context)
        mKeyboardView?.addPickerView(mMultiPicker)
    }

    override fun setCallback(callback: Callback) {
        mCallback = callback
    }

    override fun getKeyboardView(): IMKeyboardView? {
        return mKeyboardView
    }

    override fun onBackPressed(): Boolean {
        // True only when a visible panel was hidden. When nothing was shown, or manage has not
        // run, it returns false so the caller handles the back press itself.
        return mKeyboardView?.hidePanelIfVisible() ?: false
    }

    override fun onEditorResult(requestType: Int?, resCode: Int?, data: Intent?) {
        // Only request codes 1001, 1002 and 1003 are handled. Any other code, including null, is
        // ignored.
        when (requestType) {
            1001 -> {
                if (resCode == Activity.RESULT_OK) {
                    // Each selected path is scaled on its own. One failed scale shows a toast for
                    // that image, while the other images are still sent.
                    data?.getStringArrayExtra("select")?.forEach { path ->
                        val scaledFilePath = ImageUtils.scaleBitmapFile(path, Filer.getFilePathOnSDCard("Cache", true), 1080, 1920, IntArray(2))
                        // An empty path from scaleBitmapFile counts as a failure. Otherwise the
                        // scaled file's path is sent with a null Uri.
                        if (TextUtils.isEmpty(scaledFilePath)) {
                            Toast.makeText(mCallback?.context, "上传失败，请重试！", Toast.LENGTH_SHORT).show()
                        } else {
                            mCallback?.onSendPicture(null, scaledFilePath)
                        }
                    }
                }
            }
            1002 -> {
                // This branch reads no resCode. It sends the helper's temp file whenever that file
                // exists, passing a file Uri and the absolute path.
                val tempFile = mAssistantHelper?.tempFile
                if (tempFile != null) {
                    val photoPath = tempFile.absolutePath
                    if (tempFile.exists()) {
                        mCallback?.onSendPicture(Uri.fromFile(tempFile), photoPath)
                    }
                }
            }
            1003 -> {
                if (resCode == Activity.RESULT_OK) {
                    // With a null intent both values are null, and a missing extra yields 0.0, so
                    // the callback can receive null or zero coordinates.
                    val lat = data?.getDoubleExtra("lat", 0.0)
                    val lng = data?.getDoubleExtra("lng", 0.0)
                    mCallback?.onSendLocation(lat, lng)
                }
            }
        }
    }

    override fun handleAssistantFunction(mConfigModel: ChatConfigModel) {
        // Every flag is compared with the string "1", and any other value, including null, counts
        // as off. When talking is off, the whole keyboard view is hidden.
        mKeyboardView?.visibility = if (mConfigModel.could_talk == "1") View.VISIBLE else View.GONE

        if (mConfigModel.could_send_photo_message == "1") {
            // The photo and camera keys are added to both the keyboard assistant and the picker,
            // so they appear in both panels.
            mKeyboardView?.addAssistantModel(AssistantModel("choose_photo", "照片", R.drawable.btn_add_picture, R.drawable.ic_im_gallery))
            mKeyboardView?.addAssistantModel(AssistantModel("open_camera", "拍摄", R.drawable.btn_add_photo, R.drawable.ic_im_snap))

            mMultiPicker?.addFunction(FunctionModel("choose_photo", "照片", R.drawable.btn_add_picture, R.drawable.ic_im_gallery))
            mMultiPicker?.addFunction(FunctionModel("open_camera", "拍摄", R.drawable.btn_add_photo, R.drawable.ic_im_snap))


        } else {
            // When photos are not allowed, both keys are removed from the picker by key.
            mMultiPicker?.removeAssistantFunctionByKey("open_camera")
            mMultiPicker?.removeAssistantFunctionByKey("choose_photo")
        }

        if (mConfigModel.could_use_knowledge == "1") {
            mKeyboardView?.setKnowledgeLayoutVisiable(true)
        } else {
            mKeyboardView?.setKnowledgeLayoutVisiable(false)
        }

        if (mConfigModel.could_send_product == "1")
            mKeyboardView?.addAssistantModel(AssistantModel("send_product", "产品", R.drawable.ic_im_goods))
        else {
            mKeyboardView?.setAssistantQuery("send_product")
        }

        if (mConfigModel.could_send_coupon == "1")
            mKeyboardView?.addAssistantModel(AssistantModel("send_coupon", "优惠券", R.drawable.ic_im_coupon))
        else {
            mKeyboardView?.setAssistantQuery("send_coupon")
        }

        if (mConfigModel.could_send_evaluate == "1") {
            mKeyboardView?.addAssistantModel(AssistantModel("send_evaluate", "客服邀评", R.drawable.ic_im_commend, R.drawable.ic_im_collect))
            mMultiPicker?.addFunction(FunctionModel("send_evaluate", "客服邀评", R.drawable.ic_im_commend, R.drawable.ic_im_collect))
        } else {
            mKeyboardView?.setAssistantQuery("send_evaluate")
            mMultiPicker?.removeAssistantFunctionByKey("send_evaluate")
        }
        mKeyboardView?.refreshAssistant()

    }

    /**
     * A single listener is handed to the picker each time the photo key is pressed. A send
     * forwards the photos, then resets the picker and hides the switch layout.
     */
    private val onMultiPickerMenuClickListener = object : MultiPicker.OnMultiPickerMenuClickListener {
        override fun onChooseFromAlbum() {
            mAssistantHelper?.chooseFromAlbum()
        }

        override fun onSendClick(photos: MutableList<out PhotoPickerView.PhotoModel>) {
            mCallback?.onSendPictures(photos)
            mMultiPicker?.resetPicker()
            mKeyboardView?.hideSwitchLayout()
        }

    }

    /**
     * Dispatches on the key string. Unknown keys do nothing.
     */
    private fun handleFunctionClick(functionModel: AssistantModel) {
        if (functionModel.key == "choose_photo") {
            if (null != mMultiPicker) {

                // Picker functions come back here as a new AssistantModel built from the key
                // alone, so picker keys and keyboard keys share one dispatch. The selection is
                // capped at 20 photos.
                mMultiPicker?.configMenuClick(onMultiPickerMenuClickListener)
                        ?.setOnFunctionClickListener { functionModel ->
                            handleFunctionClick(AssistantModel(functionModel.key))
                        }
                        ?.configMaxCount(20)?.build()
                mKeyboardView?.showPicker()
            } else {
                // mMultiPicker is null only before manage has run, and only then does the helper's
                // album flow open directly.
                mAssistantHelper?.chooseFromAlbum()
            }
        } else if (functionModel.key == "open_camera") {
            mAssistantHelper?.chooseFromCamera()
        } else if (functionModel.key == "knowledge_lib") {
            // The knowledge and product screens get a clone of the trigger. The coupon screen gets
            // the trigger itself plus mCid.
            IMKnowledgeLibActivity.launch(mCallback?.context, mTrigger?.clone())
        } else if (functionModel.key == "send_product") {
            IMProductListActivity.launch(mCallback?.context, mTrigger?.clone())
        } else if (functionModel.key == "send_coupon") {
            IMOtaCouponActivity.launch(mCallback?.context, mTrigger, mCid)
        } else if (functionModel.key == "send_evaluate") {
            // Invites started from the keyboard always send isrepeat 0.
            sendEvaluateInvite(0)
            mKeyboardView?.hideSwitchLayout()
        }
    }

    /**
     * 发送邀评
     * isrepeat   是否重复
     */
    fun sendEvaluateInvite(isrepeat: Int) {
        // The nested evaluate object carries the repeat flag and the chat's mCid as the target
        // before the request model wraps it.
        val evaluate = BIZSendEvaluateRequestModel.BIZEvaluate()
        evaluate.evaluate.isrepeat = isrepeat
        evaluate.evaluate.to_uid = mCid
        val requestModel = BIZSendEvaluateRequestModel(evaluate)
        val baseCallBack = object : BaseImCallBack<BIZSendEvaluateRequestModel.BIZEvaluate, BIZSendEvaluateResponseModel>(requestModel, BIZSendEvaluateResponseModel::class.java) {
            override fun onImErrorResponse(volleyError: VolleyError) {

            }

            override fun onImResponse(evaluate: BIZSendEvaluateRequestModel.BIZEvaluate?, model: BIZSendEvaluateResponseModel?) {
                model?.message?.apply {
                    // Statuses 0, 2 and 3 toast the server message. Status 1 toasts it unless the
                    // host reports it is destroyed. Any other status, or a missing message, shows
                    // nothing.
                    if (status == 0 || status == 2 || status == 3) {
                        MfwToast.show(msg)
                    } else if (status == 1) {
                        if (mCallback?.isDestory == true) return
                        MfwToast.show(msg)
                    }
                }
            }

        }
        // The request is queued through Melon, and its result reaches onImResponse above.
        Melon.add(ImUniRequest(baseCallBack))
    }

    override fun hideSoftInput(token: IBinder) {
        // Without a callback there is no context to get the service from, so nothing is hidden.
        if (mCallback != null) {
            if (mInputMethodService == null)
                mInputMethodService = mCallback?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS leaves the soft input open if it was shown with SHOW_FORCED.
            mInputMethodService?.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun rollbackClick(content: String) {
        mKeyboardView?.setInputText(content)
    }

    override fun appendEditorContent(appendContent: String) {
        mKeyboardView?.apply {
            appendText(appendContent)
        }
    }

    override fun setEditorContent(content: String) {
        mKeyboardView?.let {
            it.setEditText(content)
        }
    }

}
