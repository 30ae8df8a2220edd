/*
 * Builds Gson instances that use the lenient int and boolean deserializers for both primitive and
 * boxed fields. getGsonBuilder returns the builder before create, so callers can add more
 * settings.
 */
package com.calterio.push.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MGsonBuilder {
    public static Gson getGson(){
        return getGsonBuilder().create();
    }
    public static GsonBuilder getGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        // Gson keys adapters by exact type, so the primitive class and the boxed class each need
        // their own registration.
        builder.registerTypeAdapter(int.class, new IntegerDeserializer());
        builder.registerTypeAdapter(Integer.class, new IntegerDeserializer());
        builder.registerTypeAdapter(boolean.class, new BooleanDeserializer());
        builder.registerTypeAdapter(Boolean.class, new BooleanDeserializer());
        return builder;
    }
}
