/*
 * Maps between JSON text and plain objects by reflection over each class's declared instance
 * fields. fromJson returns String bodies unchanged and decodes Base64 into a Bitmap. For any other
 * type it calls parseObject, which builds the object through its no-arg constructor and fills
 * fields by type, recursing through parseArray, parseList and parseMap for nested values.
 * serialize walks the same fields the other way, using arrayToJson and toJsonArray for collections
 * and recursing for nested objects. A SerializedName annotation overrides the JSON key, and an
 * Element annotation with required true makes a failed read or a null write throw instead of being
 * skipped.
 */
package com.sylatix.mp.checkout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.MalformedParameterizedTypeException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonMapper implements JsonSerializer {

    private static final String TAG = "cr";

    /**
     * Builds a list with one slot per array element; simple types keep the raw JSON value, and a
     * null array yields an empty list rather than null.
     */
    private <T> List<T> parseList(final Class<T> type, final JSONArray jsArray) throws JSONException {
        if (jsArray != null) {
            final int len = jsArray.length();
            final List<T> result = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                final Object item;
                if (isSimpleType(type)) {
                    item = jsArray.get(i);
                } else if (type == List.class) {
                    item = parseList((Class) type.getClass().getTypeParameters()[0].getGenericDeclaration(), jsArray.getJSONArray(i));
                } else if (!type.isArray()) {
                    // Each element is turned back into text and parsed as its own object, so
                    // nested fields go through the same required-field rules as the top level.
                    item = parseObject(type, jsArray.get(i).toString());
                } else {
                    continue;
                }
                result.add(i, (T) item);
            }

            return result;
        }

        return new ArrayList<>();
    }

    /**
     * Copies every key into a new HashMap; a nested JSONObject value is parsed into valueType,
     * while strings, numbers and arrays are stored as the raw JSON value under an unchecked cast.
     */
    private <V> Map<String, V> parseMap(Class<V> valueType, JSONObject object) {
        Iterator<String> iterator = object.keys();

        Map<String, V> map = new HashMap<>();

        // a value that fails to read keeps the one from the previous entry
        Object value = null;
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                value = object.get(key);
                if (value instanceof JSONObject) {
                    value = parseObject(valueType, value.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(key, (V) value);
        }

        return map;
    }

    /**
     * Converts each element by its runtime class: simple values go in as they are, arrays go
     * through arrayToJson, nested lists recurse, and anything else goes through serialize and is
     * re-read as a JSONObject so it nests as an object.
     */
    private JSONArray toJsonArray(List list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Object item : list) {
            final Class<?> itemType = item.getClass();
            if (!isSimpleType(itemType)) {
                if (itemType.isArray()) {
                    item = arrayToJson(item);
                } else if (!(item instanceof List)) {
                    item = new JSONObject(serialize(item));
                } else {
                    item = toJsonArray((List)item);
                }
            }

            jsonArray.put(item);
        }
        return jsonArray;
    }

    /**
     * Only String and the boxed and primitive forms of int, long, float, double and boolean count
     * as simple; every other type takes the array, collection, enum or object branches.
     */
    private static boolean isSimpleType(final Class<?> type) {
        return type == Integer.class || type == Double.class ||
                type == Float.class || type == Boolean.class ||
                type == Long.class || type == String.class
                || type == int.class || type == double.class ||
                type == float.class || type == boolean.class
                || type == long.class;
    }

    /**
     * Returns null for a simple class without reading the body. The class needs a declared no-arg
     * constructor, made accessible so a private one works; if it is missing or the constructor
     * throws, the error is logged and rethrown as JSONException.
     */
    private <T> T parseObject(final Class<T> clazz, String responseBody) throws JSONException {
        if (!isSimpleType(clazz)) {

            try {
                JSONObject jResponse = new JSONObject(responseBody);
                final Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);

                final T result = constructor.newInstance();
                // getDeclaredFields covers only fields declared on clazz itself, so inherited
                // fields keep whatever the constructor gave them.
                for (final Field field : clazz.getDeclaredFields()) {
                    if (field.isSynthetic() || field.getName().equals("serialVersionUID") ||
                            Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }

                    // A field without Element, or with required false, is optional: a
                    // JSONException while reading it is logged and the field keeps its constructor
                    // value.
                    final boolean required = field.isAnnotationPresent(Element.class) && field.getAnnotation(Element.class).required();
                    try {
                        final Class<?> fieldType;
                        field.setAccessible(true);

                        final String fieldName;
                        if (field.isAnnotationPresent(SerializedName.class)) {
                            final SerializedName annotation = field.getAnnotation(SerializedName.class);
                            fieldName = annotation.name();
                        } else {
                            fieldName = field.getName();
                        }

                        fieldType = field.getType();

                        final Object value;
                        if (fieldType.isArray()) {
                            // optJSONArray gives null for a missing key, which parseArray turns
                            // into a zero-length array, so a missing array field never throws.
                            final JSONArray jsonArray = jResponse.optJSONArray(fieldName);
                            value = parseArray(fieldType.getComponentType(), jsonArray);
                        } else if (fieldType == List.class) {
                            // The element class comes from the field's generic signature, e.g. a
                            // List<TypeUrl> field yields TypeUrl; unlike arrays, a missing list
                            // key throws from getJSONArray.
                            ParameterizedType listType = (ParameterizedType) field.getGenericType();
                            Class<?> itemType = (Class<?>) listType.getActualTypeArguments()[0];
                            value = parseList((Class) itemType, jResponse.getJSONArray(fieldName));
                        } else if (fieldType == int.class || fieldType == Integer.class) {
                            // The number and boolean getters throw on a missing key or an
                            // unconvertible value, which skips an optional field and fails a
                            // required one.
                            value = jResponse.getInt(fieldName);
                        } else if (fieldType == long.class || fieldType == Long.class) {
                            value = jResponse.getLong(fieldName);
                        } else if (fieldType == float.class || fieldType == Float.class) {
                            // Read as a double and then narrowed to float.
                            value = (float) jResponse.getDouble(fieldName);
                        } else if (fieldType == double.class || fieldType == Double.class) {
                            value = jResponse.getDouble(fieldName);
                        } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                            value = jResponse.getBoolean(fieldName);
                        } else if (fieldType == String.class) {
                            // isNull is true both for an explicit JSON null and for a missing key,
                            // so either leaves the String field null instead of throwing.
                            if (!jResponse.isNull(fieldName)) {
                                value = jResponse.getString(fieldName);
                            } else {
                                value = null;
                            }
                        } else if (fieldType == Map.class) {
                            ParameterizedType mapType = (ParameterizedType) field.getGenericType();
                            // Map values are parsed as the second type argument, e.g. Map<String,
                            // TypeUrl> yields TypeUrl; keys always stay strings.
                            Class<?> valueType = (Class<?>) mapType.getActualTypeArguments()[1];
                            value = parseMap(valueType, (JSONObject) jResponse.get(fieldName));
                        } else if (fieldType.isEnum()) {
                            // serialize writes an enum as its name; an unknown name reads as null
                            value = enumOf(fieldType, jResponse.optString(fieldName));
                        } else {
                            // Any other field type is treated as a nested object: a missing or
                            // non-object value leaves null, otherwise it is parsed recursively
                            // from its text.
                            final JSONObject jsonObject = jResponse.optJSONObject(fieldName);
                            value = jsonObject != null ? parseObject(fieldType, jResponse.optJSONObject(fieldName).toString()) : null;
                        }

                        field.set(result, value);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getLocalizedMessage());
                        if (!required) {
                            continue;
                        }
                        // A required field aborts the whole parse, so the caller never receives a
                        // partly filled object.
                        throw e;
                    } catch (IllegalAccessException e) {
                        // An access failure is only logged and the field stays unset, whether or
                        // not it is required.
                        Log.e(TAG, e.getLocalizedMessage(), e);
                    }
                }

                return result;
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | TypeNotPresentException | MalformedParameterizedTypeException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
                throw new JSONException(e.getLocalizedMessage());
            }
        }

        return null;
    }
    /**
     * Scans the constants in declaration order and compares name() exactly, so a name that differs
     * only in case does not match.
     */
    private static Object enumOf(final Class<?> type, final String name) {
        for (final Object constant : type.getEnumConstants()) {
            if (((Enum<?>) constant).name().equals(name)) {
                return constant;
            }
        }
        return null;
    }

    /**
     * Array.newInstance creates a properly typed array, primitive ones included, and Array.set
     * unboxes each JSON value into its slot, e.g. [1,2,3] into an int[] of length 3. A null
     * JSONArray gives a zero-length array rather than null.
     */
    private Object parseArray(final Class<?> type, final JSONArray jsArray) throws JSONException {
        if (jsArray != null) {
            final int len = jsArray.length();
            final Object result = Array.newInstance(type, len);
            for (int i = 0; i < len; i++) {
                final Object item;
                if (isSimpleType(type)) {
                    item = jsArray.get(i);
                } else if (type.isArray()) {
                    item = parseArray(type, jsArray.getJSONArray(i));
                } else if (type == List.class) {
                    item = parseList((Class) type.getClass().getTypeParameters()[0].getGenericDeclaration(), jsArray.getJSONArray(i));
                } else
                    item = parseObject(type, jsArray.get(i).toString());
                Array.set(result, i, item);
            }

            return result;
        }

        return Array.newInstance(type, 0);
    }

    /**
     * Mirrors parseArray for writing: the component type picks the conversion, and Array.get boxes
     * primitive elements, so an int[] becomes a JSONArray of Integers.
     */
    private JSONArray arrayToJson(final Object array) throws JSONException {
        final JSONArray jsonArray = new JSONArray();
        final int len = Array.getLength(array);
        final Class<?> componentType = array.getClass().getComponentType();
        for (int i = 0; i < len; i++) {
            final Object value;
            if (isSimpleType(componentType)) {
                value = Array.get(array, i);
            } else if (componentType.isArray()) {
                value = arrayToJson(Array.get(array, i));
            } else if (componentType == List.class) {
                value = toJsonArray((List) Array.get(array, i));
            } else
                value = new JSONObject(serialize(Array.get(array, i)));

            jsonArray.put(value);
        }

        return jsonArray;
    }

    /**
     * String and Bitmap targets skip JSON parsing altogether, and BitmapFactory returns null when
     * the decoded bytes are not an image. Every other type goes to parseObject, so a simple target
     * such as Integer comes back null.
     */
    public final <T> T fromJson(Class<T> type, String body) throws JSONException {
        if (type == String.class) {
            return (T) body;
        }
        if (type == Bitmap.class) {
            byte[] decodedString = Base64.decode(body, Base64.DEFAULT);
            return (T) BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } else {
            return parseObject(type, body);
        }
    }

    @Override
    public final <T> String serialize(T object) throws JSONException {
        try {
            final Class<?> objectType = object.getClass();
            final Field[] declaredFields = objectType.getDeclaredFields();

            final JSONObject doc = new JSONObject();
            // A simple value has no fields to write, so the caller gets null instead of a JSON
            // document.
            if (isSimpleType(objectType)) {
                return null;
            }

            for (final Field field : declaredFields) {
                if (field.isSynthetic() || field.getName().equals("serialVersionUID") ||
                        Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                final boolean required = field.isAnnotationPresent(Element.class) && field.getAnnotation(Element.class).required();

                field.setAccessible(true);
                final Class<?> fieldType = field.getType();
                final Object fieldValue = field.get(object);

                final String fieldName;
                if (field.isAnnotationPresent(SerializedName.class)) {
                    final SerializedName annotation = field.getAnnotation(SerializedName.class);
                    fieldName = annotation.name();
                } else {
                    fieldName = field.getName();
                }

                // A required field that is null fails the whole serialization; an optional null
                // field is left out of the document entirely.
                if (fieldValue == null && required) {
                    throw new JSONException("Required field " +
                            fieldName + " is null");
                }

                if (required || fieldValue != null) {
                    final Object value;
                    if (isSimpleType(fieldType)) {
                        // Simple values go in directly, so org.json keeps them as numbers,
                        // booleans or strings.
                        doc.put(fieldName, fieldValue);
                    } else {
                        if (fieldType.isArray()) {
                            value = arrayToJson(fieldValue);
                        } else if (fieldType == List.class) {
                            value = toJsonArray((List) fieldValue);
                        } else if (fieldType.isEnum()) {
                            Enum<?> jsonEnum = (Enum<?>) fieldValue;
                            // Enums are written as name(), which parseObject reads back through
                            // enumOf.
                            value = jsonEnum.name();
                        } else if (fieldType == Map.class) {
                            Map map = (Map) fieldValue;
                            // Map values are wrapped by org.json itself rather than by serialize,
                            // so SerializedName and Element annotations on map values are not
                            // applied.
                            value = new JSONObject(map);
                        } else {
                            // The nested object is serialized to text and re-read as a JSONObject
                            // so it nests as an object rather than as a quoted string.
                            value = new JSONObject(serialize(fieldValue));
                        }
                        doc.put(fieldName, value);
                    }
                }
            }

            return doc.toString();
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            throw new JSONException(e.getLocalizedMessage());
        }
    }

}
