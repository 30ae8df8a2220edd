/*
 * Keeps a process-wide registry of page attribute models, filled through addPageAttributeModels,
 * and builds page URIs by prefixing a model's page URI with a shared head and appending parameters
 * rendered by EventUtils. Lookups by page name or page URI scan the registry in insertion order
 * and return the first exact match. check validates a page's parameters against its registered
 * model and throws a RuntimeException on failure, while PageEventManager reads the live registry
 * to compare it with the server's configuration.
 */
package com.calterio.base.sdk.events;

import android.text.TextUtils;

import com.calterio.core.eventsdk.PageAttributeModel;
import com.calterio.core.eventsdk.utils.EventUtils;
import com.calterio.core.login.LoginCommon;
import com.calterio.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Page事件统计。集中管理，校验必传参数，预设Page事件资源化内容
 */
public class PageEventCollection {
    private static final String TAG = "PageEventCollection";
    /**
     * Shared by every caller and never cleared; adding the same config twice appends its models
     * again, which PageEventManager then reports as duplicate page names.
     */
    private static ArrayList<PageAttributeModel> mPageAttributes = new ArrayList<>();
    /**
     * Overwritten by any config with a non-empty URI head, so the last such config wins and URIs
     * built earlier keep the old head.
     */
    public static String MFW_URI_HEAD = "mfwmerchant://merchant.app.example";

    public static void addPageAttributeModels(PageAttributeModelConfig pageAttributeConfig) {
        if (pageAttributeConfig != null) {
            if (pageAttributeConfig.getPageAttributeModels() != null && pageAttributeConfig.getPageAttributeModels().size() > 0) {
                mPageAttributes.addAll(pageAttributeConfig.getPageAttributeModels());
            }
            if(!TextUtils.isEmpty(pageAttributeConfig.getUriHead())){
                MFW_URI_HEAD=pageAttributeConfig.getUriHead();
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so PageEventManager sees later additions;
     * copyPageAttributes gives a snapshot instead.
     */
    static ArrayList<PageAttributeModel> getPageAttributes() {
        return mPageAttributes;
    }

    public static PageAttributeModel getPageAttributeByPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (PageAttributeModel model : mPageAttributes) {
                if (model.getPageUri().equals(path)) {
                    return model;
                }
            }
        }
        return null;
    }


    public static PageAttributeModel getPageAttribute(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            for (PageAttributeModel model : mPageAttributes) {
                if (model.getPageName().equals(pageName)) {
                    return model;
                }
            }
        }
        return null;
    }

    public static String getPageUri(String pageName, Map pageParams) {
        PageAttributeModel pageAttributeModel = PageEventCollection.getPageAttribute(pageName);
        return getPageUri(pageAttributeModel, pageParams);
    }

    public static String getPageUri(PageAttributeModel pageAttributeModel, Map pageParams) {
        String pageUri = pageAttributeModel != null ? pageAttributeModel.getPageUri() : "";
        String uri = MFW_URI_HEAD + pageUri;
        if (pageParams != null && pageParams.size() > 0) {
            String uriParams = EventUtils.getPageParams(pageParams);
            uri += "?" + uriParams;
        }
        return uri;
    }

    public static ArrayList<PageAttributeModel> copyPageAttributes() {
        return new ArrayList<>(mPageAttributes);
    }

    /**
     * Fails fast with a RuntimeException whose message starts with the class name, first when no
     * model is registered for the page, then when any required key is missing from params.
     */
    public static void check(String pageName, PageAttributeModel pageAttributeModel, Map<String, String> params) {
        if (LoginCommon.DEBUG) {
            Logger.debug(TAG, "check = " + pageName);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("类名:").append(pageName);
        if (pageAttributeModel == null) {
            builder.append("\n\nPageEventCollection中 未配置 页面资源化相关信息");
            throw new RuntimeException(builder.toString());
        }
        // params must be non-null whenever the model has a required list, since both this check
        // and the error message read from it.
        if (!checkRequired(params, pageAttributeModel.getRequiredList())) {
            builder.append("\n\n必选参数为：").append(pageAttributeModel.getRequiredList().toString()).append(",当前参数为：").append(params.keySet().toString());
            throw new RuntimeException(builder.toString());
        }
        if (!checkOptioned(params, pageAttributeModel.getOptionalList(), pageAttributeModel.getRequiredList())) {
            builder.append("\n\n可选参数为：").append(pageAttributeModel.getOptionalList().toString()).append(",当前参数为：").append(params.keySet().toString());
            throw new RuntimeException(builder.toString());
        }
    }


    private static boolean checkServerConfig(PageAttributeModel pageAttributeModel) {
        ArrayList<PageAttributeModel> locaDiff = PageEventManager.getLocalDiff();
        if (locaDiff != null) {
            for (PageAttributeModel item : locaDiff) {
                if (item.getPageUri().equals(pageAttributeModel.getPageUri())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null required list passes any params; otherwise every required key must be present, and
     * extra keys are not rejected here.
     */
    private static boolean checkRequired(Map<String, String> params, List<String> required) {
        if (required == null) {
            return true;
        }
        for (String item : required) {
            if (!params.containsKey(item)) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkOptioned(Map<String, String> params, List<String> optional, List<String> required) {
        return true;
    }

}
