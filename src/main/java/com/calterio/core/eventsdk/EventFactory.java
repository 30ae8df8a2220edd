/*
 * Turns an EventModel into the JSON payload {debug, basic, attr}. basic holds device, app,
 * network, launch, login and location facts read from shared static state, plus the model's page
 * fields; attr holds the model's non-null parameters. Workers registered with
 * hireEventFactoryWorker sit in a static list and may edit both maps just before serialization.
 * parseTrigger fills a model from a ClickTriggerModel by reflection. process is the entry point
 * and, in debug mode, also hands a DebugEventModel to EventSDK's callback.
 */
package com.calterio.core.eventsdk;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.calterio.core.eventsdk.annotation.EventFieldsAnnotation;
import com.calterio.core.login.LoginCommon;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import com.calterio.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFactory {
    static final String TYPE = "type";
    private static final String NAME = "name";
    static final String EVENT_CODE = "event_code";
    static final String TYPE_NATIVE = "native";
    static final String TYPE_WEB = "web";

    static final String BASIC_URI = "uri";
    static final String BASIC_REF = "ref";
    static final String BASIC_PURI = "puri";
    static final String BASIC_PN = "pn";
    static final String BASIC_PPN = "ppn";
    static final String BASIC_RPN = "rpn";

    static final String START = "start";
    static final String CREATE_TIME = "init_duration";

    static final String SHUMEI_DID = "shumei_did";
    static final String SHUMENG_DID = "shumeng_did";

    private static final String BASIC = "basic";
    private static final String ATTR = "attr";
    private static final String DEBUG = "debug";
    private static final String HARDWARE_MODEL = "hardware_model";
    private static final String BRAND = "brand";
    private static final String SYS_VER = "sys_ver";
    private static final String APP_CODE = "app_code";//包名
    private static final String APP_VER = "app_ver";//版本名
    private static final String APP_VERION_CODE = "app_version_code";//版本号
    private static final String CHANNEL_CODE = "channel_code";
    private static final String CHANNEL_ORIGIN = "channel_origin";
    private static final String OPEN_UDID = "open_udid";
    private static final String MFW_DID = "mfw_did";
    private static final String BUILD_android_id = "android_id";
    private static final String DAY_FIRST = "day_first";
    private static final String DAY_BEFORE = "day_before";
    private static final String DEVICE_TYPE = "device_type"; // 设备类型
    private static final String NET_TYPE = "net";
    private static final String NET_SUBTYPE = "net_subtype";
    private static final String LAUNCH_GUID = "launch_guid";
    private static final String LAUNCH_SOURCE = "_launch_source";
    private static final String LAUNCH_SOURCE_DATA = "_launch_source_data";
    private static final String LAUNCH_SOURCE_HISTORY = "_launch_source_history";
    private static final String EVENT_GUID = "event_guid";
    private static final String DEV_VER = "dev_ver";
    private static final String EVENT_TIME = "event_time";
    private static final String WEB_UUID = "mfwuuid";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String UID = "uid";
    private static final String PATCH_VER = "patch_ver";
    private static final String ANDROID_OAID = "android_oaid";
    private static final String ANDROID_UDID = "android_udid";

    /**
     * Created on the first hire and shared by all callers. Duplicates are allowed, so a worker
     * hired twice runs twice, and workers run in hire order.
     */
    private static ArrayList<EventFactoryWorker> workers;

    /**
     * Removes one occurrence, matched by equals; does nothing before any worker has been hired.
     */
    public static void fireEventFactoryWorker(EventFactoryWorker worker) {
        if (worker != null && workers != null) {
            workers.remove(worker);
        }
    }

    static EventModel generatePageEventModel(String pageName) {
        EventModel model = new EventModel("page");
        // The page name lands in attr as an ordinary parameter under "name".
        model.addPrivateParams("name", pageName);
        return model;
    }

    /**
     * attrMap is a fresh copy holding only non-null params, and it is the same map the workers
     * edit and that gets serialized, so their additions reach attr. Workers run after the model's
     * page fields are written, so they can overwrite keys such as event_code or uri.
     */
    private static JSONObject generateSendData(EventModel eventModel) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (EventCommon.DEBUG_DATA) {
            jsonObject.putOpt(DEBUG, "1");
        }
        HashMap<String, String> basicMap = getBasicMap(eventModel);
        HashMap<String, Object> attrMap = eventModel.getAllParams();
        workersHandledBasicMap(basicMap, attrMap);
        jsonObject.putOpt(BASIC, new JSONObject(basicMap));
        jsonObject.putOpt(ATTR, new JSONObject(attrMap));
        return jsonObject;
    }

    /**
     * send data
     */
    private static HashMap<String,String> getBasicMap(EventModel model) {
        HashMap<String, String> basicMap = EventFactory.getBasicMap();
        model.setBasicParams(basicMap);
        return basicMap;
    }

    /**
     * debug data
     */
    private static HashMap<String,String> getDebugBasicMap(EventModel model) {
        // Unlike the send path, setBasicParams runs again after the workers, so in this copy the
        // model's page fields win over any worker edits.
        HashMap<String, String> basicMap = EventFactory.getBasicMap(model);
        HashMap<String, Object> attrMap = model.getAllParams();
        workersHandledBasicMap(basicMap, attrMap);
        model.setBasicParams(basicMap);
        return basicMap;
    }

    public static void hireEventFactoryWorker(EventFactoryWorker worker) {
        if (workers == null) {
            workers = new ArrayList<>();
        }
        workers.add(worker);
    }

    /**
     * Scans only the runtime class's own declared fields and methods. For each field it uses the
     * first method whose name equals "get" plus the field name, ignoring case, so a field pageName
     * matches getPageName or getpagename. Each EventFieldsAnnotation on the field adds one param
     * under its key, which addPrivateParams lowercases.
     */
    static void parseTrigger(ClickTriggerModel model, EventModel eventModel) {
        @SuppressWarnings("rawtypes")
        Class cls = model.getClass();
        Field[] fieldList = cls.getDeclaredFields();
        Method[] methodList = cls.getDeclaredMethods();

        if (fieldList != null) {
            for (Field field : fieldList) {
                Annotation[] annotationArr = field.getDeclaredAnnotations();
                Method method = null;
                for (Method mdtd : methodList) {
                    if (mdtd.getName().equalsIgnoreCase("get" + field.getName())) {
                        method = mdtd;
                        break;
                    }
                }
                if (method != null && annotationArr != null) {
                    Object tempObj = null;
                    // A getter that throws leaves tempObj null, and the field is skipped.
                    try {
                        tempObj = method.invoke(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (tempObj != null) {
                        Object obj;
                        // getPreInfo must return a JSON object string. A non-string or unparsable
                        // value becomes null, which addPrivateParams files among the null params,
                        // so it never reaches attr.
                        if (method.getName().equals("getPreInfo")) {
                            try {
                                JSONObject jsonobj = new JSONObject((String) tempObj);
                                obj = jsonobj;
                            } catch (Exception e) {
                                obj = null;
                            }
                        } else {
                            obj = tempObj;
                        }
                        for (Annotation annotation : annotationArr) {
                            if (annotation instanceof EventFieldsAnnotation) {
                                EventFieldsAnnotation filed = (EventFieldsAnnotation) annotation;
                                if (eventModel != null) {
                                    eventModel.addPrivateParams(filed.key(), obj);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null model, for a model with no non-null params, or when a JSONException
     * occurs while building.
     */
    static JSONObject process(EventModel model) {
        JSONObject jsonObject = null;
        if (model != null && model.getAllParams() != null && !model.getAllParams().isEmpty()) {
            try {
                jsonObject = generateSendData(model);
                // The debug copy gets its own freshly built basic map, so its event_guid and
                // event_time differ from those in the returned payload.
                if (EventCommon.DEBUG && EventSDK.mEventsBaseInterface != null) {
                    Logger.log("Morgan",
                            "EventData " + model.getEventCode() + " ======= " + jsonObject.toString() + "\n\r");
                    DebugEventModel debugEventModel = new DebugEventModel(model);
                    debugEventModel.setBasicParams(getDebugBasicMap(model));
                    EventSDK.mEventsBaseInterface.onMFWEventSent(debugEventModel);
                }
            } catch (JSONException e) {
            }

        }
        return jsonObject;
    }

    private static void workersHandledBasicMap(HashMap<String, String> basicMap, HashMap<String, Object> attrMap) {
        if (workers == null) {
            return;
        }
        for (EventFactoryWorker worker : workers) {
            worker.handledBasicMap(basicMap, attrMap);
        }
    }

    /**
     * Reads EventCommon.DeviceInfo without a null check, so it must be set first. The getDayBefore
     * call also rewrites the stored last-launch date, and each call draws a new event_guid.
     */
    static HashMap<String, String> getBasicMap() {
        HashMap<String, String> basicMap = new HashMap<>();
        // 设备类型
        basicMap.put(DEVICE_TYPE, "android");
        // 硬件型号
        basicMap.put(HARDWARE_MODEL, android.os.Build.MODEL);
        // 品牌
        basicMap.put(BRAND, android.os.Build.BRAND);
        // 系统版本
        basicMap.put(SYS_VER, Build.VERSION.RELEASE);
        // 包名
        basicMap.put(APP_CODE, EventCommon.DeviceInfo.getPackageName());
        // 版本名
        basicMap.put(APP_VER, EventCommon.DeviceInfo.getAppVerName());
        // 版本号
        basicMap.put(APP_VERION_CODE, String.valueOf(EventCommon.DeviceInfo.getAppVerCode()));
        // 渠道号
        basicMap.put(CHANNEL_CODE, EventCommon.DeviceInfo.getChannel());
        basicMap.put(CHANNEL_ORIGIN, EventCommon.DeviceInfo.getChannelOrigin());
        // 设备号
        basicMap.put(OPEN_UDID, EventCommon.DeviceInfo.getOpenUuid());
        basicMap.put(BUILD_android_id, EventCommon.DeviceInfo.deviceInfoModel.androidId);
        // mfw_did is included only when non-empty, whereas android_id and open_udid are put even
        // when null.
        if (!TextUtils.isEmpty(EventCommon.DeviceInfo.getMfwDID()))
            basicMap.put(MFW_DID, EventCommon.DeviceInfo.getMfwDID());
        basicMap.put(DAY_FIRST, String.valueOf(EventCommon.DeviceInfo.getDayFirst()));
        basicMap.put(DAY_BEFORE, String.valueOf(EventCommon.DeviceInfo.getDayBefore()));
        basicMap.put(NET_TYPE, String.valueOf(NetWorkUtil.getNetWorkType()));
        basicMap.put(NET_SUBTYPE, String.valueOf(NetWorkUtil.getNetWorkSubType()));
        basicMap.put(EVENT_GUID, UUID.randomUUID().toString());

        // Launch source fields are sent only when whereFrom is set, and each one only when it is
        // non-empty.
        if (!TextUtils.isEmpty(EventCommon.whereFrom)) {
            if (!TextUtils.isEmpty(EventCommon.launchSourceData))
                basicMap.put(LAUNCH_SOURCE_DATA, EventCommon.launchSourceData);
            if (!TextUtils.isEmpty(EventCommon.launchSource))
                basicMap.put(LAUNCH_SOURCE, EventCommon.launchSource);
        }
        // With no history the value is "[]", the string form of an empty array.
        if (TextUtils.isEmpty(EventCommon.launchSourceHistoryList)) {
            basicMap.put(LAUNCH_SOURCE_HISTORY, Arrays.toString(new String[]{}));
        } else {
            basicMap.put(LAUNCH_SOURCE_HISTORY, EventCommon.launchSourceHistoryList);
        }
        if (!TextUtils.isEmpty(LoginCommon.devVersion)) {
            basicMap.put(DEV_VER, LoginCommon.devVersion);
        }
        // Seconds with three decimals, for example 1700000000123 ms gives "1700000000.123"; the
        // decimal separator is always a dot.
        basicMap.put(EVENT_TIME,
                String.format(Locale.US, "%.3f", System.currentTimeMillis() / 1000.0d));

        if (!TextUtils.isEmpty(EventCommon.webUuid)) {
            basicMap.put(WEB_UUID, EventCommon.webUuid);
        }
        Location location = EventCommon.location;
        if (location != null) {
            basicMap.put(LAT, String.valueOf(location.getLatitude()));
            basicMap.put(LNG, String.valueOf(EventCommon.location.getLongitude()));
        }
        // uid appears only for a logged-in user with a non-empty id.
        if (LoginCommon.getLoginState()) {
            if (!TextUtils.isEmpty(LoginCommon.getUid())) {
                basicMap.put(UID, LoginCommon.getUid());
            }
        }
        if (!TextUtils.isEmpty(LoginCommon.PatchVersion)) {
            basicMap.put(PATCH_VER, LoginCommon.PatchVersion);
        }
        basicMap.put(LAUNCH_GUID, MfwClickAgent.getLaunchGuid());
        basicMap.put(ANDROID_OAID, EventCommon.androidOAID);
        return basicMap;
    }

    public interface SourceHistoryData {
        String sourceData = "d";
        String source = "s";
        String timestamp = "ts";
    }
}
