package com.calterio.im.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.ui.sdk.photopicker.PhotoPickerView;

import java.util.ArrayList;

/**
 * The chat's album: the photo picker in multi mode; the chosen paths go back to the chat as the
 * string array "select" (the camera has its own assistant entry).
 */
public class IMChatPhotoPickerActivity extends BaseImActivity implements PhotoPickerView.OnViewClickListener {

    private PhotoPickerView photoPickerView;

    public static void open(Activity activity, int requestCode, ClickTriggerModel trigger) {
        Intent intent = new Intent(activity, IMChatPhotoPickerActivity.class);
        intent.putExtra("click_trigger_model", trigger);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoPickerView = new PhotoPickerView.Builder(this)
                .cameraEnable(false)
                .setMode(PhotoPickerView.MULTI_MODE)
                .create(this);
        setContentView(photoPickerView);
    }

    @Override
    public String getPageName() {
        return "私信照片选择器";
    }

    @Override
    public void onPhotoClick(int position) {
        photoPickerView.showImagePagerPopupWindow(position);
    }

    @Override
    public void onLeftBtnClick() {
        finish();
    }

    @Override
    public void onComplete(ArrayList<PhotoPickerView.PhotoModel> selectedPhotoList) {
        if (selectedPhotoList == null || selectedPhotoList.isEmpty()) {
            return;
        }
        String[] paths = new String[selectedPhotoList.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = selectedPhotoList.get(i).getUrl();
        }
        setResult(RESULT_OK, new Intent().putExtra("select", paths));
        finish();
    }

    @Override
    public void onTakePhotoClick() {
    }
}
