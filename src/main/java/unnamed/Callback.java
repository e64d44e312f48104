/*
 * Stores page arguments in one untyped map. Every put overwrites its key, and the getters convert
 * values on the way out.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The arguments a page is opened with. */
public class Callback {
    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putObject(String key, Object value) {
        values.put(key, value);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        // Any stored object is returned as its toString, so an int 5 comes back as "5".
        return value == null ? null : value.toString();
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // Only a stored Integer counts: a string "5" or a missing key gives defaultValue.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
