/*
 * Lets a caller pick one photo, either from the PhotoPickerView grid or from a new camera shot,
 * and returns its file path as an activity result. launch passes the camera flag in the intent,
 * onCreate builds the view from it, and the view's click callbacks drive the rest. The camera file
 * path is kept in tempPath and saved with the instance state, so it survives the activity being
 * recreated before onActivityResult arrives.
 */
package com.calterio.merchant.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calterio.base.sdk.activity.BaseActivity;
import com.calterio.ui.sdk.dialog.MfwAlertDialogUtils;
import com.calterio.ui.sdk.photopicker.PhotoPickerView;
import com.calterio.ui.sdk.utils.CameraPermissionUtils;
import com.calterio.ui.sdk.utils.ImageUtils;

import java.util.ArrayList;

public class CommonPhotoPickerActivity extends BaseActivity implements PhotoPickerView.OnViewClickListener{

    /**
     * Request code for the camera capture; onActivityResult matches on it.
     */
    private final static int PHOTO_REQUEST_TAKEPHOTO = 415;

    /**
     * Serves both as the request code in launch and as the result code set in setCallBack, so a
     * caller sees 1001 for both.
     */
    public final static int PHOTO_RESULT_PICKED = 1001;
    public static final String PHOTO_RESULT_PATH = "photo_result_path";

    private PhotoPickerView photoPickerView;

    private String tempPath;

    public static void launch(Activity activity) {
        launch(activity, true);
    }

    public static void launch(Activity activity, boolean cameraEnable) {
        Intent intent = new Intent(activity, CommonPhotoPickerActivity.class);
        // onCreate reads the extra under this same key; if the two keys differ, the flag falls
        // back to true.
        intent.putExtra("cameraEnalbe", cameraEnable);
        activity.startActivityForResult(intent, PHOTO_RESULT_PICKED);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file path; on a fresh start tempPath stays null until a
        // photo is taken.
        if (savedInstanceState != null) {
            tempPath = savedInstanceState.getString("tempPath");
        }

        boolean cameraEnable = getIntent().getBooleanExtra("cameraEnalbe", true);


        photoPickerView = new PhotoPickerView.Builder(this)
                .cameraEnable(cameraEnable)
                .setMode(1)
                .create(this);
        setContentView(photoPickerView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPath", tempPath);
    }

    @Override
    public boolean needPageEvent() {
        return false;
    }

    @Override
    public String getPageName() {
        return "";
    }


    @Override
    public void onLeftBtnClick() {
        finish();
    }

    @Override
    public void onTakePhotoClick() {
        // Makes the file name unique with the millisecond clock: ALBUM_PATH, then that number,
        // then ".jpg".
        tempPath = ImageUtils.ALBUM_PATH + System.currentTimeMillis() + ".jpg";
        CameraPermissionUtils.requestCameraPermission(this, tempPath, PHOTO_REQUEST_TAKEPHOTO);
    }

    private void onCameraPermissionDeny() {
        MfwAlertDialogUtils.showCameraPermissionDenyDialog(this, null);
    }

    @Override
    public void onComplete(ArrayList<PhotoPickerView.PhotoModel> modelList) {
        // Only the first selected photo is returned; a null or empty list leaves the activity
        // open.
        if (modelList != null && modelList.size() > 0) {
            PhotoPickerView.PhotoModel photoModel = modelList.get(0);
            setCallBack(false, photoModel.getUrl());
        }
    }

    @Override
    public void onPhotoClick(int position) {
        photoPickerView.showImagePagerPopupWindow(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful shot with the camera request code is handled here; anything else goes
        // to the base class.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            ImageUtils.scanPhotos(tempPath, this);
            setCallBack(true, tempPath);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setCallBack(boolean fromCamera, String path) {
        Intent intent = new Intent();
        intent.putExtra(PHOTO_RESULT_PATH, path);
        setResult(PHOTO_RESULT_PICKED, intent);
        finish();
    }
}
