/*
 * Reads the meta tags of the page in a hybrid web view by running a script through
 * evaluateJavascript, and passes the values to listeners. A registration is answered at once from
 * the cached map when a read has finished for the current URL. Otherwise it is queued as a
 * MetaObserver, which the next finished read answers and then drops. startRead reads only when the
 * view's URL differs from the last URL read, and hasReady marks a finished read.
 */
package com.calterio.hybrid.core.utils;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calterio.hybrid.core.widget.MfwHybridWebView;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * web页的meta内容实时读取
 *
 */
public class HybridMetaReader {

    /**
     * One entry of the JSON array that the page script returns, filled by Gson by field name.
     */
    public class MetaItem {
        String key = "";
        String content = "";
    }

    /**
     * 只有一个key时回调单个值（SingleMetaListener），多个key时回调Map（MultiMetaListener）
     *
     */
    public interface MetaListener {

    }

    public interface SingleMetaListener extends MetaListener {

        public void onBack(String meta);
    }

    public interface MultiMetaListener extends MetaListener {

        public void onBack(HashMap<String, String> metas);
    }

    /**
     * A pending request; the read callback picks the callback form from the key count and the
     * listener type.
     */
    public class MetaObserver {

        String[] keys;
        MetaListener metaListener;

        public MetaObserver(String[] keys, MetaListener metaListener) {
            super();
            this.keys = keys;
            this.metaListener = metaListener;
        }

        public MetaObserver(String key, SingleMetaListener singleMetaListener) {
            keys = new String[1];
            keys[0] = key;
            metaListener = singleMetaListener;
        }

    }

    private ArrayList<MetaObserver> metaObservers = new ArrayList<MetaObserver>();
    private Hashtable<String, String> allMetaMap = new Hashtable<String, String>();
    private MfwHybridWebView mfwWebView;
    private String currentUrl = null;// 当前url,页面已经发生变化后，会重新读取
    private boolean hasReady = false;// 是否已获取数据

    /**
     * Starts a new read when the view now shows another URL, and returns true so the caller queues
     * its request instead of using stale values.
     */
    private boolean checkExpired() {
        boolean b = (mfwWebView != null && !TextUtils.equals(currentUrl, mfwWebView.getUrl()));
        if (b) {
            startRead();
        }
        return b;
    }

    public HybridMetaReader(MfwHybridWebView webView) {
        super();
        this.mfwWebView = webView;
    }

    /**
     * Cache and readiness are reset before the asynchronous script runs, so registrations made in
     * the meantime are queued.
     */
    private void read() {
        hasReady = false;
        allMetaMap.clear();
        if (mfwWebView == null) {
            return;
        }

        // The script keys each tag by its name attribute, falling back to property, and skips tags
        // with neither; it returns the JSON array text passed through encodeURI.
        mfwWebView.evaluateJavascript("(function() { " +
                "var jsonstr = \"[]\";" +
                "var jsonarray = eval('('+jsonstr+')');" +
                "var metas = document.head.getElementsByTagName('meta');" +
                "for (var i = 0, len = metas.length; i < len; i++) {" +
                "    var meta = metas[i];" +
                "    var name = meta.getAttribute('name');" +
                "    var property = meta.getAttribute('property');" +
                "    var content = meta.getAttribute('content');" +
                "    var key = null;" +
                "    if(name !== null && name !==''){" +
                "         key = name;" +
                "    }else if(property !== null && property !==''){" +
                "         key = property;" +
                "    }" +
                "    if (key !== null && key !=='') {" +
                "         var metaJson = eval('('+\"{}\"+')');" +
                "         metaJson['key'] = key;" +
                "         metaJson['content'] = content;" +
                "         jsonarray.push(metaJson);" +
                "    }" +
                "}" +
                "var shrtxt = JSON.stringify(jsonarray);" +
                "return encodeURI(shrtxt); " +
                "})();", new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        // The result arrives as a JSON-quoted string, and encodeURI already turned
                        // inner quotes into %22, so removing double quotes strips only the
                        // wrapper. encodeURI keeps '+', which URLDecoder would read as a space, so
                        // it becomes %2B first: content a+b stays a+b.
                        value = URLDecoder.decode(value.replace("\"", "").replace("+", "%2B"));

                        try {
                            Type listType = new TypeToken<ArrayList<MetaItem>>() {
                            }.getType();
                            ArrayList<MetaItem> metaArray = new Gson().fromJson(value, listType);
                            allMetaMap.putAll(toMap(metaArray));

                            for (int i = 0; i < metaObservers.size(); i++) {
                                MetaObserver metaObserver = metaObservers.get(i);
                                String[] keys = metaObserver.keys;
                                // An observer whose key count does not fit its listener type, such
                                // as one key with a MultiMetaListener, matches neither branch and
                                // is dropped by the clear below without a callback; a key absent
                                // from the page yields null.
                                if (keys.length == 1 && metaObserver.metaListener instanceof SingleMetaListener) {// 单独key
                                    ((SingleMetaListener) metaObserver.metaListener).onBack(allMetaMap.get(keys[0]));
                                } else if (keys.length > 1 && metaObserver.metaListener instanceof MultiMetaListener) {// 多key
                                    HashMap<String, String> mapBack = new HashMap<String, String>();
                                    for (int j = 0; j < keys.length; j++) {
                                        String tmpKey = keys[j];
                                        mapBack.put(tmpKey, allMetaMap.get(tmpKey));
                                    }
                                    ((MultiMetaListener) metaObserver.metaListener).onBack(mapBack);
                                }
                            }
                            // Reached only when parsing did not throw; otherwise the queue is kept
                            // and hasReady stays false.
                            metaObservers.clear();
                            hasReady = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Skips null items and items with an empty key or content; for a duplicate key the later tag
     * wins, and null input gives an empty map.
     */
    private HashMap<String, String> toMap(List<MetaItem> data) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                MetaItem item = data.get(i);
                if (item != null && !TextUtils.isEmpty(item.key) && !TextUtils.isEmpty(item.content)) {
                    map.put(item.key, item.content);
                }
            }
        }

        return map;
    }

    /**
     * 强制读取
     */
    public void forceRead() {
        // Reads again without comparing or updating currentUrl.
        read();
    }

    /**
     * 注册多个meta属性获取
     * 
     * @param keys
     * @param metaListener
     */
    public void registerMultiMetaListener(String[] keys, MultiMetaListener metaListener) {
        // Without a finished read for the current URL the request is only queued, and it is
        // answered once a read completes, whether checkExpired, startRead or forceRead started it;
        // each requested key maps to null when the page lacks it.
        if (hasReady && !checkExpired()) {
            HashMap<String, String> mapBack = new HashMap<String, String>();
            for (int j = 0; j < keys.length; j++) {
                String tmpKey = keys[j];
                mapBack.put(tmpKey, allMetaMap.get(tmpKey));
            }
            metaListener.onBack(mapBack);
        } else {
            this.metaObservers.add(new MetaObserver(keys, metaListener));
        }
    }

    /**
     * 注册单个meta属性获取
     * 
     * @param key
     * @param singleMetaListener
     */
    public void registerSingleMetaListener(String key, SingleMetaListener singleMetaListener) {
        if (hasReady && !checkExpired()) {
            singleMetaListener.onBack(allMetaMap.get(key));
        } else {
            this.metaObservers.add(new MetaObserver(key, singleMetaListener));
        }
    }

    /**
     * Before the first read currentUrl is null, so any non-null page URL starts a read, and a
     * second call on the same page does nothing; a null URL with a null currentUrl also starts
     * nothing.
     */
    public void startRead() {
        if (mfwWebView != null && !TextUtils.equals(currentUrl, mfwWebView.getUrl())) {
            currentUrl = mfwWebView.getUrl();
            read();
        }
    }

}
