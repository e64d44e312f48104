package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a rollback: bundles [{"name","current":"<version>","target":"<version>"?}] and the artifacts
 * [{"name","version","url","md5",...}] that hold the target patches. A bundle without "target" goes
 * back to its base.
 */
public class PatchParser {
    public static List<PatchPair> parseWrapList(Context context, String bundlesJson, String artifactsJson)
            throws JSONException {
        JSONArray artifacts = TextUtils.isEmpty(artifactsJson) ? new JSONArray() : new JSONArray(artifactsJson);
        JSONArray bundles = new JSONArray(bundlesJson);
        List<PatchPair> pairs = new ArrayList<>();
        for (int i = 0; i < bundles.length(); i++) {
            JSONObject bundle = bundles.getJSONObject(i);
            PatchPair pair = new PatchPair();
            pair.bundleName = bundle.optString("name");
            if (bundle.has("current")) {
                pair.currentPatch = PatchInfo.fromJson(new JSONObject().put("name", pair.bundleName)
                        .put("version", bundle.getString("current")));
            }
            if (bundle.has("target")) {
                JSONObject next = new JSONObject().put("name", pair.bundleName).put("version", bundle.getString("target"));
                for (int j = 0; j < artifacts.length(); j++) {
                    JSONObject artifact = artifacts.getJSONObject(j);
                    if (pair.bundleName.equals(artifact.optString("name"))
                            && next.getString("version").equals(artifact.optString("version"))) {
                        next = artifact;
                    }
                }
                pair.nextPatch = PatchInfo.fromJson(next);
            }
            pairs.add(pair);
        }
        return pairs;
    }
}
