package com.calterio.core.login;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the app's API request models: UniRequestModel (common, OAuth and signature params) plus the JSON
 * body param that the REST endpoints read.
 */
public abstract class BaseUniRequestModel extends UniRequestModel {

    /**
     * Each call starts from a new empty map, so nothing carries over between requests, and a
     * closure that adds nothing yields "{}".
     */
    protected String generateJsonParam(JsonClosure<Map<String, Object>> closure) {
        Map<String, Object> json = new HashMap<>();
        closure.run(json);
        return new Gson().toJson(json);
    }
}
