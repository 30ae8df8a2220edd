package utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file of a picture that the gallery picked: a file: URI's own path, or the path that the media store keeps for a
 * content: URI; null when there is none.
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The cursor is null when no provider answers; try-with-resources skips closing a null
        // resource.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The single requested column is index 0; an empty cursor falls through to null.
                return cursor.getString(0);
            }
        }
        return null;
    }
}
