/*
 * Stores named values in a Hashtable, which throws on null keys or values; get casts each value to
 * whatever type the caller asks for.
 */
package unnamed;

import java.util.Hashtable;

public class ExtraMap {
    public Hashtable<String, Object> map = new Hashtable<>();

    public void put(String key, Object value) {
        this.map.put(key, value);
    }

    public <T> T get(String key) {
        return (T) this.map.get(key);
    }
}
