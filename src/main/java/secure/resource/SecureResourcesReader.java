/*
 * Wraps a SecureStringReader with a thread-safe cache keyed by resource key, so each found value
 * is read through the strategy only once.
 */
package secure.resource;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SecureResourcesReader implements r4.ResourcesReader {
    private final SecureStringReader strategy;
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    SecureResourcesReader(Context context, String str) {
        this.strategy = new secure.resource.SecureStringReader(context, str);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = cache.get(key);
        if (value != null) {
            return value;
        }
        value = strategy.getString(key, defaultValue);
        // A null result returns the default without caching anything, so the key is read again on
        // the next call. ConcurrentHashMap also rejects null values.
        if (value == null) {
            return defaultValue;
        }
        cache.put(key, value);
        return value;
    }

    @Override
    public String toString() {
        return "SecurityResourcesReader{mKey=, encrypt=true}";
    }
}
