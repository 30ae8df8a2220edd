/*
 * Turns config JSON strings into flat string maps and tests whether all of one map's entries are
 * present in another. configToMap and jsonToMap build the maps, and isInConfig, isInConfigList and
 * isInConfigMap compare them by exact string equality.
 */
package com.calterio.im.master.chat.util

import android.text.TextUtils

import com.calterio.im.master.chat.model.config.BaseConfigModel
import com.calterio.im.master.chat.model.config.ConfigModel

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

object ConfigUtil {
    /**
     * thread_type is added first, so a "thread_type" key inside thread_key's JSON overwrites it.
     */
    fun configToMap(config: BaseConfigModel?): MutableMap<String, String> {
        val configMap: MutableMap<String, String> = HashMap()
        if (config != null) {
            config.thread_type?.let { configMap["thread_type"] = it }
            jsonToMap(config.thread_key, configMap)
        }
        return configMap
    }

    /**
     * A null or empty input list gives an empty result list.
     */
    fun getConfigList(configList: List<ConfigModel>?): List<Map<String, String>> {
        val mapList = ArrayList<Map<String, String>>()
        if (configList != null && configList.size > 0) {
            for (config in configList) {
                mapList.add(configToMap(config))
            }
        }
        return mapList
    }

    fun getConfigMap(config: BaseConfigModel?): Map<String, String> {

        return configToMap(config)
    }

    /**
     * 判断是否在配置内
     */
    fun isInConfig(config: String?, key: String?): Boolean {
        return isInConfigMap(jsonToMap(config, HashMap()), jsonToMap(key, HashMap()))
    }

    /**
     * 配置列表中是否存在key
     */
    fun isInConfigList(configList: List<Map<String, String>>?, key: Map<String, String>?): Boolean {
        // A config matches when the key holds every one of its entries.
        return configList != null && configList.any { isInConfigMap(it, key) }
    }

    /**
     * 配置是否匹配
     */
    fun isInConfigMap(config: Map<String, String>, key: Map<String, String>?): Boolean {
        // True when every entry of config appears in key with an equal value; extra keys in key
        // are ignored. For example, config {a=1} with key {a=1, b=2} gives true, and with key
        // {a=2} gives false. An empty config gives true even for a null key.
        var result = true
        val entryList = config.entries
        for ((entryKey, entryValue) in entryList) {
            if (key?.containsKey(entryKey) == true) {
                val key = key[entryKey]
                if (key == null || key != entryValue) {
                    result = false
                    break
                }
            } else {
                result = false
                break
            }
        }
        return result
    }

    /**
     * 将 JSON 字符串中的键值写入 configMap
     */
    fun jsonToMap(config: String?, configMap: MutableMap<String, String>): MutableMap<String, String> {
        // Null or empty text leaves configMap unchanged. Invalid JSON is logged and also leaves it
        // unchanged, because JSONObject throws before any key is written. optString turns each
        // value into text, so {"n":1} stores n="1".
        if (!TextUtils.isEmpty(config)) {
            try {
                val jsonObj = JSONObject(config)
                val keys = jsonObj.keys()
                while (keys.hasNext()) {
                    val next = keys.next()
                    val value = jsonObj.optString(next)
                    configMap[next] = value
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return configMap
    }

}
