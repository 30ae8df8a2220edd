/*
 * Builds a ParameterizedType from a raw class and its type arguments, so Gson can be handed a
 * generic target at runtime.
 */
package com.calterio.melon.misc;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * Builds the generic type that Gson parses into, e.g. type(BaseModel.class, Item.class) is BaseModel&lt;Item&gt;.
 */
public class ParseTypeUtil {

    public static ParameterizedType type(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                // A null owner means the raw type is treated as top-level, not nested.
                return null;
            }

            @Override
            public String toString() {
                // For example, a Box with argument Item reads "com.a.Box[class com.a.Item]".
                return raw.getName() + Arrays.toString(args);
            }
        };
    }
}
