package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of a domain-rule lookup, each part as JSON text: server (service key -> {host, pathMap,
 * defaultDomain}), lookup (lookup server URLs) and ip ({ip, host} entries).
 */
public class LookupResult {
    public String server = "";
    public String lookup = "";
    public String ip = "";

    /** Data that is not a JSON object gives empty parts. */
    public static LookupResult parse(String data) {
        LookupResult result = new LookupResult();
        try {
            JSONObject json = new JSONObject(data);
            result.server = json.optString("server");
            result.lookup = json.optString("lookup");
            result.ip = json.optString("ip");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return result;
    }
}
