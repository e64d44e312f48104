// Stand-in for the AJX engine's file table (com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo), which
// the engine keeps in native code. It runs no JS: it keeps the base the engine was switched to (base
// dir, diff dir and the bundle list it was given), the diff version loaded for each bundle, and serves
// "path://" files from the app's assets.
package com.autonavi.jni.ajx3.platform.ackor;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AjxFileInfo {
    public static final int FILE_INIT_MODE = 1;
    public static int initMode;

    private static volatile AjxFileInfo loaded;
    private static final Map<String, String> diffVersions = new ConcurrentHashMap<>();

    public final String baseDir;
    public final String diffDir;
    public final String bundleInfo;

    /**
     * The engine builds its file table from the base it is handed: each bundle of the list that
     * names a "version" has that diff loaded. The newest table replaces the one before.
     */
    public AjxFileInfo(String baseDir, String diffDir, String bundleInfo) {
        this.baseDir = baseDir;
        this.diffDir = diffDir;
        this.bundleInfo = bundleInfo;
        diffVersions.clear();
        try {
            JSONArray bundles = new JSONObject(bundleInfo).optJSONArray("bundles");
            for (int i = 0; bundles != null && i < bundles.length(); i++) {
                JSONObject bundle = new JSONObject(bundles.getString(i));
                if (!bundle.optString("version").isEmpty()) {
                    diffVersions.put(bundle.optString("name"), bundle.optString("version"));
                }
            }
        } catch (Exception ignored) {
        }
        loaded = this;
    }

    /** The diff version loaded for the bundle, "" when it runs on its base. */
    public static String getLoadedDiffAjxFileVersion(String bundleName) {
        String version = diffVersions.get(bundleName);
        return version == null ? "" : version;
    }

    /**
     * Appends the newest diff of the bundle while the engine runs: a file "<diffDir>/<bundle>/<version>.*".
     * The parcel holds one boolean, whether a diff was appended.
     */
    public static Parcel addPatchList(String bundleName) {
        AjxFileInfo info = loaded;
        File[] files = info == null || info.diffDir == null ? null : new File(info.diffDir, bundleName).listFiles();
        File newest = null;
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && (newest == null || files[i].lastModified() >= newest.lastModified())) {
                newest = files[i];
            }
        }
        if (newest != null) {
            String name = newest.getName();
            diffVersions.put(bundleName, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        return new Parcel(newest != null);
    }

    /** The bytes of a "path://" file (the scheme may be left off); empty when there is none. */
    public static byte[] getFileDataByPath(String path) {
        try (InputStream in = open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return new byte[0];
        }
    }

    public static boolean isFileExists(String path) {
        try (InputStream in = open(path)) {
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static InputStream open(String path) throws IOException {
        Application app = ActivityThread.currentApplication();
        if (app == null || path == null) {
            throw new IOException("no application or path");
        }
        return app.getAssets().open(path.startsWith("path://") ? path.substring("path://".length()) : path);
    }
}
