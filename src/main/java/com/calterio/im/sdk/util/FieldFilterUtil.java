/*
 * Gson exclusion strategy that skips any field whose name is in a given array and never skips
 * whole classes. SetterExclusionStrategy is a non-static inner class, so building one needs a
 * FieldFilterUtil instance.
 */
package com.calterio.im.sdk.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 选择性地排除部分字段的策略
 */

public class FieldFilterUtil {

    public class SetterExclusionStrategy implements ExclusionStrategy {
        private String[] fields;
        public SetterExclusionStrategy(String[] fields) {
            this.fields = fields;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // A null array excludes nothing. Names match exactly and case-sensitively, whatever
            // class declares the field.
            if(fields != null) {
                for (String field : fields) {
                    if (f.getName().equals(field)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }
}
