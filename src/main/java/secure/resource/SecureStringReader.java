/*
 * Chooses once, at construction, how strings are read. EncryptedReaderStrategy is used when a
 * non-empty crypto marker resource decodes for the domain, and PlainReaderStrategy otherwise.
 * getString then delegates every read to that strategy.
 */
package secure.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class SecureStringReader {
    private final r4.ReaderStrategy reader;

    public SecureStringReader(Context context, String domain) {
        if (!TextUtils.isEmpty(decryptPluginValue(context, domain))) {
            reader = new EncryptedReaderStrategy(context, domain);
        } else {
            reader = new PlainReaderStrategy(context, domain);
        }
    }

    /**
     * Looks up the hashed resource for the value crypto under the agc_plugin_ prefix and
     * hex-decodes it as UTF-8. A missing resource or a failed decode gives null, which selects the
     * plain strategy.
     */
    private String decryptPluginValue(Context context, String prefix) {
        String value = ResourceUtils.getHashedStringResource(context, prefix, "agc_plugin_", "crypto");
        if (value != null) {
            try {
                return new String(HexCodec.decode(value), "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.e("ReaderStrategy", "UnsupportedEncodingException" + e.getMessage());
            }
        }
        return null;
    }

    public String getString(String value, String newValue) {
        return reader.read(value, newValue);
    }
}
