/*
 * Pairs a request key with the POI request parameters it belongs to; both are set once in the
 * constructor and have no setters, so each instance keeps its pairing.
 */
package com.calterio.js.model.data.hotel;

import com.calterio.module.core.net.response.poi.PoiRequestParametersModel;

public class EventConditionResult {
    private String requestKey;
    private PoiRequestParametersModel conditionParams;
    public EventConditionResult(String requestKey, PoiRequestParametersModel conditionParams){
        this.requestKey = requestKey;
        this.conditionParams = conditionParams;
    }
    public PoiRequestParametersModel getConditionParams() {
        return conditionParams;
    }

    public String getRequestKey() {
        return requestKey;
    }
}
