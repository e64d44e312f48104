/*
 * Uses reflection over a class's own declared fields, skipping static ones. toJson reads each
 * field's value into a JSONObject. fromJson builds the bean with its no-argument constructor and
 * sets each field whose name is a key.
 */
package unnamed;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Turns a plain bean into JSON and back, field by field (strings and numbers). */
public class JsonHelper {

    public static String toJson(Object bean) {
        JSONObject json = new JSONObject();
        try {
            // Inherited fields are left out, and a failure partway through returns the fields put
            // so far.
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    json.put(field.getName(), field.get(bean));
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return json.toString();
    }

    /** The bean the JSON describes, or null when it cannot be read. */
    public static <T> T fromJson(String text, Class<T> type) {
        try {
            JSONObject json = new JSONObject(text);
            T bean = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName();
                // A missing key leaves the constructor's default value in place.
                if (Modifier.isStatic(field.getModifiers()) || !json.has(name)) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> kind = field.getType();
                if (kind == long.class) {
                    field.setLong(bean, json.getLong(name));
                } else if (kind == int.class) {
                    field.setInt(bean, json.getInt(name));
                } else if (kind == boolean.class) {
                    field.setBoolean(bean, json.getBoolean(name));
                } else if (kind == double.class) {
                    field.setDouble(bean, json.getDouble(name));
                } else {
                    // Every other field type receives json.getString, so it must accept a String;
                    // a number is read as its text. For example, {"id":5,"name":"a"} fills a long
                    // id with 5 and a String name with "a".
                    field.set(bean, json.getString(name));
                }
            }
            return bean;
        } catch (Exception e) {
            // Malformed text, a missing no-argument constructor or a type mismatch all end here
            // and return null.
            ErrorReporter.report(e);
            return null;
        }
    }
}
