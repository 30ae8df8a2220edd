/*
 * Starts chat input actions from a Context: picking an album photo through
 * IMChatPhotoPickerActivity, or taking one through CameraPermissionUtils. Each launch carries a
 * fixed request code so the host screen can tell the results apart. The camera path keeps its
 * target file in the public tempFile field. Name and key constants label the action entries.
 */
package com.calterio.im.sdk.util;

import android.app.Activity;
import android.content.Context;

import com.calterio.base.sdk.activity.BaseActivity;
import com.calterio.base.sdk.filer.Filer;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.activity.IMChatPhotoPickerActivity;
import com.calterio.ui.sdk.utils.CameraPermissionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AssistantHelper {
    private Context context;

    private ClickTriggerModel trigger;

    public static final String NAME_CHOOSE_PHOTO = "照片";
    public static final String NAME_OPEN_CAMERA = "拍摄";
    public static final String NAME_CHOOSE_LOCATION = "位置";
    public static final String NAME_SEND_COUPON = "优惠券";
    public static final String NAME_SEND_PRODUCT = "产品";
    public static final String NAME_SEND_EVALUATE = "客服邀评";
    public static final String NAME_KNOWLEDGE_LIB = "知识库";


    public static final String KEY_CHOOSE_PHOTO = "choose_photo";
    public static final String KEY_OPEN_CAMERA = "open_camera";
    public static final String KEY_CHOOSE_LOCATION = "choose_location";
    public static final String KEY_SEND_COUPON = "send_coupon";
    public static final String KEY_SEND_PRODUCT = "send_product";
    public static final String KEY_SEND_EVALUATE = "send_evaluate";
    public static final String KEY_KNOWLEDGE_LIB = "knowledge_lib";

    public AssistantHelper(Context context, ClickTriggerModel clickTriggerModel) {
        this.context = context;
        this.trigger = clickTriggerModel;
    }

    /**
     * With this constructor the trigger stays null, so setTrigger must be called before
     * chooseFromAlbum, which calls clone on it.
     */
    public AssistantHelper(Context context) {
        this.context = context;
    }


    /**
     * context must be an Activity here, or the cast throws.
     */
    public void chooseFromAlbum() {
        IMChatPhotoPickerActivity.open((Activity) context, REQUEST_CHOOSE_IMG, trigger.clone());
    }


    /**
     * Request codes passed with each launch so results can be matched to their action.
     */
    public static final int REQUEST_CHOOSE_IMG = 1001;
    public static final int REQUEST_TAKE_PHOTO = 1002;
    public static final int REQUEST_CHOOSE_LOCATION = 1003;

    public File tempFile;

    /**
     * context must be a BaseActivity here; each call replaces tempFile with a new file.
     */
    public void chooseFromCamera() {
        //图片存放在 Cache 目录下，文件名按当前时间生成
        tempFile = new File(Filer.getFilePathOnSDCard("Cache", true), getPhotoFileName());
        CameraPermissionUtils.requestCameraPermission((BaseActivity) context, tempFile.getAbsolutePath(), REQUEST_TAKE_PHOTO);
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text; for example, a call at 14:05:09 gives a name ending in
        // _140509.jpg. Names have one-second resolution, so two shots taken within the same second
        // get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    public void chooseLocation(int requestCode) {
    }

    public void setTrigger(ClickTriggerModel trigger) {
        this.trigger = trigger;
    }
}
