package com.calterio.im.common.net;

import com.google.gson.JsonElement;
import com.calterio.melon.http.request.MGsonMultiPartRequest;
import com.calterio.melon.model.BaseModel;

import java.io.File;

/**
 * An IM event that uploads a file: the callback's request model (UploadImgRequestModel, "message.post") with the
 * image under the part name "image_file", which its content.image_file names.
 */
public class ImMutipartRequest extends MGsonMultiPartRequest<BaseModel<JsonElement>> {

    @SuppressWarnings("unchecked")
    public ImMutipartRequest(String filePath, BaseImCallBack<?, ?> callBack) {
        // A class literal cannot carry the JsonElement argument, so the raw BaseModel class is
        // cast through Class<?>. JsonElement is passed beside it as the data type.
        super((Class<BaseModel<JsonElement>>) (Class<?>) BaseModel.class, JsonElement.class,
                callBack.getImRequestModel(), callBack);
        // The part name must stay the one that content.image_file names.
        addImageFile("image_file", new File(filePath));
    }
}
