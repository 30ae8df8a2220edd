/*
 * Loads a properties resource through a class's class loader and offers typed lookups with
 * optional defaults. If the resource is missing or fails to load, properties stays null and every
 * getter returns its default. The typed getters read the raw string through getProperty and return
 * the default when that text cannot be parsed.
 */
package com.calterio.core.login.util;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesHelper {
    private Properties properties = null;

    public PropertiesHelper(Class cls, String fileName) {
        if (cls == null || TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("Init argument is null");
        }
        try {
            // ClassLoader resolves the name from the classpath root, not from the class's package.
            InputStream is = cls.getClassLoader().getResourceAsStream(fileName);
            if (is != null) {
                this.properties = new Properties();
                this.properties.load(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean getBooleanProperty(String key) {
        return getBooleanProperty(key, null);
    }

    public Boolean getBooleanProperty(String key, Boolean defaultValue) {
        Boolean defValue = defaultValue;
        String value = getProperty(key);
        if (value == null) {
            return defValue;
        }
        try {
            // Boolean.valueOf never throws: any text other than true, ignoring case, gives false
            // rather than the default.
            return Boolean.valueOf(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public Integer getIntegerProperty(String key) {
        return getIntegerProperty(key, null);
    }

    public Integer getIntegerProperty(String key, Integer defaultValue) {
        Integer defValue = defaultValue;
        String value = getProperty(key);
        if (value == null) {
            return defValue;
        }
        try {
            // Non-numeric or out-of-range text throws NumberFormatException, which is caught to
            // return the default; for example "12a" gives defaultValue.
            return Integer.valueOf(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public Long getLongProperty(String key) {
        return getLongProperty(key, null);
    }

    public Long getLongProperty(String key, Long defaultValue) {
        String value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Properties getProperties() {
        return this.properties;
    }

    public String getProperty(String key) {
        return getProperty(key, null);
    }

    /**
     * The default is returned both when no file loaded and when the key is absent; a value that is
     * present but empty is returned as it is.
     */
    public String getProperty(String key, String defaultValue) {
        String value = null;
        Properties properties = this.properties;
        String v = defaultValue;
        if (properties != null) {
            value = properties.getProperty(key);
        }
        if (value != null) {
            v = value;
        }
        return v;
    }
}
