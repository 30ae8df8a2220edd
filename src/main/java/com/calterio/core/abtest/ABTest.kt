/*
 * Keeps the current A/B test strategies in memory and hands them to outgoing requests and
 * analytics events. build registers a response observer and an event worker. The observer passes
 * parsed strategies to handleResponseBody, which writes them under the write lock. checkApi,
 * checkEvent and the lookups read the list under the read lock and first drop expired items.
 * handleResponseBody, checkApi and checkEvent throw UninitializedPropertyAccessException until
 * build has run.
 */
package com.calterio.core.abtest

import com.google.gson.Gson
import com.calterio.core.eventsdk.EventFactory
import com.calterio.melon.observer.GlobalMelonObserver
import java.net.URI
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.LazyThreadSafetyMode

class ABTest private constructor() {

    companion object {
        const val ABTEST_EVENT = "abtest"
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ABTest() }
    }

    private var mABTestConfig: ABTestConfig? = null
    /**
     * Guarded by readWriteLock. Items compare by id only, so update treats two items with the same
     * id as the same strategy.
     */
    private val data = mutableListOf<ABTestItem>()
    /**
     * Internal so the observer parses responses with this same Gson instance.
     */
    internal val gson = Gson()
    private val readWriteLock: ReadWriteLock = ReentrantReadWriteLock()

    /**
     * Must run before traffic reaches the observer or worker, because those paths require
     * mABTestConfig to be set.
     */
    fun build(abTestConfig: ABTestConfig) {
        mABTestConfig = abTestConfig
        GlobalMelonObserver.addGlobalObserver(ABTestMelonObserver(abTestConfig))
        EventFactory.hireEventFactoryWorker(ABTestEventFactoryWorker())
    }

    /**
     * A full refresh with items replaces the list, and a full refresh with an empty list clears
     * it. A partial response merges by id, or replaces outright when nothing is stored yet; an
     * empty partial response changes nothing. Example: with data [A1, B1], a partial [B2, C1]
     * gives [A1, B2, C1].
     */
    internal fun handleResponseBody(isFullRefresh: Boolean, abTestList: List<ABTestItem>) {
        val mABTestConfig = mABTestConfig ?: throw UninitializedPropertyAccessException("lateinit property mABTestConfig has not been initialized")
        // Held across update because update does no locking of its own.
        readWriteLock.writeLock().lock()
        try {
            if (isFullRefresh) {
                if (abTestList.isNotEmpty()) {
                    update(abTestList)
                } else if (data.isNotEmpty()) {
                    data.clear()
                }
            } else if (abTestList.isNotEmpty()) {
                update(abTestList, data.isEmpty())
            }
        } finally {
            readWriteLock.writeLock().unlock()
        }
    }

    /**
     * Returns an "abtest" header holding a JSON key-to-version object of the unexpired items whose
     * api_list matches the request; otherwise returns an empty map.
     */
    internal fun checkApi(requestUri: URI): Map<String, String> {
        val mABTestConfig = mABTestConfig ?: throw UninitializedPropertyAccessException("lateinit property mABTestConfig has not been initialized")
        val headers = mutableMapOf<String, String>()
        readWriteLock.readLock().lock()
        return try {
            val localData = validData(data)
            if (localData.isNotEmpty()) {
                val filterList = ABTestFilterHelper.filterApi(localData, requestUri)
                if (filterList.isNotEmpty()) {
                    headers[ABTEST_EVENT] = serializeABItems(filterList)
                }
            }
            headers
        } finally {
            readWriteLock.readLock().unlock()
        }
    }

    /**
     * Any event with an event_code gets the JSON of all unexpired items, whatever the code is.
     * Returns null when event_code is missing or no item is valid.
     */
    fun checkEvent(basicMap: HashMap<String, String>, privateMap: HashMap<String, Any>): String? {
        val mABTestConfig = mABTestConfig ?: throw UninitializedPropertyAccessException("lateinit property mABTestConfig has not been initialized")
        val code = basicMap["event_code"]
        readWriteLock.readLock().lock()
        return try {
            val localData = validData(data)
            if (code == null || localData.isEmpty()) {
                // Returning inside try still runs finally, so the read lock is released.
                return null
            }
            serializeABItems(localData)
        } finally {
            readWriteLock.readLock().unlock()
        }
    }

    /**
     * Callers must hold the write lock. When merging, an item whose id is already present
     * overwrites it in place and keeps its position; new ids are appended.
     */
    internal fun update(list: List<ABTestItem>, replaceAll: Boolean = true) {
        if (replaceAll) {
            data.clear()
            data.addAll(list)
        } else {
            for (item in list) {
                // contains and indexOf both rely on ABTestItem.equals, that is, on id.
                if (data.contains(item)) {
                    val idx = data.indexOf(item)
                    data[idx] = item
                } else {
                    data.add(item)
                }
            }
        }
    }

    fun destroy() {
        readWriteLock.writeLock().lock()
        try {
            data.clear()
        } finally {
            readWriteLock.writeLock().unlock()
        }
    }

    fun getABItemByKey(key: String): ABTestItem? {
        readWriteLock.readLock().lock()
        return try {
            // An expired item is treated as absent even if its key matches.
            validData(data).firstOrNull { it.key == key }
        } finally {
            readWriteLock.readLock().unlock()
        }
    }

    fun getABVersion(key: String): String? {
        val abItem = getABItemByKey(key)
        // Returns "" when no valid item has the key, and null only when the item exists but has a
        // null version.
        return if (abItem == null) "" else abItem.version
    }

    private fun validData(localData: List<ABTestItem>): List<ABTestItem> {
        return localData.filter { item ->
            checkDeadline(item)
        }
    }

    /**
     * expireTime is in epoch seconds, and null means the item never expires. Example: 1700000000
     * becomes 1700000000000 ms, and the item stays valid while the clock is at or before that
     * instant.
     */
    private fun checkDeadline(item: ABTestItem): Boolean {
        val expireTime = item.expireTime ?: return true
        return expireTime * 1000 >= System.currentTimeMillis()
    }

    /**
     * Null or empty keys are skipped. A later item with the same key overwrites the earlier
     * version but keeps the first insertion position. Example output: {"home":"B"}.
     */
    private fun serializeABItems(list: List<ABTestItem>): String {
        val abTestMap = linkedMapOf<String, String?>()
        for (bean in list) {
            val k = bean.key
            val v = bean.version
            if (!k.isNullOrEmpty()) {
                abTestMap[k] = v
            }
        }
        return gson.toJson(abTestMap)
    }

    /**
     * Uses the same matching as checkApi, but does not need build and always returns a JSON
     * string, which is "{}" when nothing matches.
     */
    fun testFilterApi(uri: URI): String {
        readWriteLock.readLock().lock()
        return try {
            val localData = validData(data)
            val filterList = ABTestFilterHelper.filterApi(localData, uri)
            serializeABItems(filterList)
        } finally {
            readWriteLock.readLock().unlock()
        }
    }
}
