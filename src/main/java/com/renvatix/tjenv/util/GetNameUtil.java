package com.renvatix.tjenv.util;

import java.lang.reflect.Field;

/**
 * Accessor names as the vo classes write them: "get" or "set" and the field name with its first
 * letter upper-cased, so "AQI" gives getAQI and "_id" gives get_id.
 */
public class GetNameUtil {

	public static String getGetter(Field field) {
		return "get" + upperFirst(field.getName());
	}

	public static String getSetter(String fieldName) {
		return "set" + upperFirst(fieldName);
	}

	private static String upperFirst(String name) {
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}
}
