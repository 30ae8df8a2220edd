/*
 * Outcome of a photo upload: the request model and a state of SUCCESS, ERROR or CANCEL are set in
 * the constructor, while photo ids or an error code and message are filled in afterwards.
 */
package com.calterio.js.model.data.activity;

import com.calterio.js.model.data.image.JSImageUploadPhotosModel;

public class UploadStateEvent {

    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
    public static final int CANCEL = -2;

    public String photoIds;
    public int state;
    public int errorCode;
    public String errorMsg;
    public JSImageUploadPhotosModel model;

    public UploadStateEvent(JSImageUploadPhotosModel model, int state) {
        this.model = model;
        this.state = state;
    }
}
