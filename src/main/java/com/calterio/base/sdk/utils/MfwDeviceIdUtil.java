/*
 * Obtains a device identifier kept in two places: a stored config value and a marker file under
 * basePath whose name is the identifier plus EXTENSION. getMfwDID prefers the stored value and
 * re-creates its file if missing; otherwise it takes the identifier from the first matching file
 * name, or generates a random UUID, and then stores it. Without the storage write permission it
 * returns an empty string. The class also reports whether a view's window has a display cutout.
 */
package com.calterio.base.sdk.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.calterio.core.permission.MPermissionKt;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Mfw设备ID
 */
public class MfwDeviceIdUtil {

    private static final String EXTENSION = ".mdid";
    private static final String DID_KEY = "mfw_did_key";
    private static String[] permissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String getMfwDID(String basePath, Context context){
        if(!MPermissionKt.hasPermissions(context,permissions)){
            return "";
        }
        String did = ConfigUtility.INSTANCE.getString(context,DID_KEY,"");
        if(!TextUtils.isEmpty(did)){
            tryCreateDID(basePath,did);
        } else {
            // When no value is stored, a file left in basePath supplies the identifier, so it
            // outlives the config entry while the directory remains.
            did = getExistsDIDFromFile(basePath);
            if(TextUtils.isEmpty(did)){
                did = createDID(basePath);
            }
            ConfigUtility.INSTANCE.putString(context,DID_KEY, did);
        }
        return did;
    }

    private static String createDID(String basePath){
        String did = UUID.randomUUID().toString();
        tryCreateDID(basePath,did);
        return did;
    }

    private static String getExistsDIDFromFile(String basePath){
        File baseFile = new File(basePath);
        File file = null;
        if(baseFile.exists()){
            File[] files = baseFile.listFiles();
            if(files != null){
                for(File nowFile : files){
                    // The first file found with the extension wins, and listFiles order is not
                    // defined, so with several such files the choice is arbitrary. Example: a file
                    // named abc.mdid yields abc.
                    if(nowFile.getName().endsWith(EXTENSION)){
                        file = nowFile;
                        break;
                    }
                }
            }
        }
        if(file != null){
            return file.getName().replace(EXTENSION, "");
        }
        return null;
    }

    private static void tryCreateDID(String basePath,String did){
        // The identifier lives in the file name; the content is only a fixed marker. Failures are
        // swallowed, so the identifier is still returned even when no file was made.
        File baseFile = new File(basePath,did + EXTENSION);
        if(!baseFile.exists()){
            try {
                if(!baseFile.getParentFile().exists()){
                    baseFile.getParentFile().mkdirs();
                }
                FileUtils.writeTextToFile(baseFile, "mdid");
            } catch (Exception e) {
            }
        }

    }

    public static boolean hasNotch(View view) {
        return hasNotchInAndroidP(view);
    }

    /**
     * getDisplayCutout needs API level 28; below it the result is false. The view must be
     * attached, otherwise the insets are null and the result is false.
     */
    public static boolean hasNotchInAndroidP(View view) {
        boolean hasNotch = false;
        //判断刘海屏
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = view.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // A cutout reporting no bounding rectangles counts as no notch.
                    if (rects != null && rects.size() > 0) {
                        hasNotch = true;
                    }
                }
            }
        }
        return hasNotch;
    }
}
