/*
 * Copies values from a Bundle into fields of a target object by reflection, and gathers simple
 * values into a string map for page events. parse fills fields marked @PageParams, using the first
 * of their keys present in the bundle. It then passes each matched value, the annotated fields of
 * any @PageParamsGroup value, and every bundle key no field claimed through setupParamsMap.
 * parsePageIdentifier fills @MultiPageNameId fields, turning strings into enum constants by
 * toString, and records each found value as text. Both methods write into the caller's map, so a
 * later put under the same key replaces an earlier one.
 */
package com.calterio.base.sdk.activity;

import android.os.Bundle;
import android.os.SystemClock;

import com.calterio.base.sdk.events.PageEventCollection;
import com.calterio.core.eventsdk.PageAttributeModel;
import com.calterio.core.eventsdk.annotation.MultiPageNameId;
import com.calterio.core.eventsdk.annotation.PageParams;
import com.calterio.core.eventsdk.annotation.PageParamsGroup;
import com.calterio.core.login.LoginCommon;

import com.calterio.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IntentDataParser {
    public IntentDataParser() {
    }

    /**
     * Does nothing when intent is null, but target must be non-null because its fields are read
     * first. getDeclaredFields sees only fields declared on target's own class, not inherited
     * ones.
     */
    public static void parse(Bundle intent, Object target, String pageName, Map<String, String> paramsMap) {
        Field[] fields = target.getClass().getDeclaredFields();
        if (intent != null) {
            long start = SystemClock.elapsedRealtime();
            PageAttributeModel attributeModel = PageEventCollection.getPageAttribute(pageName);
            ArrayList<String> requiredList = null;
            ArrayList<String> optionalList = null;
            if (attributeModel != null) {
                requiredList = attributeModel.getRequiredList();
                optionalList = attributeModel.getOptionalList();
            }

            // Working copy of the bundle. Each key a field consumes is removed from it, so the
            // final loop handles only keys that no field claimed.
            Bundle excludeKeyBundle = new Bundle(intent);
            Field[] fieldArray = fields;
            int fieldCount = fields.length;

            int i;
            for(i = 0; i < fieldCount; ++i) {
                Field f = fieldArray[i];
                PageParams annotation = (PageParams)f.getAnnotation(PageParams.class);
                if (annotation != null) {
                    String[] keys = annotation.value();
                    String realKey = null;
                    Object value = null;
                    if (keys != null) {
                        String[] keyArray = keys;
                        int keyCount = keys.length;

                        // Keys are tried in declaration order and the first one the bundle
                        // contains wins. For example, with keys {"id","goodsId"} and a bundle
                        // holding both, "id" fills the field and "goodsId" stays among the
                        // leftovers.
                        for(int j = 0; j < keyCount; ++j) {
                            String key = keyArray[j];
                            if (intent.containsKey(key)) {
                                realKey = key;
                                value = intent.get(key);
                                break;
                            }
                        }
                    }

                    if (LoginCommon.DEBUG) {
                        Logger.log("IntentDataParser", "parse realKey = " + realKey + "; value = " + value);
                    }

                    // A key present with a null value counts as absent: the field keeps its value
                    // and the key stays among the leftovers.
                    if (value != null) {
                        excludeKeyBundle.remove(realKey);

                        // If the bundle value does not fit the field type, set throws. The error
                        // is swallowed and the field is unchanged, yet the value is still reported
                        // below.
                        try {
                            f.setAccessible(true);
                            f.set(target, value);
                        } catch (Exception e) {
                            if (LoginCommon.DEBUG) {
                                e.printStackTrace();
                            }
                        }

                        // A group value reports each of its annotated fields under that field's first key
                        PageParamsGroup pagrparamsgroup = (PageParamsGroup)value.getClass().getAnnotation(PageParamsGroup.class);
                        Field[] groupfields;
                        if (pagrparamsgroup != null) {
                            // Only the group class's own declared fields count, and the group
                            // object itself never enters the map. Each annotated field needs at
                            // least one key, since groupkeys[0] is read.
                            groupfields = value.getClass().getDeclaredFields();
                            Field[] groupFieldArray = groupfields;
                            int groupFieldCount = groupfields.length;

                            for(int k = 0; k < groupFieldCount; ++k) {
                                Field gf = groupFieldArray[k];
                                if (LoginCommon.DEBUG) {
                                    Logger.log("IntentDataParser", "parse gf = " + gf.getName());
                                }

                                PageParams groupparams = (PageParams)gf.getAnnotation(PageParams.class);
                                if (groupparams != null) {
                                    String[] groupkeys = groupparams.value();
                                    Object pvalue = null;

                                    try {
                                        gf.setAccessible(true);
                                        // A field that cannot be read leaves pvalue null and is
                                        // skipped.
                                        pvalue = gf.get(value);
                                    } catch (Exception ignored) {
                                    }

                                    if (pvalue != null) {
                                        setupParamsMap(requiredList, optionalList, groupkeys[0], pvalue, paramsMap);
                                    }
                                }
                            }
                        } else {
                            setupParamsMap(requiredList, optionalList, realKey, value, paramsMap);
                        }
                    }
                }
            }

            // If reading the key set throws, keys stays null and no leftover keys are reported.
            Set<String> keys = null;

            try {
                keys = excludeKeyBundle.keySet();
            } catch (Exception ignored) {
            }

            if (keys != null) {
                Iterator iterator = keys.iterator();

                while(iterator.hasNext()) {
                    String key = (String)iterator.next();
                    Object value = excludeKeyBundle.get(key);
                    // Passes on every unclaimed key, so a scalar extra the page received reaches
                    // paramsMap even without an annotated field.
                    setupParamsMap(requiredList, optionalList, key, value, paramsMap);
                }
            }

            if (LoginCommon.DEBUG) {
                Logger.log("BaseActivity", "initData time = " + (SystemClock.elapsedRealtime() - start));
            }

        }
    }

    /**
     * Each field has a single key here, and a found value is both assigned and recorded. A null
     * bundle does nothing, while target must be non-null.
     */
    public static void parsePageIdentifier(Bundle bundle, Object target, Map<String, String> paramsMap) {
        if (bundle != null) {
            Field[] fields = target.getClass().getDeclaredFields();
            Field[] fieldArray = fields;
            int fieldCount = fields.length;

            for(int i = 0; i < fieldCount; ++i) {
                Field f = fieldArray[i];
                MultiPageNameId multiPageId = (MultiPageNameId)f.getAnnotation(MultiPageNameId.class);
                if (multiPageId != null) {
                    String key = multiPageId.value();
                    Object value = bundle.get(key);
                    if (value != null) {
                        try {
                            f.setAccessible(true);
                            // For an enum field given a String, the constant whose toString equals
                            // the string is assigned; for example, "A" sets the constant whose
                            // toString() is "A". With no match the field is left unchanged, but
                            // the string still goes into the map.
                            if (f.getType().isEnum() && value instanceof String) {
                                Object[] enums = f.getType().getEnumConstants();
                                Object[] enumArray = enums;
                                int enumCount = enums.length;

                                for(int j = 0; j < enumCount; ++j) {
                                    Object e = enumArray[j];
                                    String type = (String)value;
                                    if (type.equals(e.toString())) {
                                        f.set(target, e);
                                        break;
                                    }
                                }
                            } else {
                                f.set(target, value);
                            }

                            // value is the bundle's own object, so an enum stored directly in the
                            // bundle is recorded by name(), while a string matched to an enum is
                            // recorded exactly as given.
                            if (value instanceof Enum) {
                                paramsMap.put(key, ((Enum)value).name());
                            } else {
                                paramsMap.put(key, String.valueOf(value));
                            }
                        } catch (Exception ex) {
                            if (LoginCommon.DEBUG) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Lets only String, Integer, Boolean, Float, Double and Long values through, each stored as
     * String.valueOf, so 3L becomes "3" and true becomes "true". Other types such as Parcelables,
     * arrays or Short are dropped.
     */
    private static void setupParamsMap(ArrayList<String> requiredList, ArrayList<String> optionalList, String key, Object value, Map<String, String> paramsMap) {
        boolean isPageParams = false;
        if (value instanceof String || value instanceof Integer || value instanceof Boolean || value instanceof Float || value instanceof Double || value instanceof Long) {
            isPageParams = true;
        }

        if (LoginCommon.DEBUG) {
            Logger.log("IntentDataParser", "setupParamsMap isPageParams = " + isPageParams + "; key = " + key + "; value = " + value + "; required = " + (requiredList != null ? requiredList.toString() : "null") + "; optional = " + (optionalList != null ? optionalList.toString() : "null"));
        }

        // The key "creator" is never stored, whatever its value.
        if (isPageParams && !"creator".equals(key)) {
            paramsMap.put(key, String.valueOf(value));
        }

    }
}
