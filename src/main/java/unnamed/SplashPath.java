/*
 * Serializes one index entry for storage, using the same keys that SplashStore.getSplashPaths
 * reads back.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** An index entry: a splash item's id and its cached file. */
public class SplashPath {
    public String id;
    public String path;

    /**
     * A failed put is logged and the partly filled object is still returned; a null path leaves no
     * "file_path" key, which reads back as "".
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("file_path", path);
        } catch (JSONException e) {
            ErrorReporter.log(e);
        }
        return object;
    }
}
