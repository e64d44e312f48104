/*
 * Describes a patch parsed from the server's JSON and moves its file between the temporary and
 * install dirs held by AjxUpdateManager. fromJson derives patchFile from the name and version, and
 * isValid requires the four download fields. applyPatch renames the download into place, and
 * rollback deletes it and resets the bundle. Both paths use the same patchFile, so the download
 * name and the install name always match.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * One patch of the update server: {"name","version","url","md5","env","checkInterval","type","size"}.
 * It is downloaded to the temporary dir and moved into the diff dir (type 2, a whole bundle: the
 * base dir) as patchFile "<name>/<version>.patch". checkInterval -10000 keeps the bundle's interval.
 */
public class PatchInfo {
    public String bundleName;
    public String version;
    public String patchFile;
    public String patchMd5;
    public String env = "all";
    public String url;
    public long size;
    public long checkInterval = -10000L;
    public int type;
    public boolean skipApply;

    public static PatchInfo fromJson(JSONObject jo) {
        PatchInfo patch = new PatchInfo();
        patch.bundleName = jo.optString("name");
        patch.version = jo.optString("version");
        // Built before validation: name "home" and version "2" give "home/2.patch".
        patch.patchFile = patch.bundleName + "/" + patch.version + ".patch";
        patch.patchMd5 = jo.optString("md5");
        patch.env = jo.optString("env", "all");
        patch.url = jo.optString("url");
        patch.size = jo.optLong("size");
        patch.checkInterval = jo.optLong("checkInterval", -10000L);
        patch.type = jo.optInt("type");
        return patch;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(patchMd5);
    }

    File downloadedFile() {
        return new File(AjxUpdateManager.getInstance().diffTmpDir, patchFile);
    }

    File installedFile() {
        AjxUpdateManager manager = AjxUpdateManager.getInstance();
        return new File(type == 2 ? manager.getBaseDirPath() : manager.getDiffDirAbsolutePath(), patchFile);
    }

    /** Moves the downloaded file into place, where the engine loads it on its next start. */
    public void applyPatch() {
        File from = downloadedFile();
        File to = installedFile();
        // The target's parent dir is created when missing. Deleting the old file first means the
        // rename never has to replace an existing file. A missing download leaves everything
        // untouched.
        if (from.isFile() && to.getParentFile() != null && (to.getParentFile().isDirectory() || to.getParentFile().mkdirs())) {
            to.delete();
            from.renameTo(to);
        }
    }

    /** Takes the patch away again: its file goes and its bundle is back on its base. */
    public void rollback() {
        FileUtils.deleteFile(installedFile());
        AjxUpdateManager manager = AjxUpdateManager.getInstance();
        // The bundle is reset before the names are saved, so the stored bundle list reflects the
        // reset.
        manager.resetBundle(bundleName);
        manager.saveBundleNamesToSp();
    }
}
