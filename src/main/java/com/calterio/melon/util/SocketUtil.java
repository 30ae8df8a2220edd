/*
 * Reflection helpers that read private fields by name and return null instead of throwing when a
 * field is missing or unreadable. getVolleySocket chains getFieldVariable through a fixed sequence
 * of field names to reach a Socket from an InputStream. isDebugPackage checks the app's
 * package-name suffix.
 */
package com.calterio.melon.util;

import android.content.Context;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;

public class SocketUtil {
    /**
     * Looks only at fields declared on the object's exact runtime class, so an inherited field
     * yields null. A null object throws from getClass before the try is reached. Every exception
     * inside the try is swallowed, so null can mean a missing field or a field that holds null.
     */
    public static Object  getFieldVariable(Object object, String fieldName)  {
        Class clazz = object.getClass();
        //需要用到私有字段的对象的类
        try {
            Field field = clazz.getDeclaredField(fieldName);
            //获取相应字段
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * On NoSuchFieldException it recurses into the superclass until the field is found or the
     * chain ends above Object. IllegalAccessException stops the search with null. A null clazz
     * starts the search at the object's runtime class.
     */
    public static Object getFieldVariableWithSupper(Class clazz, Object object, String fieldName){
        if (clazz == null)
            clazz = object.getClass();
        //需要用到私有字段的对象的类
        try {
            Field field = clazz.getDeclaredField(fieldName);
            //获取相应字段
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException e) {
            if (clazz.getSuperclass() != null){
                return getFieldVariableWithSupper(clazz.getSuperclass(),object,fieldName);
            }
        } catch (IllegalAccessException e) {

        }
        return null;
    }

    /**
     * Each hop runs only if the previous one returned non-null. The path is this$0, then source
     * four times, then this$0, then socket, and the method returns null as soon as any hop fails.
     * The final cast throws ClassCastException if the last value is not a Socket.
     */
    public static Socket getVolleySocket(InputStream inputStream){
        Object object = getFieldVariable(inputStream,"this$0");
        if (object != null){
            object = getFieldVariable(object,"source");
        }else {
            return null;
        }
        if (object != null){
            object = getFieldVariable(object,"source");
        }else {
            return null;
        }
        if (object != null){
            object = getFieldVariable(object,"source");
        }else {
            return null;
        }
        if (object != null){
            object = getFieldVariable(object,"source");
        }else {
            return null;
        }
        if (object != null){
            object = getFieldVariable(object,"this$0");
        }else {
            return null;
        }
        if (object != null){
            object = getFieldVariable(object,"socket");
        }else {
            return null;
        }
        return (Socket) object;
    }

    public static boolean isDebugPackage(Context context){
        // True only for package names ending in ".dailybuild"; a name ending in "dailybuild"
        // without the dot does not match.
        return context.getPackageName() != null && context.getPackageName().endsWith(".dailybuild");
    }

}
