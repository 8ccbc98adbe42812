package com.ixleria.bean;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanFactory {

	/**
	 * A new instance of cls with each JSON value copied into the public field of the same name;
	 * String fields take the value's text.
	 */
	public static Object json2Bean(JSONObject json, Class cls) throws JSONException {
		try {
			Object bean = cls.getDeclaredConstructor().newInstance();
			for (Field field : cls.getFields()) {
				if (json.has(field.getName())) {
					field.set(bean, field.getType() == String.class ? json.getString(field.getName()) : json.get(field.getName()));
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			throw new JSONException(e.toString());
		}
	}
}
