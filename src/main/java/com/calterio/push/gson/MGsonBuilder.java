package com.calterio.push.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MGsonBuilder {
    public static Gson getGson(){
        return getGsonBuilder().b();
    }
    /**
     * Primitive and boxed types are registered separately so fields of both kinds go through the
     * lenient deserializers.
     */
    public static GsonBuilder getGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        builder.c(int.class, new IntegerDeserializer());
        builder.c(Integer.class, new IntegerDeserializer());
        builder.c(boolean.class, new BooleanDeserializer());
        builder.c(Boolean.class, new BooleanDeserializer());
        return builder;
    }
}
