/*
 * Shows permission-denied prompts for audio recording, camera and storage. Each is a MfwTextDialog
 * with the same fixed title, a permission-specific message and two buttons. The positive button
 * calls ActivityUtils.startSettingActivity with the caller's context, and the negative button runs
 * the caller's cancelClickListener. Each call builds and shows a new dialog.
 */
package com.calterio.ui.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.calterio.base.sdk.utils.ActivityUtils;
import com.calterio.feedback.lib.MfwTextDialog;

public class MfwAlertDialogUtils {
    public static final String TAG = "MfwAlertDialogUtils";

    //录音权限提示弹窗
    public static void showAudioRecordPermissionDenyDialog(final Context context, DialogInterface.OnClickListener cancelClickListener) {
        // context is final because the anonymous positive-button listener captures it for the
        // settings call.
        MfwTextDialog.Builder builder = new MfwTextDialog.Builder(context);
        // The builder calls chain into create(); the listener ignores its dialog and which
        // arguments.
        MfwTextDialog dialog = builder.setTitle("提示").setMessage("开启录音访问的权限，能更轻松自如的使用示例应用。").setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtils.startSettingActivity(context);
            }
        }).setNegativeButton("取消",cancelClickListener).create();
        dialog.show();
    }

    //相机权限提示弹窗
    public static void showCameraPermissionDenyDialog(final Context context, DialogInterface.OnClickListener cancelClickListener) {
        // Same construction as the audio prompt; only the message differs.
        MfwTextDialog.Builder builder = new MfwTextDialog.Builder(context);
        MfwTextDialog dialog = builder.setTitle("提示").setMessage("开启相机访问的权限，能更轻松自如的使用示例应用。").setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtils.startSettingActivity(context);
            }
        }).setNegativeButton("取消",cancelClickListener).create();
        dialog.show();
    }
    //存储权限提示弹窗
    public static void showStoragePermissionDenyDialog(final Context context, DialogInterface.OnClickListener cancelClickListener) {
        // Same construction again, with a message covering photos, media and files.
        MfwTextDialog.Builder builder = new MfwTextDialog.Builder(context);
        MfwTextDialog dialog = builder.setTitle("提示").setMessage("开启照片、媒体内容和文件的访问权限，能更轻松自如的使用示例应用。").setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtils.startSettingActivity(context);
            }
        }).setNegativeButton("取消",cancelClickListener).create();
        dialog.show();
    }

}
