/*
 * Collects the meta tags of the page in a WebView and hands their content to listeners by key. A
 * script gathers each tag's name, or else its property, with its content, and the result fills
 * allMetaMap. Listeners registered while no parsed read is available, or after the URL changed,
 * are queued as MetaObservers and answered when parsing finishes, after which the queue is
 * cleared. Otherwise they are answered at once from the map. startRead skips the read when the URL
 * is unchanged, and forceRead never skips it.
 */
package com.calterio.merchant.web

import android.text.TextUtils
import android.webkit.WebView
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import java.net.URLDecoder
import java.util.Hashtable

/**
 * 简单解析MetaTag
 *
 */
class MetaReader(val mfwWebView: WebView?) {
    /**
     * Maps each key to its content from the last read.
     */
    var allMetaMap = Hashtable<String, String>()
    val metaObservers = arrayListOf<MetaObserver>()
    /**
     * Set to true only after a read parses without error, so a read in progress or a failed parse
     * leaves it false.
     */
    var hasReady: Boolean = false
    /**
     * URL recorded by startRead; forceRead leaves it unchanged.
     */
    var currentUrl: String? = null


    fun startRead() {
        if (!TextUtils.equals(currentUrl, mfwWebView?.url)) {
            currentUrl = mfwWebView?.url
            read()
        }
    }

    /**
     * 强制读取
     */
    fun forceRead() {
        read()
    }

    private fun read() {
        // Resetting first makes registrations that happen before the script returns get queued,
        // rather than answered from the cleared map.
        hasReady = false
        allMetaMap.clear()
        mfwWebView?.evaluateJavascript("(function() { var jsonstr = \"[]\";var jsonarray = eval('('+jsonstr+')');var metas = document.head.getElementsByTagName('meta');for (var i = 0, len = metas.length; i < len; i++) {    var meta = metas[i];    var name = meta.getAttribute('name');    var property = meta.getAttribute('property');    var content = meta.getAttribute('content');    var key = null;    if(name !== null && name !==''){         key = name;    }else if(property !== null && property !==''){         key = property;    }    if (key !== null && key !=='') {         var metaJson = eval('('+\"{}\"+')');         metaJson['key'] = key;         metaJson['content'] = content;         jsonarray.push(metaJson);    }}var shrtxt = JSON.stringify(jsonarray);return encodeURI(shrtxt); })();") {
            // Quotes are stripped from the returned JSON string. A + becomes %2B because encodeURI
            // keeps it while URLDecoder would turn it into a space, so content a+b comes back as
            // a+b.
            val value = URLDecoder.decode(it.replace(Regex("\""), "").replace("+", "%2B"))
            try {
                // If parsing throws, hasReady stays false and the queued observers keep waiting.
                val metaItems = Gson().fromJson<ArrayList<MetaItem>>(value, object : TypeToken<ArrayList<MetaItem>>() {}.type)
                allMetaMap.putAll(toMap(metaItems))
                for (metaObserver in metaObservers) {
                    val keys = metaObserver.keys
                    // A listener is answered only when its key count matches its type: one key for
                    // single, more than one for multi.
                    if (keys.size == 1 && metaObserver.metaListener is SingleMetaListener) {
                        (metaObserver.metaListener as SingleMetaListener).onBack(allMetaMap[keys[0]])
                    } else if (keys.size > 1 && metaObserver.metaListener is MultiMetaListener) {
                        val multiMap = hashMapOf<String, String?>()
                        for (key in keys) {
                            multiMap[key] = allMetaMap[key]
                        }
                        (metaObserver.metaListener as MultiMetaListener).onBack(multiMap)
                    }
                }
                // Clearing after the loop means each observer is called at most once.
                metaObservers.clear()
                hasReady = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 检查页面是否改变
     * true 已改变
     */
    private fun checkExpired(): Boolean {
        val expired = !TextUtils.equals(currentUrl, mfwWebView?.url)
        if (expired) {
            startRead()
        }
        return expired
    }

    /**
     * Skips items with an empty key or content; a repeated key keeps the last value.
     */
    private fun toMap(metaItems: List<MetaItem>): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        for (metaItem in metaItems) {
            if (!TextUtils.isEmpty(metaItem.key) && !TextUtils.isEmpty(metaItem.content)) {
                map[metaItem.key] = metaItem.content!!
            }
        }
        return map
    }


    /**
     * 注册单个metatag监听
     */
    fun registerSingleMetaListener(key: String, metaListener: SingleMetaListener) {
        // When not ready, checkExpired is not evaluated, so queuing here starts no read; the
        // observer waits for the next read that finishes.
        if (!hasReady || checkExpired()) {
            metaObservers.add(MetaObserver(key, metaListener))
        } else {
            metaListener.onBack(allMetaMap[key])
        }
    }

    /**
     * 注册多个metatag监听
     */
    fun registerMultiMetaListener(keys: Array<String>, metaListener: MultiMetaListener) {
        if (!hasReady || checkExpired()) {
            metaObservers.add(MetaObserver(keys, metaListener))
        } else {
            val multiMap = hashMapOf<String, String?>()
            for (key in keys) {
                multiMap[key] = allMetaMap[key]
            }
            metaListener.onBack(multiMap)
        }
    }


    interface MetaListener

    interface SingleMetaListener : MetaListener {
        fun onBack(value: String?)
    }

    interface MultiMetaListener : MetaListener {
        fun onBack(metaMap: HashMap<String, String?>)
    }


    /**
     * The single-key constructor wraps its key in a one-element array so both kinds share keys.
     */
    class MetaObserver {
        var keys: Array<String>
        val metaListener: MetaListener

        constructor(keys: Array<String>, metaListener: MultiMetaListener) {
            this.keys = keys
            this.metaListener = metaListener
        }

        constructor(key: String, metaListener: SingleMetaListener) {
            keys = arrayOf(key)
            this.metaListener = metaListener
        }
    }

    class MetaItem {
        var key: String = ""
        var content: String? = null
    }


}
