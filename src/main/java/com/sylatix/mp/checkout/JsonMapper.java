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

    private <T> List<T> parseList(final Class<T> type, final JSONArray jsArray) throws JSONException {
        if (jsArray != null) {
            final int len = jsArray.length();
            final List<T> result = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                final Object obj;
                if (isSimpleType(type)) {
                    obj = jsArray.get(i);
                } else if (type == List.class) {
                    obj = parseList((Class) type.getClass().getTypeParameters()[0].getGenericDeclaration(), jsArray.getJSONArray(i));
                } else if (!type.isArray()) {
                    obj = parseObject(type, jsArray.get(i).toString());
                } else {
                    continue;
                }
                result.add(i, (T) obj);
            }

            return result;
        }

        return new ArrayList<>();
    }

    private <V> Map<String, V> parseMap(Class<V> converter, JSONObject object) {
        Iterator<String> iterator = object.keys();

        Map<String, V> map = new HashMap<>();

        // a value that fails to read keeps the one from the previous entry
        Object value = null;
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                value = object.get(key);
                if (value instanceof JSONObject) {
                    value = parseObject(converter, value.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(key, (V) value);
        }

        return map;
    }

    private JSONArray toJsonArray(List list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Object localValue : list) {
            final Class<?> localType = localValue.getClass();
            if (!isSimpleType(localType)) {
                if (localType.isArray()) {
                    localValue = arrayToJson(localValue);
                } else if (!(localValue instanceof List)) {
                    localValue = new JSONObject(serialize(localValue));
                } else {
                    localValue = toJsonArray((List)localValue);
                }
            }

            jsonArray.put(localValue);
        }
        return jsonArray;
    }

    private static boolean isSimpleType(final Class<?> type) {
        return type == Integer.class || type == Double.class ||
                type == Float.class || type == Boolean.class ||
                type == Long.class || type == String.class
                || type == int.class || type == double.class ||
                type == float.class || type == boolean.class
                || type == long.class;
    }

    private <T> T parseObject(final Class<T> clazz, String responseBody) throws JSONException {
        if (!isSimpleType(clazz)) {

            try {
                JSONObject jResponse = new JSONObject(responseBody);
                final Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);

                final T result = constructor.newInstance();
                for (final Field localField : clazz.getDeclaredFields()) {
                    if (localField.isSynthetic() || localField.getName().equals("serialVersionUID") ||
                            Modifier.isStatic(localField.getModifiers())) {
                        continue;
                    }

                    final boolean required = localField.isAnnotationPresent(Element.class) && localField.getAnnotation(Element.class).required();
                    try {
                        final Class<?> localType;
                        localField.setAccessible(true);

                        final String fieldName;
                        if (localField.isAnnotationPresent(SerializedName.class)) {
                            final SerializedName localAnnotation = localField.getAnnotation(SerializedName.class);
                            fieldName = localAnnotation.name();
                        } else {
                            fieldName = localField.getName();
                        }

                        localType = localField.getType();

                        final Object value;
                        if (localType.isArray()) {
                            final JSONArray jsonArray = jResponse.optJSONArray(fieldName);
                            value = parseArray(localType.getComponentType(), jsonArray);
                        } else if (localType == List.class) {
                            ParameterizedType listType = (ParameterizedType) localField.getGenericType();
                            Class<?> listItemConverter = (Class<?>) listType.getActualTypeArguments()[0];
                            value = parseList((Class) listItemConverter, jResponse.getJSONArray(fieldName));
                        } else if (localType == int.class || localType == Integer.class) {
                            value = jResponse.getInt(fieldName);
                        } else if (localType == long.class || localType == Long.class) {
                            value = jResponse.getLong(fieldName);
                        } else if (localType == float.class || localType == Float.class) {
                            value = (float) jResponse.getDouble(fieldName);
                        } else if (localType == double.class || localType == Double.class) {
                            value = jResponse.getDouble(fieldName);
                        } else if (localType == boolean.class || localType == Boolean.class) {
                            value = jResponse.getBoolean(fieldName);
                        } else if (localType == String.class) {
                            if (!jResponse.isNull(fieldName)) {
                                value = jResponse.getString(fieldName);
                            } else {
                                value = null;
                            }
                        } else if (localType == Map.class) {
                            ParameterizedType mapType = (ParameterizedType) localField.getGenericType();
                            Class<?> listItemConverter = (Class<?>) mapType.getActualTypeArguments()[1];
                            value = parseMap(listItemConverter, (JSONObject) jResponse.get(fieldName));
                        } else if (localType.isEnum()) {
                            // serialize writes an enum as its name; an unknown name reads as null
                            value = enumOf(localType, jResponse.optString(fieldName));
                        } else {
                            final JSONObject jsonObject = jResponse.optJSONObject(fieldName);
                            value = jsonObject != null ? parseObject(localType, jResponse.optJSONObject(fieldName).toString()) : null;
                        }

                        localField.set(result, value);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getLocalizedMessage());
                        if (!required) {
                            continue;
                        }
                        throw e;
                    } catch (IllegalAccessException e) {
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
    private static Object enumOf(final Class<?> type, final String name) {
        for (final Object constant : type.getEnumConstants()) {
            if (((Enum<?>) constant).name().equals(name)) {
                return constant;
            }
        }
        return null;
    }

    private Object parseArray(final Class<?> type, final JSONArray jsArray) throws JSONException {
        if (jsArray != null) {
            final int len = jsArray.length();
            final Object result = Array.newInstance(type, len);
            for (int i = 0; i < len; i++) {
                final Object obj;
                if (isSimpleType(type)) {
                    obj = jsArray.get(i);
                } else if (type.isArray()) {
                    obj = parseArray(type, jsArray.getJSONArray(i));
                } else if (type == List.class) {
                    obj = parseList((Class) type.getClass().getTypeParameters()[0].getGenericDeclaration(), jsArray.getJSONArray(i));
                } else
                    obj = parseObject(type, jsArray.get(i).toString());
                Array.set(result, i, obj);
            }

            return result;
        }

        return Array.newInstance(type, 0);
    }

    private JSONArray arrayToJson(final Object array) throws JSONException {
        final JSONArray jsonArray = new JSONArray();
        final int len = Array.getLength(array);
        final Class<?> localType = array.getClass().getComponentType();
        for (int i = 0; i < len; i++) {
            final Object value;
            if (isSimpleType(localType)) {
                value = Array.get(array, i);
            } else if (localType.isArray()) {
                value = arrayToJson(Array.get(array, i));
            } else if (localType == List.class) {
                value = toJsonArray((List) Array.get(array, i));
            } else
                value = new JSONObject(serialize(Array.get(array, i)));

            jsonArray.put(value);
        }

        return jsonArray;
    }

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
            if (isSimpleType(objectType)) {
                return null;
            }

            for (final Field localField : declaredFields) {
                if (localField.isSynthetic() || localField.getName().equals("serialVersionUID") ||
                        Modifier.isStatic(localField.getModifiers())) {
                    continue;
                }

                final boolean required = localField.isAnnotationPresent(Element.class) && localField.getAnnotation(Element.class).required();

                localField.setAccessible(true);
                final Class<?> localType = localField.getType();
                final Object localValue = localField.get(object);

                final String fieldName;
                if (localField.isAnnotationPresent(SerializedName.class)) {
                    final SerializedName localAnnotation = localField.getAnnotation(SerializedName.class);
                    fieldName = localAnnotation.name();
                } else {
                    fieldName = localField.getName();
                }

                if (localValue == null && required) {
                    throw new JSONException("Required field " +
                            fieldName + " is null");
                }

                if (required || localValue != null) {
                    final Object value;
                    if (isSimpleType(localType)) {
                        doc.put(fieldName, localValue);
                    } else {
                        if (localType.isArray()) {
                            value = arrayToJson(localValue);
                        } else if (localType == List.class) {
                            value = toJsonArray((List) localValue);
                        } else if (localType.isEnum()) {
                            Enum<?> jsonEnum = (Enum<?>) localValue;
                            value = jsonEnum.name();
                        } else if (localType == Map.class) {
                            Map map = (Map) localValue;
                            value = new JSONObject(map);
                        } else {
                            value = new JSONObject(serialize(localValue));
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
