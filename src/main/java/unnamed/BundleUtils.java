/*
 * Static helpers that judge whether bundle dirs and bundle lists are usable, and read or write
 * their text as UTF-8. Every check reports a failure, such as an unreadable file or malformed
 * JSON, as false instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Checks and file helpers for the bundle dirs. */
public class BundleUtils {
    /** A diff patch; a whole bundle (type 2) replaces the base file instead. */
    public static boolean isDiffApplicable(PatchInfo patch) {
        // A patch that names no patchFile is not a diff either.
        return patch.type != 2 && !TextUtils.isEmpty(patch.patchFile);
    }

    /** The file's text; null when it cannot be read. */
    public static String readFileText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFileText(String data, String path) {
        File file = new File(path);
        // The result of mkdirs is not checked; a write that then fails is logged by the catch.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorReporter.logError(e);
        }
    }

    /** A bundle list with at least one bundle. */
    public static boolean isValidBundleInfo(String info) {
        try {
            // A null or unreadable text makes the parse throw, and the catch turns that into
            // false.
            JSONArray bundles = new JSONObject(info).optJSONArray("bundles");
            return bundles != null && bundles.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The engine files on disk belong to another tenant than the one running. */
    public static boolean isEnvChanged(String engineEid) {
        // TextUtils.equals treats two nulls as equal, so no recorded id and no running id count as
        // unchanged.
        return !TextUtils.equals(engineEid, AppEnvironment.INSTANCE.getEid());
    }

    public static boolean isBundleDirEmpty(String dir) {
        String[] files = new File(dir).list();
        // list is null for a missing path or a non-directory, which counts as empty.
        return files == null || files.length == 0;
    }

    /** The dir holds a readable bundle list. */
    public static boolean isBaseDirValid(String dir) {
        return isValidBundleInfo(readFileText(dir + "/bundle_info.json"));
    }

    /** Every bundle its list names has its file in the dir. */
    public static boolean isBaseAjxReady(String dir) {
        try {
            JSONArray bundles = new JSONObject(readFileText(dir + "/bundle_info.json")).getJSONArray("bundles");
            for (int i = 0; i < bundles.length(); i++) {
                // Each entry is parsed from its text and must name a fileName; a missing key
                // throws and gives false.
                if (!new File(dir, new JSONObject(bundles.getString(i)).getString("fileName")).isFile()) {
                    return false;
                }
            }
            // An empty list is not ready, even though no file is missing.
            return bundles.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
