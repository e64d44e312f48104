/*
 * Parses a JS marker batch and keeps each array entry as its own JSON text, so MarkerData.parse
 * can read each entry later.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A batch of JS markers: {"animate", "zoomLevel", "ids": [marker JSON, ...]}. */
public class MarkerBatch {
    public boolean animate;
    public float zoomLevel;
    /** Each entry is the JSON of one marker. */
    public List<String> ids = new ArrayList<>();

    /** Null when the JSON does not parse. */
    public static MarkerBatch parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            MarkerBatch batch = new MarkerBatch();
            batch.animate = obj.optBoolean("animate");
            // A missing zoomLevel gives 0, and a missing animate gives false.
            batch.zoomLevel = (float) obj.optDouble("zoomLevel", 0);
            JSONArray ids = obj.optJSONArray("ids");
            // A missing or non-array ids leaves the list empty.
            for (int i = 0; ids != null && i < ids.length(); i++) {
                // toString on a JSONObject entry gives its JSON text; a string entry gives the
                // string itself.
                batch.ids.add(ids.get(i).toString());
            }
            return batch;
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
