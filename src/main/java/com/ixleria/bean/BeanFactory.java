package com.ixleria.bean;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Builds a bean from a JSON object: each value goes into the public field of the same name.
 */
public class BeanFactory {

	public static Object json2Bean(JSONObject json, Class type) {
		try {
			Object bean = type.newInstance();
			Iterator keys = json.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Field field;
				try {
					field = type.getField(key);
				} catch (NoSuchFieldException e) {
					continue;
				}
				Object value = json.isNull(key) ? null : json.get(key);
				if (field.getType() == String.class) {
					field.set(bean, value == null ? null : value.toString());
				} else if (value != null && field.getType().isInstance(value)) {
					field.set(bean, value);
				}
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
