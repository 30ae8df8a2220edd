/*
 * Least-recently-used store that holds at most two entries, each value counting as size one.
 */
package com.calterio.merchant.city;

import androidx.collection.LruCache;

/**
 * 城市缓存
 */
public class CityChooseCache extends LruCache<String, Object> {

    public CityChooseCache() {
        super(2);
    }

    @Override
    protected int sizeOf(String key, Object value) {
        return 1;
    }


}
