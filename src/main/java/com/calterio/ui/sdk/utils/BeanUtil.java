/*
 * Reads a property by reflection. It calls the first method whose name, ignoring case, is "get"
 * plus the name or the name itself, passes no arguments, and returns the result, or null if no
 * method matches.
 */
package com.calterio.ui.sdk.utils;

import java.lang.reflect.Method;

public class BeanUtil {
    /**
     * 从对象中获取属性值
     * @param object
     * @param name
     * @return Object类型的属性值
     */
    public static Object getValue(Object object, String name) {
        Class<?> clazz = object.getClass();
        boolean accessible = (clazz.getClassLoader() != null);

        // Classes from the bootstrap loader (null class loader) are searched by their declared
        // methods instead of their public ones.
        Method[] methods = accessible ? clazz.getMethods() : clazz.getDeclaredMethods();

        for (Method method : methods) {
            String mName = method.getName();
            String col = "get" + name;

            if (col.equalsIgnoreCase(mName) || name.equalsIgnoreCase(mName)) {
                try {
                    Object result = method.invoke(object, new Object[] {});
                    return result;
                }
                catch (Exception e) {
                    // Any failure, including a matched method that needs arguments, is rethrown as
                    // an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

}
