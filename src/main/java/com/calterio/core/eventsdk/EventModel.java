/*
 * Holds one event: a lowercased event code, its parameters, and the page context that ends up in
 * the basic map. Parameters with a null value sit in a separate map, so getAllParams, which feeds
 * attr, sees only non-null ones, while getAttributeParams merges both. setBasicParams copies the
 * code and page fields into a basic map supplied by EventFactory.
 */
package com.calterio.core.eventsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public class EventModel {

    private String mEventCode;

    private HashMap<String, Object> mPrivateParams;

    private HashMap<String, Object> mNullPrivateParams;

    private String mBasicPageUri;
    private String mBasicRefer;
    private String mBasicParentPageUri;

    private String mBasicPageName;
    private String mBasicParentPageName;
    private String mBasicReferPageName;

    public EventModel(String eventCode) {
        mEventCode = toLowerCase(eventCode);
    }

    /**
     * Makes shallow copies of the code and both parameter maps; the page-context fields are not
     * copied and start null.
     */
    EventModel(EventModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Init EventModel argument is null");
        }

        this.mEventCode = model.getEventCode();
        this.mPrivateParams = model.getPrivateParams() == null ? null : new HashMap<String, Object>(model.getPrivateParams());
        this.mNullPrivateParams = model.getNullPrivateParams() == null ? null : new HashMap<String, Object>(model.getNullPrivateParams());
    }

    /**
     * Both maps are created lazily on the first add, so an unused model keeps them null.
     */
    private void checkIfNull() {
        if (mNullPrivateParams == null) {
            mNullPrivateParams = new HashMap<String, Object>();
        }
        if (mPrivateParams == null) {
            mPrivateParams = new HashMap<String, Object>();
        }
    }

    /**
     * Locale.ROOT gives the same mapping on every device locale, so "Click_Item" becomes
     * "click_item"; null or empty input is returned as is.
     */
    private String toLowerCase(String str) {
        return TextUtils.isEmpty(str) ? str : str.toLowerCase(Locale.ROOT);
    }

    void setPageUri(String pageUri) {
        this.mBasicPageUri = pageUri;
    }

    void setParentPageUri(String parentPageUri) {
        this.mBasicParentPageUri = parentPageUri;
    }


    void setBasicPageName(String pageName) {
        this.mBasicPageName = pageName;
    }

    void setBasicParentPageName(String basicParentPageName) {
        this.mBasicParentPageName = basicParentPageName;
    }

    void setRefer(String mBasicRefer) {
        this.mBasicRefer = mBasicRefer;
    }

    /**
     * Keys added here are not lowercased, unlike those passed to addPrivateParams.
     */
    public void addAllParams(HashMap<String, String> params) {
        checkIfNull();
        if (params != null) {
            mPrivateParams.putAll(params);
        }
    }

    public void addAllParams(HashMap<String, String> params, boolean replaceIfExist) {
        checkIfNull();
        if (params != null) {
            if (replaceIfExist) {
                mPrivateParams.putAll(params);
            } else {
                // Keeps existing values. A key present only among the null params is still added
                // here, and getAttributeParams then reports null for it, because the null map is
                // merged last.
                for (String key : params.keySet()) {
                    if (!mPrivateParams.containsKey(key)) {
                        mPrivateParams.put(key, params.get(key));
                    }
                }
            }
        }
    }

    public void addPrivateParams(String key, Object value) {
        key = toLowerCase(key);
        checkIfNull();
        // Setting null after a non-null value leaves the old value in mPrivateParams, so
        // getAllParams still returns it.
        if (value == null) {
            mNullPrivateParams.put(key, value);
        } else {
            mPrivateParams.put(key, value);
        }
    }

    HashMap<String, Object> getAllParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (mPrivateParams != null) {
            hashMap.putAll(mPrivateParams);
        }
        return hashMap;
    }

    HashMap<String, Object> getAttributeParams() {
        HashMap<String, Object> hashMap = getAllParams();
        if (mNullPrivateParams != null) {
            hashMap.putAll(mNullPrivateParams);
        }
        return hashMap;
    }

    public String getEventCode() {
        return mEventCode;
    }

    HashMap<String, Object> getNullPrivateParams() {
        return mNullPrivateParams;
    }

    HashMap<String, Object> getPrivateParams() {
        return mPrivateParams;
    }

    /**
     * True only when at least one non-null param exists.
     */
    boolean hasParams() {
        return !(getAllParams() == null || getAllParams().isEmpty());
    }

    /**
     * Overwrites any existing entries under these keys, including with null when a page field is
     * unset.
     */
    void setBasicParams(HashMap<String, String> basicParams) {
        if (basicParams == null) {
            return;
        }
        basicParams.put(EventFactory.EVENT_CODE, mEventCode);
        basicParams.put(EventFactory.BASIC_URI, mBasicPageUri);
        basicParams.put(EventFactory.BASIC_REF, mBasicRefer);
        basicParams.put(EventFactory.BASIC_PURI, mBasicParentPageUri);
        basicParams.put(EventFactory.BASIC_PN, mBasicPageName);
        basicParams.put(EventFactory.BASIC_PPN, mBasicParentPageName);
        basicParams.put(EventFactory.BASIC_RPN, mBasicReferPageName);
    }

    void setBasicReferPageName(String mBasicReferPageName) {
        this.mBasicReferPageName = mBasicReferPageName;
    }
}
