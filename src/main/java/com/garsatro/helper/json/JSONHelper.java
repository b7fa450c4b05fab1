/*
 * Maps JSON array text onto a list of new objects by reflection. Each element must be a JSON
 * object, and each item is made with the class's public no-argument constructor. Every public
 * instance field whose key is present and not null gets that key's value. Fields of other types,
 * such as nested objects or lists, keep their default values.
 */
package com.garsatro.helper.json;

import com.garsatro.core.U;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a JSON array of objects into objects of a class, each key set on the public field of that
 * name.
 */
public class JSONHelper {

	/**
	 * Null or empty text gives null. Keys without a field are ignored; values are converted to the
	 * field's type (int, long, float, double, boolean, their boxes, String).
	 */
	public static <T> List<T> parseJson2List(String json, Class<T> clazz) throws JSONException,
			IllegalAccessException, InstantiationException {
		if (U.isNull(json))
			return null;
		JSONArray array = new JSONArray(json);
		// Capacity is preset to the element count, so the list never grows while it fills.
		List<T> list = new ArrayList<T>(array.length());
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			T item = clazz.newInstance();
			for (Field f : clazz.getFields()) {
				String name = f.getName();
				// isNull is true both for a missing key and for JSON null. Example: with
				// {"a":1,"b":null} and fields int a and String b, a becomes 1 and b keeps its
				// constructor value.
				if (Modifier.isStatic(f.getModifiers()) || object.isNull(name))
					continue;
				Class<?> type = f.getType();
				// The getters coerce where they can, for example "5" to 5 or 5 to "5". A value
				// that can't be coerced throws JSONException and aborts the whole parse. float is
				// read as a double and narrowed.
				if (type == int.class || type == Integer.class)
					f.set(item, object.getInt(name));
				else if (type == long.class || type == Long.class)
					f.set(item, object.getLong(name));
				else if (type == float.class || type == Float.class)
					f.set(item, (float) object.getDouble(name));
				else if (type == double.class || type == Double.class)
					f.set(item, object.getDouble(name));
				else if (type == boolean.class || type == Boolean.class)
					f.set(item, object.getBoolean(name));
				else if (type == String.class)
					f.set(item, object.getString(name));
			}
			list.add(item);
		}
		return list;
	}
}
