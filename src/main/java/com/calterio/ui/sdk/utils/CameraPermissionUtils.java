/*
 * Asks for the camera permission and then launches the system image-capture intent to write a
 * photo to the given path. The file is exposed to the camera app through a content Uri with read
 * and write grants.
 */
package com.calterio.ui.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.calterio.base.sdk.filer.FileProviderHelper;
import com.calterio.core.permission.MPermissionKt;
import com.calterio.ui.sdk.dialog.MfwAlertDialogUtils;

import java.io.File;

import kotlin.Unit;

/**
 * Takes a photo with the camera app into a given file, asking for the camera permission first;
 * the result comes back to the activity's onActivityResult under requestCode.
 */
public class CameraPermissionUtils {

    public static void requestCameraPermission(final Activity activity, final String path, final int requestCode) {
        // The first two callbacks both launch the camera; the third, given doNotAskAgain, shows
        // the deny dialog instead.
        MPermissionKt.permission(activity, Manifest.permission.CAMERA, () -> {
            takePhoto(activity, path, requestCode);
            return Unit.INSTANCE;
        }, () -> {
            takePhoto(activity, path, requestCode);
            return Unit.INSTANCE;
        }, doNotAskAgain -> {
            MfwAlertDialogUtils.showCameraPermissionDenyDialog(activity, null);
            return Unit.INSTANCE;
        });
    }

    private static void takePhoto(Activity activity, String path, int requestCode) {
        File file = new File(path);
        // Creates the missing directories for the photo; a path with no parent skips this.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // A content Uri from FileProviderHelper, since the camera app runs outside this app.
        Uri uri = FileProviderHelper.getUriFromFile(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app read and write access to the Uri for this request.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
