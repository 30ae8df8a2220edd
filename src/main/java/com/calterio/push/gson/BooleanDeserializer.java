/*
 * Gson deserializer that reads a boolean from either a numeric flag or a true/false value.
 */
package com.calterio.push.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BooleanDeserializer implements JsonDeserializer<Boolean> {

	@Override
	public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {

		boolean result = false;
		try {
			// Numbers are tried first, and only 1 gives true, so 0 or 2 give false. A value such
			// as "true" fails parseInt and falls to getAsBoolean, which accepts only "true" in any
			// letter case.
			int flag = json.getAsInt();
			result = flag == 1 ? true : false;
		} catch (NumberFormatException e) {
			result = json.getAsBoolean();
		}
		return result;
	}
}
