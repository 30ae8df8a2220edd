/*
 * Decodes batches of polling events into model objects, hands them to subscribed PollingModel
 * listeners, and fires a local push for incoming messages. deliverMessageList is the entry point.
 * It groups entities by event and sends each group, decoded as a list, to the calling model's
 * bundle callback. It then passes the raw entities to deliver, which decodes each one again and
 * calls onRecieved on every model registered for that event. The event-to-class table is shared by
 * all instances, while the listener map and push manager belong to each instance and are filled by
 * registerPollingDataListener and setLocalPushManager.
 */
package com.calterio.im.common.polling

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.calterio.core.login.LoginCommon
import com.calterio.im.common.net.ImEventEntity
import com.calterio.im.common.polling.model.gloable.AppUnReadResModel
import com.calterio.im.common.polling.model.gloable.PollingConfigResModel
import com.calterio.im.master.chat.model.IMCommonResponseModel
import com.calterio.im.master.chat.model.MessageReceiveModel
import com.calterio.im.master.chat.model.NoticeReceiveModel
import com.calterio.log.Logger

class PollingMessagerCenter {
    companion object {
        /**
         * Event name to the Gson target class; an event missing here decodes to nothing and never
         * reaches a listener. Several events share one class, e.g. res.message.new and
         * res.message.readid both become MessageReceiveModel.
         */
        private val pollingEventClassMap = HashMap<String, Class<*>>() //默认action对应 class

        init {
            pollingEventClassMap["res.app.unread"] = AppUnReadResModel::class.java
            pollingEventClassMap["res.polling"] = PollingConfigResModel::class.java
            pollingEventClassMap["res.message.new"] = MessageReceiveModel::class.java
            pollingEventClassMap["res.message.readid"] = MessageReceiveModel::class.java
            pollingEventClassMap["res.status.update"] = IMCommonResponseModel::class.java
            pollingEventClassMap["res.timeout.alarm"] = IMCommonResponseModel::class.java
            pollingEventClassMap["res.message.evaluate"] = MessageReceiveModel::class.java
            pollingEventClassMap["res.message.polling.rollback"] = MessageReceiveModel::class.java
            pollingEventClassMap["res.notice.tip"] = NoticeReceiveModel::class.java
            pollingEventClassMap["res.user.refresh"] = IMCommonResponseModel::class.java
            pollingEventClassMap["res.resolve.user"] = IMCommonResponseModel::class.java
            pollingEventClassMap["res.convert.to.other"] = IMCommonResponseModel::class.java
        }
    }

    private var mILocalPushListener: ILocalPushManager? = null
    /**
     * Event name to the models subscribed to it; a model sits in one list per action it declares,
     * and a model registered twice appears twice and is called twice.
     */
    private val pollingEventListenerMap = HashMap<String, ArrayList<PollingModel>>() //订阅时候的map 关系


    /**
     * Entities are handled one by one, so a body that fails to decode drops only that entity; with
     * listeners present but a null body, nothing is called and nothing is logged.
     */
    private fun deliver(list: List<ImEventEntity<JsonElement>>?) {
        list?.forEach {
            //长轮询拿到数据进行解析，遍历分发
            val body = parseBody(it)
            // The push step runs only after setLocalPushManager has been called.
            if (body != null && mILocalPushListener != null) {
                if (body is MessageReceiveModel) {//如果是消息，则进行本地推送通知
                    val push = body.message?.push
                    if (push != null) {
                        // The notification id comes from the sender uid's hash, so messages from
                        // one sender share an id; a null uid yields 0 through Kotlin's nullable
                        // hashCode.
                        body.message?.push?.notificationId = body.message?.f_user?.uid.hashCode()
                        mILocalPushListener?.onReceiveLocalPush(
                            push,
                            body.message?.config
                        )
                    }
                }
            }

            //回调出去
            val pollingModels = pollingEventListenerMap[it.event]
            // An empty list, as left behind by unregisterPollingDataListener, counts the same as
            // no subscription and only produces the debug log.
            if (pollingModels != null && pollingModels.isNotEmpty()) {
                if (body != null) {
                    pollingModels.forEach { pollingModel ->
                        pollingModel.pollingDataListener.onRecieved(it.event!!, body)
                    }
                }
            } else {
                if (LoginCommon.DEBUG) {
                    Logger.d("PollingMessager", "event[$it.event]--client 未注册PollingDataListener")
                }
            }
        }
    }

    /**
     * Group decoder: a null or empty event and an unregistered event both give an empty list, and
     * one element that throws discards the whole group, e.g. three entities with the second
     * malformed yield an empty list, not two items.
     */
    private fun parseBody(list: List<ImEventEntity<JsonElement>>, event: String?): List<Any?> {
        if (event.isNullOrEmpty()) {
            if (LoginCommon.DEBUG) {
                Logger.d("PollingMessager", "event[$event]--server 返回不可以为空")
            }
            return emptyList()
        } else {
            val bodyClz = pollingEventClassMap[event]
            if (bodyClz == null) {
                if (LoginCommon.DEBUG) {
                    Logger.d("PollingMessager", "event[$event]--client 未注册对应的Class")
                }
                return emptyList()
            } else {
                return try {
                    list.map {
                        Gson().fromJson<Any>(it.body, bodyClz)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }

            }

        }
    }


    /**
     * Single-entity decoder used by deliver; returns null instead of throwing for a missing event,
     * an unregistered event or a body Gson cannot map.
     */
    private fun parseBody(it: ImEventEntity<JsonElement>): Any? {
        val event = it.event
        if (event.isNullOrEmpty()) {
            if (LoginCommon.DEBUG) {
                Logger.d("PollingMessager", "event[${it.event}]--server 返回不可以为空")
            }
            return null
        } else {
            val bodyClz = pollingEventClassMap[event]
            if (bodyClz == null) {
                if (LoginCommon.DEBUG) {
                    Logger.d("PollingMessager", "event[${it.event}]--client 未注册对应的Class")
                }
                return null
            } else {
                try {
                    return Gson().fromJson<Any>(it.body, bodyClz)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (LoginCommon.DEBUG) {
                        Logger.d("PollingMessager", "event[${it.event}]-- 数据结构异常" + it.body)
                    }
                    return null
                }

            }

        }
    }

    /**
     * Bundle callbacks go only to the pollingModel passed in, whatever actions it registered, and
     * all of them run before any per-event listener sees the data.
     */
    public fun deliverMessageList(pollingModel: PollingModel, imEventDataEntitys: List<ImEventEntity<JsonElement>>) {
        // LinkedHashMap keeps first-seen order: events a, b, a give groups a=[1st,3rd] then
        // b=[2nd], so onBundleMessageRecieved fires for a before b.
        val mapData = LinkedHashMap<String?, MutableList<ImEventEntity<JsonElement>>>()
        imEventDataEntitys.forEach {
            val list = mapData.getOrPut(it.event) { ArrayList() }
            list.add(it)
        }


        mapData.forEach {
            val key = it.key
            // Entities with a null event form their own group and are skipped here; deliver still
            // receives them and drops them in parseBody.
            if (key != null) {
                val list = parseBody(it.value, key)
                pollingModel.pollingDataListener.onBundleMessageRecieved(pollingModel, key, list)
            }
        }

        //  执行 deliver
        deliver(imEventDataEntitys)
    }


    fun setLocalPushManager(localPushListener: ILocalPushManager) {//全局的本地推送通知
        mILocalPushListener = localPushListener;
    }

    /**
     * Rejects a model with no actions; otherwise appends it to the list of each action, creating
     * the list on first use.
     */
    public fun registerPollingDataListener(pollingModel: PollingModel) {
        val actionSet = pollingModel.pollingActionList
        if (actionSet.isEmpty()) {
            throw IllegalArgumentException(" PollingModel -- pollingActionList 不能为空 ")
        }
        if (pollingModel.pollingDataListener == null) {
            throw IllegalArgumentException(" PollingModel -- pollingDataListener 不能为空 ")
        }

        actionSet.forEach {
            if (pollingEventListenerMap.containsKey(it)) {
                pollingEventListenerMap[it]?.add(pollingModel)
            } else {
                val list = ArrayList<PollingModel>()
                list.add(pollingModel)
                pollingEventListenerMap[it] = list
            }
        }
    }

    /**
     * Removes one matching entry per action using PollingModel.equals, which compares identifyId;
     * emptied lists stay in the map.
     */
    public fun unregisterPollingDataListener(pollingModel: PollingModel) {
        val actionSet = pollingModel.pollingActionList
        actionSet.forEach {
            if (pollingEventListenerMap.containsKey(it)) {
                pollingEventListenerMap[it]?.remove(pollingModel)
            }
        }

    }


}
