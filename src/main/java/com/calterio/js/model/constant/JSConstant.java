/*
 * Shared string constants for a JavaScript bridge: keys used in parameter and result maps, and
 * names that calls are grouped under as modules. Every field is implicitly public, static and
 * final because it sits in an interface, so each value is a compile-time constant inlined into its
 * callers. Each string must match exactly what the page side sends or expects, including case and
 * underscores.
 */
package com.calterio.js.model.constant;

/**
 * Because the values are inlined, changing a literal here changes the key for every user, and
 * dependent classes must be recompiled to see the new text.
 */
public interface JSConstant {
    String KEY_APIS = "apis";
    String KEY_CODE = "code";
    String KEY_MSG = "msg";
    String KEY_NUMBER = "number";
    String KEY_INDEX = "index";
    String KEY_ORDERSTRING = "orderString";
    String KEY_TITLE = "title";
    String KEY_URL = "url";
    String KEY_URL_STRING = "urlString";
    String KEY_AVAILABLE = "available";
    /**
     * These keys, like depart_code, dest_code and trip_type, use snake_case while most others use
     * camelCase; keep each spelling, since the value is the exact key text.
     */
    String KEY_FIRST_TYPE = "first_biz_type";
    String KEY_FIRST_ID = "first_biz_id";
    String KEY_DEPART_CODE = "depart_code";  //出发地programId
    String KEY_DEST_CODE = "dest_code";  //目的地programId
    String KEY_BEGIN_DATE = "begin";
    String KEY_END_DATE = "end";
    String KEY_CVV = "cvv";
    String KEY_EXPIRY_MONTH = "expiryMonth";
    String KEY_EXPIRY_YEAR = "expiryYear";
    String KEY_DAKA_RESULT = "dakaResult";
    String KEY_ALARM_ISON="isOn";
    String KEY_ALARM_TIME="newAlarmStr";
    String KEY_ALARM_STATE="dakaAlarmState";
    String KEY_TRIP_TYPE="trip_type";
    /**
     *导航栏udate字段key
     */
    String KEY_NAVIGATION_DISPLAY="display";
    String KEY_NAVIGATION_ANIMATE="animate";
    String KEY_MDD_ID = "mddId";
    String KEY_ALARM_STRING = "dakaAlarmString";

    /**
     * js module name
     */
    String MODULE_PAY = "pay";
    String MODULE_POI = "poi";
    String MODULE_SALES= "sales";
    String MODULE_LOCATION = "location";
    String MODULE_IMAGE = "image";
    String MODULE_SHARE = "share";
    String MODULE_USER = "user";
    String MODULE_GROUP = "group";
    String MODULE_DAKA = "daka";
    String MODULE_USER_SETTING = "user_setting";
    String MODULE_CITY_ACT = "city_activity";
    String MODULE_HOTEL = "hotel";
    String MODULE_HYBRID = "hybrid";
    String MODULE_DEVICE = "device";
    String MODULE_LOGIN = "login";
    String MODULE_FLIGHT="flight";
    String MODULE_EVENT="event";
    String MODULE_TIPS="tips";
    String MODULE_PHOTO_LIB="photoLibrary";
    String MODULE_WEBVIEW = "webview";
    String MODULE_COLLECT = "collect";
    String MODULE_TI_COLLECT = "ti_collect";
    String MODULE_LIVE = "live";
    String MODULE_GUIDE = "guide";//钻头导游首页
    String MODULE_GUIDE_ARTICLE = "guideArticle";//钻头导游游记总页
    String MODULE_AUTH = "authorization";
    String MODULE_PUSH = "push";//大卖场push
    String MODULE_MDD = "mdd";

    /**
     * js获取h5,app都加载完成的状态
     */
    String KEY_JS_LOAD_FINISH_INFO = "loadFinishInfo";

    /**
     * page item config param
     */
    String KEY_PAGE_ID = "page_id";
    String KEY_TAB_ID = "tab_id";

}
