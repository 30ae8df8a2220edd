/*
 * Runs a single polling loop over a stack of polling models, polling the model on top, and hands
 * results to PollingMessagerCenter. requestPolling issues each request. Its PollingCallBack posts
 * continue, pause or deliver messages to mHandler, and a continue message calls requestPolling
 * again, so the loop lives on those messages. Bit flags in mPollingFlag track stop, pause,
 * idleness and whether a request or its continue is pending. Callers change the stack with
 * startPollingModel and stopPollingModel, and gate the loop with the pause, resume, start and stop
 * methods.
 */
package com.calterio.im.common.polling

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.calterio.core.login.GenericGsonRequest
import com.calterio.core.login.LoginCommon
import com.calterio.im.common.net.BaseImCallBack
import com.calterio.im.common.net.ImEventEntity
import com.calterio.im.common.net.ImUniRequest
import com.calterio.im.common.polling.model.gloable.PollingConfigResModel
import com.calterio.im.common.polling.request.PollingRequestModel
import com.calterio.im.common.polling.request.PollingStatusRequestModel
import com.calterio.im.common.polling.response.PollingResponseModel
import com.calterio.melon.Melon
import com.calterio.melon.model.BaseModel
import com.calterio.log.Logger
import kotlin.LazyThreadSafetyMode

class PollingManager private constructor() {

    // identifyId 为 Int 最大值的轮询放到栈底
    private val modelStack: ArrayList<PollingModel> = arrayListOf<PollingModel>()
    /**
     * Maps identifyId to its model, so duplicates are caught and a model can be removed from
     * anywhere in the stack. Both collections change together under the modelStack lock.
     */
    private val modelHashMap: HashMap<Int, PollingModel> = HashMap<Int, PollingModel>()
    /**
     * Shared with every PollingCallBack, so the error burst check spans many requests.
     */
    private val errorList: ArrayList<PollingError> = arrayListOf<PollingError>()
    private val pollingMessagerCenter: PollingMessagerCenter = PollingMessagerCenter()

    /**
     * The model the current request was built for. Only requestPolling sets it, so it stays
     * uninitialized until the first request made with a non-empty stack.
     */
    lateinit var mModel: PollingModel

    private var mPollingFlag: Int = 0

    companion object {
        /**
         * These are bits of mPollingFlag. STOP and PAUSE block new requests. READY means the loop
         * is idle, so startPollingModel must kick it. NOT_FINISHED means a request is in flight or
         * its continue is pending. Example: paused with a request in flight is 2 or 8 = 10.
         */
        private const val POLLING_STATUS_NOT_FINISHED = 8
        private const val POLLING_STATUS_PAUSE = 2
        private const val POLLING_STATUS_READY = 4
        private const val POLLING_STATUS_STOP = 1

        const val MESSAGE_POLLING_CONTINUED = 1
        const val MESSAGE_POLLING_PAUSE = 2
        const val MESSAGE_POLLING_STOP = 3
        const val MESSAGE_POLLING_DELIVER = 4

        private val instance: PollingManager = PollingManager()

        @JvmStatic
        fun getInstance(): PollingManager = instance
    }

    internal val TAG = "PollingManager"

    private fun disablePollingStatus(status: Int) {
        mPollingFlag = mPollingFlag and status.inv()
    }

    private fun enablePollingStatus(status: Int) {
        mPollingFlag = mPollingFlag or status
    }

    private fun exist(identifyId: Int): Boolean {
        return modelHashMap.containsKey(identifyId)
    }

    /**
     * True when the bit is clear. The infix and binds tighter than ==, so this is (mPollingFlag
     * and status) == 0.
     */
    private fun isDisablePollingStatus(status: Int): Boolean {
        return mPollingFlag and status == 0
    }

    private fun popFromStack(identifyId: Int) {
        synchronized(modelStack) {
            Logger.debug(TAG, "--popFromStack identify:$identifyId")
            if (modelStack.size > 0) {
                modelStack.removeAt(modelStack.size - 1)
                modelHashMap.remove(identifyId)
            }
        }
        printStack()
    }

    /**
     * Removes the model wherever it sits, then reports a type change using mModel as the last
     * requestPolling left it.
     */
    private fun popFromStackByIdentify(identifyId: Int) {
        synchronized(modelStack) {
            val model = modelHashMap[identifyId]
            if (model != null) {
                modelHashMap.remove(identifyId)
                modelStack.remove(model)
            }
            sendPollingChangeEvent()
        }
        printStack()
    }

    private fun printErrorStack() {
        if (LoginCommon.DEBUG) {
            Logger.dump(TAG, errorList)
        }
    }

    private fun printStack() {
    }

    /**
     * The stack top is the last element, so a pushed model is the one polled at the next request.
     * An identifyId already present is ignored, and the first model is kept.
     */
    private fun pushToStack(model: PollingModel) {
        if (!exist(model.identifyId)) {
            synchronized(modelStack) {
                modelStack.add(model)
                modelHashMap[model.identifyId] = model
            }
        } else if (LoginCommon.DEBUG) {
            Logger.debug(TAG, "--pushToStack has exist")
        }
        printStack()
    }

    private fun pushToStackBottom(model: PollingModel) {
        if (!exist(model.identifyId)) {
            synchronized(modelStack) {
                modelStack.add(0, model)
                modelHashMap[model.identifyId] = model
            }
        } else if (LoginCommon.DEBUG) {
            Logger.debug(TAG, "--pushToStackBottom has exist")
        }
        printStack()
    }

    @Synchronized
    private fun requestPolling() {
        // Clearing NOT_FINISHED marks the previous cycle done, and it is set again only when a new
        // request goes out. A paused loop is therefore left with neither READY nor NOT_FINISHED,
        // which tells resumeAllPolling to restart it.
        synchronized(modelStack) {
            disablePollingStatus(POLLING_STATUS_NOT_FINISHED)
            if (modelStack.size > 0) {
                mModel = modelStack[modelStack.size - 1]
                if (isDisablePollingStatus(POLLING_STATUS_STOP)) {
                    if (isDisablePollingStatus(POLLING_STATUS_PAUSE)) {
                        disablePollingStatus(POLLING_STATUS_READY)
                        enablePollingStatus(POLLING_STATUS_NOT_FINISHED)
                        val pollingRequestModel = PollingRequestModel(mModel)
                        val type = object : TypeToken<BaseModel<PollingResponseModel<JsonElement>>>() {}.type
                        val interval = mModel.getInterval()
                        val callBack = PollingCallBack(interval, mHandler, errorList)
                        val request = GenericGsonRequest<BaseModel<PollingResponseModel<JsonElement>>>(type, pollingRequestModel, callBack)
                        val timeout = mModel.getTimeout()
                        // Volley waits the model's timeout once with no retries, then the callback
                        // posts the next step.
                        request.setRetryPolicy(DefaultRetryPolicy(timeout, 0, 1f))
                        Melon.add(request)
                    }
                } else {
                    // When stopped, the loop goes idle, and startPollingModel restarts it once
                    // STOP is cleared.
                    enablePollingStatus(POLLING_STATUS_READY)
                }
            } else {
                enablePollingStatus(POLLING_STATUS_READY)
            }
        }
    }

    private fun sendPollingChangeEvent() {
        sendPollingChangeRequest("polling.type.change")
    }

    private fun sendPollingChangeRequest(event: String) {
        // Nothing is sent before a first request has set mModel; instance is this singleton.
        if (!instance::mModel.isInitialized) {
            return
        }
        val model = PollingStatusRequestModel(mModel, event)
        Melon.add(ImUniRequest(object : BaseImCallBack<PollingTypeModel, PollingConfigResModel>(model, PollingConfigResModel::class.java) {
            override fun onImResponse(model: PollingTypeModel?, resultModel: PollingConfigResModel?) {
                if (LoginCommon.DEBUG) {
                    Logger.dump(TAG, resultModel)
                }
            }
            override fun onImErrorResponse(volleyError: VolleyError) {
                if (LoginCommon.DEBUG) {
                    Logger.error(TAG, volleyError.toString())
                }
            }
        }))
    }

    private fun sendPollingStopEvent() {
        sendPollingChangeRequest("polling.stop")
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MESSAGE_POLLING_CONTINUED -> requestPolling()
                MESSAGE_POLLING_PAUSE -> {
                    // Sent by a finished request, so none is in flight any more.
                    disablePollingStatus(POLLING_STATUS_NOT_FINISHED)
                    pauseAllPolling()
                }
                MESSAGE_POLLING_STOP -> stopAllPolling()
                MESSAGE_POLLING_DELIVER -> {
                    // Only a callback built after mModel was set posts this, and the list is
                    // paired with mModel as it stands when the message is handled.
                    val list = msg.obj as List<ImEventEntity<JsonElement>>
                    pollingMessagerCenter.deliverMessageList(mModel, list)
                }
            }
        }
    }

    init {
        modelStack.clear()
        modelHashMap.clear()
        errorList.clear()
        disablePollingStatus(POLLING_STATUS_STOP or POLLING_STATUS_PAUSE or POLLING_STATUS_NOT_FINISHED)
        enablePollingStatus(POLLING_STATUS_READY)
    }

    @Synchronized
    fun pauseAllPolling() {
        synchronized(modelStack) {
            enablePollingStatus(POLLING_STATUS_PAUSE)
            // A pending continue means no request is in flight, so clearing NOT_FINISHED lets
            // resumeAllPolling restart at once. If a request is in flight, the bit stays set and
            // its callback ends the cycle.
            if (mHandler.hasMessages(MESSAGE_POLLING_CONTINUED)) {
                disablePollingStatus(POLLING_STATUS_NOT_FINISHED)
            }
        }
        if (LoginCommon.DEBUG) {
            Logger.debug(TAG, "--pauseAllPolling")
        }
        sendPollingStopEvent()
        // Removes the pending continue. A request already in flight still completes, and its
        // continue then finds PAUSE set and issues nothing.
        mHandler.removeMessages(MESSAGE_POLLING_CONTINUED)
    }

    @Synchronized
    fun resumeAllPolling() {
        synchronized(modelStack) {
            disablePollingStatus(POLLING_STATUS_PAUSE)
        }
        if (LoginCommon.DEBUG) {
            Logger.debug(TAG, "--resumeAllPolling")
        }
        // Restarts only when nothing is pending, so resuming during an in-flight request does not
        // start a second loop.
        if (isDisablePollingStatus(POLLING_STATUS_NOT_FINISHED)) {
            requestPolling()
        }
    }

    fun setLocalPushManager(localPushManager: ILocalPushManager) {
        pollingMessagerCenter.setLocalPushManager(localPushManager)
    }

    fun startAllPolling() {
        if (LoginCommon.DEBUG) {
            Logger.debug(TAG, "--startAllPolling")
        }
        // This only clears STOP. The loop resumes with the next startPollingModel call, or with a
        // continue still pending from before the stop.
        synchronized(modelStack) {
            disablePollingStatus(POLLING_STATUS_STOP)
        }
    }

    @Synchronized
    fun startPollingModel(model: PollingModel) {
        // Int.MAX_VALUE models go under all others, so they are polled only when no other model
        // remains, and they send no type-change event.
        if (model.identifyId == Int.MAX_VALUE) {
            pushToStackBottom(model)
        } else {
            pushToStack(model)
            sendPollingChangeEvent()
        }
        pollingMessagerCenter.registerPollingDataListener(model)
        // Requests only when the loop is idle and not stopped. Otherwise the running loop picks up
        // the new top at its next request.
        if (isDisablePollingStatus(POLLING_STATUS_READY) || !isDisablePollingStatus(POLLING_STATUS_STOP)) {
            return
        }
        requestPolling()
    }

    fun stopAllPolling() {
        if (LoginCommon.DEBUG) {
            Logger.debug(TAG, "--stopAllPolling")
        }
        // In-flight requests and pending continues still run. The next requestPolling sees STOP,
        // issues nothing and marks the loop idle.
        synchronized(modelStack) { enablePollingStatus(POLLING_STATUS_STOP) }
    }

    @Synchronized
    fun stopPollingModel(model: PollingModel) {
        // The loop keeps running and polls whatever model is then on top, or goes idle if the
        // stack is empty.
        pollingMessagerCenter.unregisterPollingDataListener(model)
        popFromStackByIdentify(model.identifyId)
    }

}
