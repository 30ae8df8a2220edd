package com.calterio.web.image;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a web image into a folder of the device and makes it known to the gallery.
 */
public class BitmapRequestController {

    public interface ImageSaveListener {
        void onSaveCallback(boolean isSuccess);
    }

    /**
     * Fetches url into dir (under fileName, or the last segment of the url when it is null) off the main thread; the
     * listener hears the outcome on the main thread.
     */
    public static void saveImageToDisc(final Context context, final String dir, final String url,
                                       final ImageSaveListener listener, final String fileName) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread
        // called.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    String segment = Uri.parse(url).getLastPathSegment();
                    String name = TextUtils.isEmpty(fileName)
                            ? (segment == null ? null : new File(segment).getName()) : fileName;
                    File folder = new File(dir);
                    // The result is not checked; a folder that cannot be made shows up as a
                    // failure when the file is opened.
                    folder.mkdirs();
                    // Without a name the file is named by the current time in ms, with ".jpg".
                    File file = new File(folder, TextUtils.isEmpty(name) ? System.currentTimeMillis() + ".jpg" : name);
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // The scan runs in the background; the listener may hear of success before the
                    // gallery lists the image.
                    MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                    // Set only once the copy and the scan request are done; any exception before
                    // leaves it false.
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean result = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSaveCallback(result);
                        }
                    }
                });
            }
        }).start();
    }
}
