/*
 * Gson deserializer for ints that accepts numbers, booleans and a null element, falling back to 0
 * rather than failing.
 */
package com.calterio.push.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class IntegerDeserializer implements JsonDeserializer<Integer> {

	@SuppressWarnings("cast")
	@Override
	public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		int result = 0;
		try {
			if (json != null) {
				result = json.getAsInt();
			}
		} catch (NumberFormatException e) {
			try {
				// Reached when the text is not an integer. "true" gives 1, while the strings "abc"
				// or "2.5" give 0, because getAsBoolean accepts only "true".
				result = json.getAsBoolean() ? 1 : 0;
			} catch (UnsupportedOperationException e1) {
			}
		}
		return result;
	}
}
