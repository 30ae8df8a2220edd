/*
 * Copy of an EventModel for debug views that merges attribute params and basic params into one
 * lazily cached map and key list.
 */
package com.calterio.core.eventsdk;

import java.util.ArrayList;
import java.util.HashMap;

public class DebugEventModel extends EventModel {
    private HashMap<String, String> basicParams;
    private ArrayList<String> keys;
    private HashMap<String, Object> allParams;

    DebugEventModel(EventModel eventModel) {
        super(eventModel);
    }

    /**
     * Built once on the first call, so later setBasicParams calls do not change the cached map.
     * Basic params overwrite attribute params that share a key.
     */
    public HashMap<String, Object> getAllParamsWithNull() {
        if (allParams == null) {
            allParams = getAttributeParams();
            if (basicParams != null) {
                allParams.putAll(basicParams);
            }
        }
        return allParams;
    }

    @Override
    public HashMap<String, Object> getAttributeParams() {
        return super.getAttributeParams();
    }

    public HashMap<String, String> getBasicParams() {
        return basicParams;
    }

    /**
     * A snapshot of the merged map's keys, taken on the first call.
     */
    public ArrayList<String> getKeys() {
        if (keys == null) {
            keys = new ArrayList<>();
            keys.addAll(getAllParamsWithNull().keySet());
        }
        return keys;
    }

    @Override
    public void setBasicParams(HashMap<String, String> basicParams) {
        this.basicParams = basicParams;
    }
}
