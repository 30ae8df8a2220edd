/*
 * Fetches the server's list of page URIs with their titles and required and optional parameters,
 * then validates it against the local registry in PageEventCollection. check starts a fresh
 * instance whose request callback hands the JSON response to handle, which builds a map from URI
 * to server model and runs checking. checking gathers every problem in mErrorContainer, records
 * which pages exist on only one side in two static diff lists, and then throws a single
 * RuntimeException listing all problems. A failed request or a malformed response throws instead,
 * and nothing in the class catches these exceptions.
 */
package com.calterio.base.sdk.events;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calterio.core.eventsdk.PageAttributeModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.request.MJsonObjectRequest;
import com.calterio.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page事件资源化管理类
 */
public class PageEventManager {

    private static final String URL = "http://mapi.example/system/testing/get_all_page_uri/v1";
    /**
     * Server pages with no local model of the same URI; null until a response has been checked,
     * and replaced on each later check.
     */
    private static ArrayList<PageAttributeModel> mDiffSource;
    /**
     * Local pages with no server entry of the same URI, set alongside mDiffSource.
     */
    private static ArrayList<PageAttributeModel> mDiffLocal;

    public static void check() {
        if (LoginCommon.DEBUG) {
            Logger.debug("PageEventManager", "check = ");
        }
        // Each call creates its own instance, so separate checks do not share an error list,
        // though they do overwrite the same static diff lists.
        new PageEventManager().fetchAllPageUri();
    }

    /**
     * Collects every validation message for one check; cleared before and after use so a reused
     * instance starts empty.
     */
    private ArrayList<String> mErrorContainer = new ArrayList<>();

    private void fetchAllPageUri() {
        Melon.add(new MJsonObjectRequest(new PageUriRequestModel(), new MHttpCallBack<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (LoginCommon.DEBUG) {
                    Logger.debug("PageEventManager", "onErrorResponse = " + error);
                }
                // Request failure is raised as an unchecked exception from inside the callback
                // rather than returned to the caller of check.
                throw new RuntimeException("获取服务器页面资源化数据失败 " + error.getMessage());
            }

            @Override
            public void onResponse(JSONObject response, boolean fromCache) {
                if (LoginCommon.DEBUG) {
                    Logger.debug("PageEventManager", "onResponse = " + response);
                }
                // Responses are handled the same way whether or not they came from cache.
                dispatchResponse(PageEventManager.this, response);
            }
        }));
    }

    static void dispatchResponse(PageEventManager manager, JSONObject data) {
        manager.handle(data);
    }

    private void handle(JSONObject response) {
        // A missing "data" key throws, but a "data" value that is not an array is skipped and no
        // checking runs.
        if (response != null && response.has("data")) {
            JSONArray array = response.optJSONArray("data");
            if (array != null) {
                HashMap<String, PageEventModel> dataContainer = new HashMap<>();
                Gson gson = new GsonBuilder().create();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Non-object elements are skipped; an entry with the same URI as an earlier
                    // one replaces it in the map.
                    if (item != null) {
                        String uri = item.optString("uri");
                        JSONObject params = item.optJSONObject("params");
                        if (TextUtils.isEmpty(uri) || params == null) {
                            // One bad entry aborts the whole check before any validation messages
                            // are gathered.
                            throw new RuntimeException("http://mapi.example/system/testing/get_all_page_uri/v1 接口返回数据错误: " + item.toString());
                        }
                        // Gson fills PageEventModel from the "title", "require" and "option" keys
                        // by field name; any missing key leaves that field null.
                        PageEventModel pageEventModel = gson.fromJson(params.toString(), PageEventModel.class);
                        dataContainer.put(uri, pageEventModel);
                    }
                }
                checking(dataContainer);
            }
        } else {
            throw new RuntimeException("http://mapi.example/system/testing/get_all_page_uri/v1 接口异常");
        }
    }

    private void checking(HashMap<String, PageEventModel> pageModelFromSource) {
        ArrayList<PageAttributeModel> pageModelFromLocal = PageEventCollection.getPageAttributes();

        mErrorContainer.clear();
        checkServerPageModel(pageModelFromSource);
        checkAndroidPageModel(pageModelFromLocal);
        checkCrossMatch(pageModelFromSource, pageModelFromLocal);
        // Diffs are computed before the throw below, so getSourceDiff and getLocalDiff are updated
        // even when this check fails.
        diffrencePageModel(pageModelFromSource, pageModelFromLocal);
        throwPageSourceError();
    }

    private void diffrencePageModel(HashMap<String, PageEventModel> sourceMap, ArrayList<PageAttributeModel> pageModelFromLocal) {
        ArrayList<PageAttributeModel> pageModelFromSource = convertPageEventMap2List(sourceMap);
        mDiffSource = getDiff(pageModelFromSource, pageModelFromLocal);
        mDiffLocal = getDiff(pageModelFromLocal, pageModelFromSource);
    }

    /**
     * Returns the models of source whose page URI appears in no target model, leaving both inputs
     * unchanged. Example: source URIs [/a, /b] and target URIs [/b, /c] give [/a].
     */
    private ArrayList<PageAttributeModel> getDiff(ArrayList<PageAttributeModel> source, ArrayList<PageAttributeModel> target) {
        ArrayList<PageAttributeModel> sourceCopy = new ArrayList<>(source);
        Iterator<PageAttributeModel> iterator = sourceCopy.iterator();
        while (iterator.hasNext()) {
            PageAttributeModel smodel = iterator.next();
            for (PageAttributeModel tmodel : target) {
                if (smodel.getPageUri().equals(tmodel.getPageUri())) {
                    iterator.remove();
                    break;
                }
            }
        }
        return sourceCopy;
    }

    private ArrayList<PageAttributeModel> convertPageEventMap2List(HashMap<String, PageEventModel> pageModelFromSource) {
        ArrayList<PageAttributeModel> list = new ArrayList<>();
        for (Map.Entry<String, PageEventModel> entry : pageModelFromSource.entrySet()) {
            String pageUri = entry.getKey();
            PageEventModel model = entry.getValue();
            // The resulting list follows HashMap iteration order, so the order of mDiffSource does
            // not follow the server's order.
            list.add(new PageAttributeModel(null, pageUri, model.getTitle(), model.getRequire(), model.getOption()));
        }
        return list;
    }


    public static ArrayList<PageAttributeModel> getSourceDiff() {
        return mDiffSource;
    }

    public static ArrayList<PageAttributeModel> getLocalDiff() {
        return mDiffLocal;
    }

    private void checkServerPageModel(HashMap<String, PageEventModel> models) {
        if (models == null) {
            throw new RuntimeException("获取服务端页面资源化数据为空");
        }
        // Each entry adds at most one message: checks run on URI, model, title, required and
        // optional in that order, and the first failure skips the rest.
        for (Map.Entry<String, PageEventModel> entry : models.entrySet()) {
            String pageUri = entry.getKey();
            if (isInvalidPageUri(pageUri)) {
                mErrorContainer.add("服务端配置 PageUri异常: " + pageUri);
                continue;
            }
            PageEventModel pageEventModel = entry.getValue();
            if (pageEventModel == null) {
                mErrorContainer.add("服务端配置 PageUri为 " + pageUri + " 的参数为null");
                continue;
            }
            String pageName = pageEventModel.getTitle();
            if (isInvalidPageName(pageName)) {
                mErrorContainer.add("服务端配置 PageUri为 " + pageUri + " 的PageName无效: " + pageName);
                continue;
            }
            ArrayList<String> requires = pageEventModel.getRequire();
            if (isInvalidPageParams(requires)) {
                mErrorContainer.add("服务端配置 PageUri为 " + pageUri + " 的必选参数无效: " + requires);
                continue;
            }
            ArrayList<String> optionals = pageEventModel.getOption();
            if (isInvalidPageParams(optionals)) {
                mErrorContainer.add("服务端配置 PageUri为 " + pageUri + " 的可选参数无效: " + optionals);
            }
        }

    }

    private void checkAndroidPageModel(ArrayList<PageAttributeModel> models) {
        // Same one-message-per-model rule as the server check; a duplicated page name adds a
        // message for each of its occurrences, and the duplicate URI check runs only for models
        // that pass every earlier check.
        for (PageAttributeModel model : models) {
            String pageName = model.getPageName();
            if (isInvalidPageName(pageName)) {
                mErrorContainer.add("本地配置 PageName为空或包含下划线:" + pageName);
                continue;
            }
            if (isDuplicatePageNameParams(models, pageName)) {
                mErrorContainer.add("本地配置 PageName重复出现:" + pageName);
                continue;
            }
            String pageUri = model.getPageUri();
            if (isInvalidPageUri(pageUri)) {
                mErrorContainer.add("本地配置 " + pageName + " 页面的pageUri无效:" + pageUri);
                continue;
            }
            ArrayList<String> requires = model.getRequiredList();
            if (isInvalidPageParams(requires)) {
                mErrorContainer.add("本地配置 " + pageName + " 页面必选参数异常:" + requires.toString());
                continue;
            }
            ArrayList<String> optionals = model.getOptionalList();
            if (isInvalidPageParams(optionals)) {
                mErrorContainer.add("本地配置 " + pageName + " 页面可选参数异常:" + optionals.toString());
                continue;
            }
            if (isDuplicatePageUriParams(models, pageUri)) {
                mErrorContainer.add("本地配置 PageUri重复出现:" + pageUri);
                continue;
            }
        }

    }

    /**
     * A null list is valid; otherwise every name may use only lowercase a to z and underscore.
     * Example: "shop_id" passes, while "shopId" and "id2" are invalid.
     */
    private boolean isInvalidPageParams(ArrayList<String> params) {
        boolean invalid = false;
        if (params != null) {
            for (String item : params) {
                Pattern pattern = Pattern.compile("[^a-z_]");
                Matcher matcher = pattern.matcher(item);
                if (matcher.find()) {
                    invalid = true;
                    break;
                }
            }
        }
        return invalid;
    }

    /**
     * 检查重复的PageUri
     */
    private boolean isDuplicatePageUriParams(ArrayList<PageAttributeModel> models, String uri) {
        // uri is non-null here because isInvalidPageUri already passed; count includes the model
        // itself, so more than one means a duplicate.
        int count = 0;
        for (PageAttributeModel model : models) {
            if (uri.equals(model.getPageUri())) {
                count++;
            }
        }
        return count > 1;
    }


    /**
     * 检查重复的PageName
     */
    private boolean isDuplicatePageNameParams(ArrayList<PageAttributeModel> models, String pageName) {
        int count = 0;
        for (PageAttributeModel model : models) {
            if (pageName.equals(model.getPageName())) {
                count++;
            }
        }
        return count > 1;
    }

    private boolean isInvalidPageUri(String uri) {
        // Example: "/shop/detail" is valid, while "shop/detail", "/shop/" and "/" are invalid.
        return TextUtils.isEmpty(uri) || !uri.startsWith("/") || uri.endsWith("/");
    }

    private boolean isInvalidPageName(String pageName) {
        // Rejects null, empty, or any name containing an underscore, so "ShopDetail" passes and
        // "shop_detail" fails.
        return TextUtils.isEmpty(pageName) || pageName.contains("_");
    }

    /**
     * 本地pageModel和服务端配置的pageModel 交叉对比
     */
    private void checkCrossMatch(HashMap<String, PageEventModel> models, ArrayList<PageAttributeModel> models1) {
        // Only URIs present on both sides are compared; every local model with a matching URI is
        // checked, so local duplicates are each reported.
        for (Map.Entry<String, PageEventModel> entry : models.entrySet()) {
            String pageUri = entry.getKey();

            for (PageAttributeModel model : models1) {

                if (model.getPageUri().equals(pageUri)) {
                    PageEventModel pageEventModel = entry.getValue();
                    if (!TextUtils.equals(pageEventModel.getTitle(), model.getPageName())) {
                        mErrorContainer.add(pageUri + " 页面参数不相等, source = " + pageEventModel.getTitle()
                                + ", local = " + model.getPageName());
                    }
                    // Parameter lists must match in order and content, so [a, b] and [b, a]
                    // differ.
                    if (!equalParams(pageEventModel.getRequire(), model.getRequiredList())) {
                        mErrorContainer.add(pageUri + " 页面必选参数不相等，source = " + pageEventModel.getRequire() + ", local = "
                                + model.getRequiredList());
                    }
                    if (!equalParams(pageEventModel.getOption(), model.getOptionalList())) {
                        mErrorContainer.add(pageUri + " 页面可选参数不相等，" + "source = " + pageEventModel.getOption() + ", local = "
                                + model.getOptionalList());
                    }
                }
            }
        }

    }

    private boolean equalParams(ArrayList<String> models, ArrayList<String> models1) {
        // Two null lists are equal, but a null list and an empty list are not.
        return (models == null && models1 == null) || (models != null && models.equals(models1));
    }


    private void throwPageSourceError() {
        if (mErrorContainer.size() > 0) {
            try {
                // The message is the list's toString, such as "[msg1, msg2]"; finally clears the
                // list even though the throw leaves this method.
                throw new RuntimeException(mErrorContainer.toString());
            } finally {
                mErrorContainer.clear();
            }
        }
    }


    /**
     * Requests the fixed URL with no extra parameters or headers.
     */
    private static class PageUriRequestModel extends MBaseRequestModel {


        @Override
        public String getUrl() {
            return URL;
        }

        @Override
        protected void setParams(Map<String, String> params) {
        }

        @Override
        protected void setHeaders(Map<String, String> headers) {
        }


    }

    /**
     * Gson target for one server entry; title is compared against the local page name during the
     * cross check.
     */
    private static class PageEventModel {
        private String title;
        private ArrayList<String> require;
        private ArrayList<String> option;

        public String getTitle() {
            return title;
        }

        public ArrayList<String> getRequire() {
            return require;
        }

        public ArrayList<String> getOption() {
            return option;
        }
    }


}
