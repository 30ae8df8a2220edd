/*
 * Describes one polling subscription: the event actions it listens for, the listener that receives
 * decoded data, times in seconds and a PollingTypeModel of request settings. Each instance takes
 * an id from a shared counter, and equality and hashing use only that id, so removals and lookups
 * in PollingMessagerCenter match by id.
 */
package com.calterio.im.common.polling

import java.util.concurrent.atomic.AtomicInteger

open class PollingModel(connType: Int?, vararg actions: String) {
    companion object {
        private val MSEQUEN_CEGENERATOR = AtomicInteger()
        const val GLOABLE_IDENTIFYID=Integer.MAX_VALUE
    }

    /**
     * Registration reads this, so it must be assigned before registerPollingDataListener is
     * called.
     */
    lateinit var pollingDataListener:PollingDataListener //数据监听器（需要设定）


    /**轮询请求的长连接超时时间，单位秒*/
    protected var timeout = 100 // 即超时时间默认 100s
    /*** 轮询的时间间隔，单位秒*/
    protected var interval = 0

    /****包含polling的消息action的集合*/
    val pollingActionList = HashSet<String>()
    /**
     * Set during construction, so an override of generateIdentifyId runs before a subclass's own
     * properties exist; the shared counter yields 1, 2, 3 across all instances.
     */
    internal val identifyId = generateIdentifyId(); //全局唯一的 identifyID
    /*****表示不同业务；不同连接状态；不同用户的配置信息*/
    val pollingTypeModel = PollingTypeModel()

    init {
        pollingTypeModel.setConnType(connType)
        addPollingActions(*actions)
    }



    protected fun addPollingActions(vararg actions: String) {
        pollingActionList.addAll(actions)
    }

    internal fun getPollingActionList(): Set<String> {
        return pollingActionList
    }

    /**
     * Seconds to milliseconds, e.g. the default 100 gives 100000.
     */
    internal fun getTimeout(): Int {
        return timeout * 1000
    }


    internal fun getInterval(): Int {
        return interval * 1000
    }

    open protected fun generateIdentifyId(): Int {
        return MSEQUEN_CEGENERATOR.incrementAndGet()
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PollingModel) return false
        return identifyId == other.identifyId
    }

    override fun hashCode(): Int {
        return identifyId
    }




}
