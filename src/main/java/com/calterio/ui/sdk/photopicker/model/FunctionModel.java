/*
 * Describes one assistant function entry as a key, a display name and two int image values.
 * Equality and hashing use only the key, so entries that share a key count as the same entry in
 * lists and sets.
 */
package com.calterio.ui.sdk.photopicker.model;

import java.util.Objects;

public class FunctionModel {
    public String key;
    public String name;
    public int bigImg;
    public int smallImg;

    public FunctionModel(String key) {
        this.key = key;
    }
    public FunctionModel(String key, String name, int bigImg) {
        this.key = key;
        this.name = name;
        this.bigImg = bigImg;
    }

    public FunctionModel(String key, String name, int bigImg, int smallImg) {
        this.key = key;
        this.name = name;
        this.bigImg = bigImg;
        this.smallImg = smallImg;
    }

    /**
     * Only key is compared, so a key-only instance made with the one-argument constructor matches
     * a fully filled entry that has the same key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FunctionModel that = (FunctionModel) o;
        return Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
