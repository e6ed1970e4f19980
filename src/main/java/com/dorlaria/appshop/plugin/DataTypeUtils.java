/*
 * Static `instanceof` helpers that classify a loosely typed value as a string, number, boxed array
 * or JSON container. Each returns false for null.
 */
package com.dorlaria.appshop.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataTypeUtils {

	public static boolean isString(Object obj) {
		return (obj != null && obj instanceof String);
	}
	
	public static boolean isIntenger(Object obj) {
		return (obj != null && obj instanceof Integer);
	}
	
	public static boolean isDouble(Object obj) {
		// Counts `Long` and `Integer` values as doubles too, so any of the three boxed types
		// passes; `Float` does not.
		return (obj != null && obj instanceof Double || obj != null && obj instanceof Long || obj != null && obj instanceof Integer);
	}
	
	public static boolean isStringArray(Object obj) {
		return (obj != null&& obj instanceof String[]);
	}
	public static boolean isIntegerArray(Object obj) {
		return (obj != null&& obj instanceof Integer[]);
	}
	public static boolean isLongArray(Object obj) {
		// Also accepts `Integer[]` through `isIntegerArray`, so an `Integer[]` passes both checks.
		return (obj != null&& obj instanceof Long[] || isIntegerArray(obj));
	}
	public static boolean isDoubleArray(Object obj) {
		return (obj != null&& obj instanceof Double[]);
	}
	
	public static boolean isJSONObject(Object obj) {
		return (obj != null && obj instanceof JSONObject);
	}
	
	public static boolean isJSONArray(Object obj) {
		return (obj != null && obj instanceof JSONArray);
	}
}
