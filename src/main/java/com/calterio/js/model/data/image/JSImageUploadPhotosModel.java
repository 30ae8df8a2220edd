/*
 * Photo pick-and-upload request parameters with a script callback whose id is also cached as a
 * string. Custom serialization appends that id after the default fields, and clone makes a shallow
 * copy.
 */
package com.calterio.js.model.data.image;

import com.calterio.core.login.LoginCommon;
import com.calterio.hybrid.core.model.JSCallbackModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class JSImageUploadPhotosModel implements Serializable, Cloneable {

    private static final long serialVersionUID = -6592255710764293630L;

    private String businessType;
    private JSCallbackModel callback;
    private String titleForDone;
    private String callBackId;
    private int enableCamera;
    private int maxSelection;
    private String sort;

    /**
     * Must read in the same order writeObject writes: default fields first, then the id. Errors
     * are only printed, so a bad stream leaves the fields partly read.
     */
    private void readObject(ObjectInputStream in) {
        try {
            in.defaultReadObject();
            callBackId = (String) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void writeObject(ObjectOutputStream out) {
        try {
            out.defaultWriteObject();
            out.writeObject(callBackId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getBusinessType() {
        // When LoginCommon.isDebug() is true, "app-js-test" becomes "weng_exp". Any other value,
        // or any value outside debug, is returned as is, null included.
        if (LoginCommon.isDebug()) {
            if ("app-js-test".equals(businessType)) {
                return "weng_exp";
            }
        }
        return businessType;
    }

    public void setCallback(JSCallbackModel callback) {
        this.callback = callback;
        // Keeps the cached id in step with the callback. A null callback gives an empty id rather
        // than null.
        this.callBackId = callback != null ? callback.getCallbackId(): "";
    }

    public JSCallbackModel getCallback() {
        return callback;
    }

    public String getCallbackId() {
        return callBackId;
    }

    public int getEnableCamera() {
        return enableCamera;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public String getSort() {
        return sort;
    }

    public String getTitleForDone() {
        return titleForDone;
    }


}
