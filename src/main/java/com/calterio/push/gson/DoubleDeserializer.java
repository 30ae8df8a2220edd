/*
 * Gson deserializer for doubles that returns 0 for unparseable input instead of failing the whole
 * parse.
 */
package com.calterio.push.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DoubleDeserializer implements JsonDeserializer<Double> {

	@SuppressWarnings("cast")
	@Override
	public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {

		double result = 0;
		// A non-numeric string such as "abc" throws NumberFormatException here, and the result
		// stays 0.0.
		try {
			result = json.getAsDouble();
		} catch (NumberFormatException e) {
		}
		return result;
	}
}
