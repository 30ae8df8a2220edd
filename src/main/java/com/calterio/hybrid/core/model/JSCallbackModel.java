package com.calterio.hybrid.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a callback id and the callback function names registered for one script call; it is
 * Serializable so it can be passed as a whole.
 */
public class JSCallbackModel implements Serializable{

    private static final long serialVersionUID = 0L;

    /**
     * Only the initial list capacity; addCallbackFunc does not enforce it, so more than three
     * names can be added.
     */
    private static final int MAX_CALLBACK_NUM = 3;

    private String callbackId;
    private List<String> callbackFuncs;

    public JSCallbackModel(String id) {
        callbackId = id;
        callbackFuncs = new ArrayList<>(MAX_CALLBACK_NUM);
    }

    public void addCallbackFunc(String func) {
        callbackFuncs.add(func);
    }

    public int getCallbackCount() {
        return (callbackFuncs != null) ? callbackFuncs.size() : 0;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getFirstCallbackFunc() {
        return (getCallbackCount() > 0) ? callbackFuncs.get(0) : null;
    }

    /**
     * False when the list is empty or has been released, so a released model matches no function
     * name.
     */
    public boolean isCallbackFunc(String func) {
        return (getCallbackCount() > 0) && callbackFuncs.contains(func);
    }

    /**
     * Call this last: the list becomes null, so afterwards only the count-guarded getters stay
     * usable, returning 0, null or false.
     */
    public void release() {
        callbackFuncs.clear();
        callbackFuncs = null;
        callbackId = null;
    }
}
