/*
 * Finds string resources whose name is a prefix followed by the hex-encoded SHA-256 of a value. It
 * returns null whenever no such resource can be read.
 */
package secure.resource;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourceUtils {

    private static String findStringResource(Context context, String domain, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // getIdentifier returns 0 when no string of that name exists in the given package, and
        // that case yields null.
        int id = context.getResources().getIdentifier(name, "string", domain);
        if (id == 0) {
            return null;
        }
        try {
            return context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Hashes the value's UTF-8 bytes, appends the hex digest to the ids prefix and looks that name
     * up. A hashing or encoding failure is logged and yields null.
     */
    public static String getHashedStringResource(Context context, String domain, String ids, String value) {
        try {
            byte[] hash = sha256(value.getBytes("utf-8"));
            return findStringResource(context, domain, ids + HexCodec.encode(hash));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e("ResourcesUtils", "getResources exception:" + e.getMessage());
        }

        return null;
    }

    public static byte[] sha256(byte[] value) throws NoSuchAlgorithmException {
        // A new MessageDigest is made per call, so concurrent callers share no digest state.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        return messageDigest.digest(value);
    }
}
