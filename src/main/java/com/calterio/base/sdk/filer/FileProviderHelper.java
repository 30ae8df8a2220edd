package com.calterio.base.sdk.filer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 通过 FileProvider 生成文件的 content:// Uri, 供其他应用访问
 */
public class FileProviderHelper {
    public static void addDataAndType(Context context, Intent intent, String type, File file) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri = getUriFromFileTarget24(context, file);
        intent.setDataAndType(uri, type);
    }

    public static Uri getUriFromFile(Context context, File file) {
        return getUriFromFileTarget24(context, file);
    }

    private static Uri getUriFromFileTarget24(Context context, File file) {

        // authority 为 包名 + ".fileprovider", 返回 content:// 类型的 Uri
        String authority = context.getPackageName() + ".fileprovider";
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        return FileProvider.getUriForFile(context, authority, file);
    }
}
