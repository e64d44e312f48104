/*
 * Buffers result entries in memory and sends them as one request. finish appends an entry under
 * the lock. flush swaps in an empty buffer and sends the old batch as {"results": [...]}.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Collects the results of business modules and sends them together on flush. */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    private JSONArray pending = new JSONArray();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void finish(int type, int errorCode, String msg) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("type", type);
            entry.put("code", errorCode);
            entry.put("msg", msg);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        pending.put(entry);
    }

    public synchronized int getPendingCount() {
        return pending.length();
    }

    public void flush() {
        JSONArray batch;
        synchronized (this) {
            if (pending.length() == 0) {
                return;
            }
            // The swap happens under the lock but the send happens outside it. This way, finish
            // calls made during a slow send go into the fresh buffer without waiting. An empty
            // buffer sends nothing at all.
            batch = pending;
            pending = new JSONArray();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("results", batch);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        HttpRequester.send("statistics", "finish", data);
    }
}
