package com.calterio.keyboard.assistant;

import java.util.Objects;

/**
 * An entry of the keyboard's assistant grid (photo, camera, product, coupon...). Identity is the
 * key alone, so a key-only model finds and removes the listed entry.
 */
public class AssistantModel {
    public String key;
    public String name;
    public int bigImg;
    public int smallImg;

    /**
     * Key-only model for finding or removing an entry; its name stays null and its images 0.
     */
    public AssistantModel(String key) {
        this.key = key;
    }

    public AssistantModel(String key, String name, int bigImg) {
        this.key = key;
        this.name = name;
        this.bigImg = bigImg;
    }

    public AssistantModel(String key, String name, int bigImg, int smallImg) {
        this(key, name, bigImg);
        this.smallImg = smallImg;
    }

    public String getKey() {
        return key;
    }

    /**
     * Only key counts, so entries with the same key but another name or icon are equal; hashCode
     * follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(key, ((AssistantModel) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
