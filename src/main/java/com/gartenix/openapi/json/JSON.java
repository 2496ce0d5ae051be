/*
 * parseObject builds a JSONObject and hands it to toObject, which creates the target through its
 * no-arg constructor, finds each key's field via getFields and lets convert turn the value into
 * the field's declared type, recursing into objects, arrays, lists and maps. toJsonValue walks the
 * other way using the same field map. The private SKIP marker keeps an unconvertible value apart
 * from a real JSON null.
 */
package com.gartenix.openapi.json;

import com.gartenix.openapi.ann.JSONField;
import com.gartenix.openapi.enums.CombinationType;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以反射在JSON与Java对象之间转换。
 * JSON对象的键对应字段名（{@link JSONField}可另给键名），包括各级父类中的字段；静态字段不参与。
 * 数值与布尔字段可以来自JSON的数值或字符串，字符串字段可以来自任何JSON值；
 * 值的类型与字段对不上时（如对象字段收到空数组）该字段保持默认值。
 */
public class JSON {

	/** 无法转换为字段类型时的结果 */
	private static final Object SKIP = new Object();

	private JSON() {
	}

	public static <T> T parseObject(String content, Class<T> clazz) throws JSONException {
		return parseObject(content, clazz, null);
	}

	/**
	 * @param type 子类与父类有同名字段时的取舍，见{@link CombinationType}；null为默认
	 */
	public static <T> T parseObject(String content, Class<T> clazz, CombinationType type) throws JSONException {
		return toObject(new JSONObject(content), clazz, type);
	}

	/**
	 * Map、集合、数组与普通对象转为JSON文本。值为null的键不写出
	 */
	public static String toJsonString(Object obj) throws JSONException {
		Object value = toJsonValue(obj);
		// A top-level string is quoted and escaped so the output is valid JSON text; other results
		// print through toString, e.g. JSONObject.NULL as null.
		return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
	}

	/**
	 * 键名到字段。子类与父类有同名字段时，默认父类的字段在后放入而被使用；
	 * YIFANGXIU_STYLE时保留先放入的子类字段
	 */
	private static Map<String, Field> getFields(Class<?> clazz, CombinationType type) {
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				JSONField ann = field.getAnnotation(JSONField.class);
				// The map key is the JSON key, so an annotated field is found only by its
				// JSONField name.
				String name = ann != null ? ann.name() : field.getName();
				if (type == CombinationType.YIFANGXIU_STYLE && fields.containsKey(name)) {
					continue;
				}
				field.setAccessible(true);
				fields.put(name, field);
			}
		}
		return fields;
	}

	private static <T> T toObject(JSONObject json, Class<T> clazz, CombinationType type) throws JSONException {
		T obj;
		try {
			// setAccessible lets a private no-arg constructor work; a class without one fails the
			// whole parse with a JSONException.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			obj = constructor.newInstance();
		} catch (Exception e) {
			throw new JSONException(clazz + " 没有可用的无参构造: " + e);
		}
		Map<String, Field> fields = getFields(clazz, type);
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Field field = fields.get(key);
			if (field == null) {
				continue;
			}
			Object value = convert(json.get(key), field.getType(), field.getGenericType(), type);
			// A JSON null is assigned to reference fields but skipped for primitives, since
			// field.set rejects null for them.
			if (value == SKIP || value == null && field.getType().isPrimitive()) {
				continue;
			}
			try {
				field.set(obj, value);
			} catch (IllegalAccessException e) {
				throw new JSONException("无法设置 " + field + ": " + e);
			}
		}
		return obj;
	}

	/**
	 * @return 转换结果，JSON的null为null，类型对不上时为{@link #SKIP}
	 */
	private static Object convert(Object value, Class<?> clazz, Type genericType, CombinationType type) throws JSONException {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (clazz == String.class) {
			return value.toString();
		}
		if (clazz == int.class || clazz == Integer.class) {
			Number n = toNumber(value);
			// Narrowing uses Number's methods, so 3.9 becomes 3 for an int and 300 becomes 44 for
			// a byte.
			return n != null ? (Object) n.intValue() : SKIP;
		}
		if (clazz == long.class || clazz == Long.class) {
			Number n = toNumber(value);
			return n != null ? (Object) n.longValue() : SKIP;
		}
		if (clazz == double.class || clazz == Double.class) {
			Number n = toNumber(value);
			return n != null ? (Object) n.doubleValue() : SKIP;
		}
		if (clazz == float.class || clazz == Float.class) {
			Number n = toNumber(value);
			return n != null ? (Object) n.floatValue() : SKIP;
		}
		if (clazz == short.class || clazz == Short.class) {
			Number n = toNumber(value);
			return n != null ? (Object) n.shortValue() : SKIP;
		}
		if (clazz == byte.class || clazz == Byte.class) {
			Number n = toNumber(value);
			return n != null ? (Object) n.byteValue() : SKIP;
		}
		if (clazz == boolean.class || clazz == Boolean.class) {
			return toBoolean(value);
		}
		// An Object field receives the raw parsed value, and a JSONObject or JSONArray field the
		// tree as it is.
		if (clazz.isInstance(value) && (value instanceof JSONObject || value instanceof JSONArray || clazz == Object.class)) {
			return value;
		}
		if (clazz.isArray()) {
			if (!(value instanceof JSONArray)) {
				return SKIP;
			}
			JSONArray array = (JSONArray) value;
			Class<?> component = clazz.getComponentType();
			// For a generic array such as List<String>[] the generic component type is kept so
			// each element list still learns its item type.
			Type componentType = genericType instanceof GenericArrayType
					? ((GenericArrayType) genericType).getGenericComponentType() : component;
			Object result = Array.newInstance(component, array.length());
			for (int i = 0; i < array.length(); i++) {
				Object item = convert(array.get(i), component, componentType, type);
				// Elements that fail to convert, or nulls in a primitive array, stay at the array
				// default, 0 or null.
				if (item != SKIP && !(item == null && component.isPrimitive())) {
					Array.set(result, i, item);
				}
			}
			return result;
		}
		if (Collection.class.isAssignableFrom(clazz)) {
			// Only field types that accept an ArrayList, such as List, Collection or ArrayList,
			// are filled; a Set field is skipped.
			if (!(value instanceof JSONArray) || !clazz.isAssignableFrom(ArrayList.class)) {
				return SKIP;
			}
			JSONArray array = (JSONArray) value;
			Type itemType = getTypeArgument(genericType, 0);
			Class<?> itemClass = getRawClass(itemType);
			List<Object> list = new ArrayList<Object>(array.length());
			for (int i = 0; i < array.length(); i++) {
				Object item = convert(array.get(i), itemClass, itemType, type);
				// Unlike arrays, lists keep a null where an element failed, so indexes still line
				// up with the JSON array.
				list.add(item == SKIP ? null : item);
			}
			return list;
		}
		if (Map.class.isAssignableFrom(clazz)) {
			if (!(value instanceof JSONObject) || !clazz.isAssignableFrom(LinkedHashMap.class)) {
				return SKIP;
			}
			JSONObject json = (JSONObject) value;
			// Only the value type argument is used; keys stay JSON's string keys whatever key type
			// is declared.
			Type valueType = getTypeArgument(genericType, 1);
			Class<?> valueClass = getRawClass(valueType);
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object item = convert(json.get(key), valueClass, valueType, type);
				map.put(key, item == SKIP ? null : item);
			}
			return map;
		}
		// Interfaces and abstract classes cannot be instantiated, so such fields are skipped
		// instead of failing in toObject.
		if (value instanceof JSONObject && !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
			return toObject((JSONObject) value, clazz, type);
		}
		return SKIP;
	}

	/**
	 * JSON数值，或者能解析为数值的字符串；布尔为1或0。空串与其他值为null
	 */
	private static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			if (s.length() > 0) {
				try {
					// Whole-number strings parse as long first so large ids keep full precision;
					// others fall back to double. Example: " 42 " gives 42L, "4.5" gives 4.5,
					// "abc" gives null.
					return Long.parseLong(s);
				} catch (NumberFormatException e) {
					try {
						return Double.parseDouble(s);
					} catch (NumberFormatException e2) {
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * JSON布尔；数值不为0；字符串"true"（不分大小写）或不为0的数值
	 */
	private static Object toBoolean(Object value) {
		if (value instanceof Boolean) {
			return value;
		}
		if (value instanceof String && "true".equalsIgnoreCase(((String) value).trim())) {
			return true;
		}
		if (value instanceof String && "false".equalsIgnoreCase(((String) value).trim())) {
			return false;
		}
		Number n = toNumber(value);
		// Example: 0, "0" or "0.0" give false, 2 or "-1" give true, and "yes" gives SKIP so the
		// field keeps its default.
		return n != null ? (Object) (n.doubleValue() != 0) : SKIP;
	}

	/**
	 * 泛型参数，没有给出时为Object
	 */
	private static Type getTypeArgument(Type type, int index) {
		if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (index < args.length) {
				return args[index];
			}
		}
		// A raw List or Map field therefore gets its elements as the parsed JSON values,
		// unchanged.
		return Object.class;
	}

	private static Class<?> getRawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return getRawClass(((ParameterizedType) type).getRawType());
		}
		if (type instanceof GenericArrayType) {
			// An empty array is made only to obtain its class, e.g. String[] for a String
			// component.
			return Array.newInstance(getRawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
		}
		return Object.class;
	}

	private static Object toJsonValue(Object obj) throws JSONException {
		if (obj == null) {
			// Nulls inside collections and arrays are written as JSON null, while null map values
			// and null fields are dropped by the branches below.
			return JSONObject.NULL;
		}
		if (obj instanceof String || obj instanceof Number || obj instanceof Boolean
				|| obj instanceof JSONObject || obj instanceof JSONArray) {
			return obj;
		}
		if (obj instanceof Character || obj instanceof Enum) {
			return obj.toString();
		}
		if (obj instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
				if (entry.getValue() != null) {
					// Keys go through String.valueOf, so a numeric key 1 becomes "1".
					json.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
				}
			}
			return json;
		}
		if (obj instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) obj) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		if (obj.getClass().isArray()) {
			JSONArray array = new JSONArray();
			int len = Array.getLength(obj);
			for (int i = 0; i < len; i++) {
				array.put(toJsonValue(Array.get(obj, i)));
			}
			return array;
		}
		JSONObject json = new JSONObject();
		// The default rule is used, so when a subclass and superclass share a key the superclass
		// field's value is written.
		for (Map.Entry<String, Field> entry : getFields(obj.getClass(), null).entrySet()) {
			Object value;
			try {
				value = entry.getValue().get(obj);
			} catch (IllegalAccessException e) {
				throw new JSONException("无法读取 " + entry.getValue() + ": " + e);
			}
			if (value != null) {
				json.put(entry.getKey(), toJsonValue(value));
			}
		}
		return json;
	}
}
