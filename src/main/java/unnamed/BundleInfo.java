/*
 * Models one bundle's record and its round trip through bundle_info.json. The current version is
 * the applied diff's version when there is one, and otherwise the base file name. applyPatch
 * derives that version from the diff's file name, resetPatch and bindPath return the record to its
 * base, and applyFile clears diff files when the base changes. parseBundleInfos and serialize
 * convert between the JSON text and a map keyed by name.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.utils.io.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * One local bundle: its base file (relativePath), env, check interval (seconds; -1 never, 0 always),
 * last check (epoch ms) and the diff applied on top of its base. Lists of them are kept in the form of
 * bundle_info.json: {"bundles":[{"name","fileName","env","checkInterval","lastCheck","patchFile",
 * "patchMd5","version"}]}.
 */
public class BundleInfo {
    public String name;
    public String relativePath;
    public String env;
    public long checkInterval = -1L;
    public long lastCheck;
    /** The applied diff, relative to the diff dir ("<name>/<version>.patch"); "" on the base. */
    public String patchFile = "";
    public String patchMd5 = "";
    public String version = "";

    public BundleInfo(String name, String relativePath, String env) {
        this.name = name;
        // A null path becomes empty, so isStale and getBaseVersion see no base.
        this.relativePath = relativePath == null ? "" : relativePath;
        this.env = env;
    }

    public void applyPatch(String patchFile, String patchMd5) {
        this.patchFile = patchFile == null ? "" : patchFile;
        this.patchMd5 = patchMd5 == null ? "" : patchMd5;
        String file = new File(this.patchFile).getName();
        // The version is the file name without its last extension: "maps/12.patch" gives "12",
        // "a.b.patch" gives "a.b", and a name with no dot is used whole.
        this.version = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
    }

    public void resetPatch() {
        patchFile = "";
        patchMd5 = "";
        version = "";
    }

    /** Keeps the applied diff only while its file is in the diff dir. */
    public void bindPath(String diffDirAbs) {
        // An empty patchFile means the bundle is on its base, so there is nothing to check.
        if (!TextUtils.isEmpty(patchFile) && !new File(diffDirAbs, patchFile).isFile()) {
            resetPatch();
        }
    }

    /** Drops this bundle's diff files: they were made for the base being replaced. */
    public void applyFile(String diffDirAbs) {
        // Removes the folder named after the bundle in the diff dir, with every diff version
        // inside it.
        FileUtil.deleteFolder(new File(diffDirAbs, name));
    }

    /** Neither a base file nor a diff: nothing of the bundle is left. */
    public boolean isStale() {
        return TextUtils.isEmpty(relativePath) && TextUtils.isEmpty(patchFile);
    }

    public String getCurrentVersion() {
        return TextUtils.isEmpty(version) ? getBaseVersion() : version;
    }

    /** The base is named by its file. */
    public String getBaseVersion() {
        return relativePath;
    }

    public static void parseBundleInfos(String serialized, HashMap<String, BundleInfo> into) {
        try {
            JSONArray bundles = new JSONObject(serialized).getJSONArray("bundles");
            for (int i = 0; i < bundles.length(); i++) {
                // Each entry's text is parsed again, so entries stored either as objects or as
                // JSON strings are read.
                JSONObject jo = new JSONObject(bundles.getString(i));
                // Only name is required, and a missing name throws and ends the parse. The rest
                // default: env to "all", checkInterval to -1, lastCheck to 0 and the diff fields
                // to empty.
                BundleInfo info = new BundleInfo(jo.getString("name"), jo.optString("fileName"), jo.optString("env", "all"));
                info.checkInterval = jo.optLong("checkInterval", -1L);
                info.lastCheck = jo.optLong("lastCheck");
                // The diff fields are copied as stored rather than through applyPatch, so version
                // keeps its saved value.
                info.patchFile = jo.optString("patchFile");
                info.patchMd5 = jo.optString("patchMd5");
                info.version = jo.optString("version");
                // A later entry with the same name replaces an earlier one. On a parse error, the
                // entries read before it stay in the map.
                into.put(info.name, info);
            }
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
    }

    public static String serialize(List<String> names, HashMap<String, BundleInfo> infos) {
        JSONArray bundles = new JSONArray();
        try {
            // Output follows the order of names, and names without a record are skipped.
            for (String name : names) {
                BundleInfo info = infos.get(name);
                if (info != null) {
                    bundles.put(new JSONObject().put("name", info.name).put("fileName", info.relativePath)
                            .put("env", info.env).put("checkInterval", info.checkInterval)
                            .put("lastCheck", info.lastCheck).put("patchFile", info.patchFile)
                            .put("patchMd5", info.patchMd5).put("version", info.version));
                }
            }
            return new JSONObject().put("bundles", bundles).toString();
        } catch (JSONException e) {
            ErrorReporter.logError(e);
            // Any failure yields an empty string instead of partial JSON.
            return "";
        }
    }
}
