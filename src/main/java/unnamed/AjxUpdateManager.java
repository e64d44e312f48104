/*
 * Keeps the registry of script bundles the app runs and the patches applied to each, and drives
 * update checks, downloads and the switch of the engine to a new base bundle set. There are two
 * parallel registries, each a name list plus a name-to-BundleInfo map, and
 * AppEnvironment.INSTANCE.isOneApp() picks which one a method uses and whether it is saved through
 * SpStore or LegacySpStore. A registry is filled from preferences, or else from bundle_info.json
 * in the assets or the base directory. Update requests send each bundle's current and base
 * version, replies are passed to a BundleStore, and the handle and apply methods fold PatchInfo
 * lists back into the registry and save it. Outcomes reach the script side through delayed
 * PatchStateHandler messages and rollbacks reach it through ReadyListener; only the ReadyListener
 * hand-off is guarded by lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.jni.ajx3.platform.ackor.Parcel;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.utils.io.FileUtil;
import com.valdevia.ajx3.upgrade.NativeDownLoadPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the bundle registries, the download stores and the update flags, reached
 * through getInstance(). init(Context) must run first, because context, diffDir, the temporary
 * directories and both BundleStore fields stay null until it does, and most methods use them
 * without checks.
 */
public class AjxUpdateManager {

    /**
     * Summary of the last patch set as bundleName:version pairs joined by semicolons, for example
     * "home:12;map:7;". It is static and PatchStateHandler reads it when a status message is
     * delivered, not when it is scheduled, so a later patch set can overwrite it in between.
     */
    public static String bundleSummary = "";
    /**
     * Raw rollbackInfo JSON kept by applyRollbackConfig; it is the value passed to
     * ReadyListener.onReady after a rollback has been applied.
     */
    public String rollbackConfig;
    /**
     * Engine version read from the "engineVersion" key of bundle_info.json. When it is empty the
     * request builders fall back to readEngineVersion() or to the value saved in SpStore.
     */
    public String engineVersion;
    /**
     * Publish order id of updateStore, copied after each patch set is applied; isSamePublish
     * compares the id in a new check reply against it so a repeated publish is skipped.
     */
    public volatile String cachedPublishId;
    /**
     * Directory that holds downloaded diffs. init sets it and getDiffDirPath recomputes it, so it
     * follows the current eid.
     */
    public File diffDir;
    /**
     * Store used by the web load flows (loadWebAjx, fetchUpdateConfig, handleLoadResponse,
     * cancelWebLoading, cancelDownload). It is kept apart from updateStore, which serves
     * checkUpdate.
     */
    public BundleStore patchStore;
    /**
     * Wall-clock time of the last check started by checkUpdate; it throttles checks of type "2".
     */
    public long lastCheckTime;
    public DownloadTask downloadTask;
    public File diffTmpDir;
    public Context context;
    public BundleStore updateStore;
    public volatile ReadyListener readyListener;
    public SwitchCallback switchCallback;
    /**
     * Set together with serverTimestamp when an update check reply arrives: the server's "ts"
     * value and the monotonic clock reading at that moment.
     */
    public long lastServerCheckRealtime;
    public File cpDiffTmpDir;
    public long serverTimestamp;
    public ResultCallback resultCallback;

    /**
     * Registry used when isOneApp() is false: bundle names in order, and their BundleInfo by name.
     * Names without a map entry are left out when the list is saved.
     */
    public HashMap<String, BundleInfo> bundleInfos = new HashMap<>();
    public List<String> bundleNames = new ArrayList<>();

    /**
     * Registry used when isOneApp() is true, saved through SpStore instead of LegacySpStore. The
     * two registries are never merged; each method picks one by mode.
     */
    public HashMap<String, BundleInfo> oneAppBundleInfos = new HashMap<>();
    public List<String> oneAppBundleNames = new ArrayList<>();

    /**
     * Set once a registry has been loaded or rebuilt; checkUpdate and loadWebAjx load lazily only
     * while it is false.
     */
    public boolean initialized = false;
    public boolean updating = false;
    /**
     * When true, changeBaseAjx2 ignores a saved engineBundleInfo.json and switches to the bundle
     * info loaded at cold start.
     */
    public boolean forceRefresh = false;
    /**
     * finishStart copies this into engineSwitched on a successful one-app switch and clears it
     * after every switch.
     */
    public boolean switchChanged = false;
    public boolean engineSwitched = false;
    public boolean pendingConfig = false;
    public boolean pendingSwitch = false;

    /**
     * Parallel lists: patchQueues.get(i) holds the patches that belong to patchedBundles.get(i).
     * applyPatches walks both by the same index and clears them together.
     */
    public List<String> patchedBundles = new ArrayList<>();
    public List<List<PatchInfo>> patchQueues = new ArrayList<>();
    /**
     * Set when notifyPatchState runs before any ReadyListener exists, so setReadyListener can
     * replay the notification later.
     */
    public AtomicBoolean pendingNotify = new AtomicBoolean(false);
    /**
     * Guards readyListener and pendingNotify together, so a notification is either delivered at
     * once or left pending and is not lost between the check and the set.
     */
    public final Object lock = new Object();
    /**
     * Asset directory that holds bundle_info.json in legacy mode; null means "ajx_file_base".
     */
    public String baseDirName = null;
    /**
     * Set only while checkUpdate builds a request; it is cleared before the request is posted.
     */
    public boolean checkInProgress = false;
    /**
     * One-shot listener: handlePatchResult and handleUpdateResult fire it once and then set it to
     * null.
     */
    public LoadCallback loadCallback = null;
    /**
     * Id that tags all reports of one request; it is replaced by Reporter.newTraceId() at the
     * start of each check or load.
     */
    public String traceId = "";
    public boolean fromPreload = false;
    /**
     * skipUpdate defers the base switch of startLoad. needsReload stays false while a switch is
     * deferred, which tells setSkipUpdate(false) to run it.
     */
    public boolean skipUpdate = false;
    public boolean needsReload = true;
    public boolean allowDownload = true;
    /**
     * PatchStateHandler calls the no-argument Handler constructor implicitly, so it binds to the
     * Looper of the thread that first calls getInstance(). That thread must have a Looper, and
     * status messages are handled on it.
     */
    public PatchStateHandler handler = new PatchStateHandler(this);

    /**
     * The holder class is initialised on the first call, so the JVM's class initialisation rules
     * create the instance lazily and exactly once.
     */
    public static AjxUpdateManager getInstance() {
        return SingletonHolder.get();
    }

    public static class SingletonHolder {
        public static final AjxUpdateManager instance = new AjxUpdateManager();

        public static AjxUpdateManager get() {
            return instance;
        }
    }

    /**
     * Static bridge used by the listener inside changeBaseAjx2 to run finishStart on the given
     * manager.
     */
    public static void dispatchFinishStart(AjxUpdateManager manager, boolean isOneApp, SwitchCallback switchCallback,
            boolean allowDownload) {
        manager.finishStart(isOneApp, switchCallback, allowDownload);
    }

    /**
     * Must be called before any method that uses files or stores. Diffs go under the app's files
     * directory, in the directory named by getDiffDirName(); both temporary directories go under
     * the cache directory. The two stores are separate instances built from the same context.
     */
    public void init(Context context) {
        this.context = context;
        this.diffDir = new File(context.getFilesDir(), getDiffDirName());
        this.diffTmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
        this.cpDiffTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
        updateStore = new BundleStore(context);
        patchStore = new BundleStore(context);
    }

    /**
     * Fills the registry of the current mode from preferences, and returns true only when both the
     * name list and the parsed info map end up non-empty. Names are split on ";" and empty pieces
     * are dropped: "home;;map" yields home and map, while ";;;" splits to no items at all and
     * returns false. Entries are appended to the existing list rather than replacing it.
     */
    public final boolean loadBundleCache() {
        if (AppEnvironment.INSTANCE.isOneApp()) {
            String bundleNames = SpStore.getBundleNames(context);
            if (DebugConfig.isDebug()) {
                String message = "read the bundle names from sp: " + bundleNames;
            }
            if (TextUtils.isEmpty(bundleNames)) {
                return false;
            }
            String[] items = bundleNames.split(";");
            if (items.length <= 0) {
                return false;
            }
            for (String name : items) {
                if (!TextUtils.isEmpty(name)) {
                    oneAppBundleNames.add(name);
                }
            }
            if (oneAppBundleNames.isEmpty()) {
                return false;
            }
            String bundleInfo = SpStore.getBundleInfoSp(context);
            if (DebugConfig.isDebug()) {
                String message = "read the bundle INFO from sp: " + bundleInfo;
            }
            if (TextUtils.isEmpty(bundleInfo)) {
                return false;
            }
            // If parsing adds no entries to the map, the cache counts as missing and false is
            // returned.
            BundleInfo.parseBundleInfos(bundleInfo, oneAppBundleInfos);
            if (oneAppBundleInfos.size() <= 0) {
                return false;
            }
            return true;
        } else {
            String bundleNames = LegacySpStore.getBundleNames(context);
            if (DebugConfig.isDebug()) {
                String message = "read the bundle names from sp: " + bundleNames;
            }
            if (TextUtils.isEmpty(bundleNames)) {
                return false;
            }
            String[] items = bundleNames.split(";");
            if (items.length <= 0) {
                return false;
            }
            for (String name : items) {
                if (!TextUtils.isEmpty(name)) {
                    this.bundleNames.add(name);
                }
            }
            if (this.bundleNames.isEmpty()) {
                return false;
            }
            String bundleInfo = LegacySpStore.getBundleInfo(context);
            if (DebugConfig.isDebug()) {
                String message = "read the bundle INFO from sp: " + bundleInfo;
            }
            if (TextUtils.isEmpty(bundleInfo)) {
                return false;
            }
            BundleInfo.parseBundleInfos(bundleInfo, this.bundleInfos);
            if (this.bundleInfos.size() <= 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * Loads the legacy registry from preferences. When that fails, it wipes all diffs and the four
     * legacy preference entries, then rebuilds from bundle_info.json: in one-app mode
     * loadBundleInfo reads the file from the base directory, otherwise from the assets. Paths are
     * bound afterwards only in one-app mode.
     */
    public final void initOnFirstRun() {
        // Set first, so callers that check initialized do not start a second load even if this one
        // fails.
        initialized = true;
        if (!loadBundleCache()) {
            clearDiffDir();
            LegacySpStore.saveBundleNames(context, "");
            LegacySpStore.saveBundleInfo(context, "");
            LegacySpStore.saveDiffNames(context, "");
            LegacySpStore.saveDiffInfo(context, "");
            loadBundleInfo(context, AppEnvironment.INSTANCE.isOneApp());
        }
        if (AppEnvironment.INSTANCE.isOneApp()) {
            setOneAppBundlePaths();
        }
    }

    /**
     * Binds each legacy bundle to the diff directory; names without an info entry are skipped.
     */
    public final void setBundlePaths() {
        for (String name : bundleNames) {
            BundleInfo bundleInfo = bundleInfos.get(name);
            if (bundleInfo != null) {
                bundleInfo.bindPath(diffDir.getAbsolutePath());
            }
        }
    }

    /**
     * Empties diffDir without deleting the directory itself, then empties the temporary directory
     * of the current mode. listFiles() returns null when the directory is missing, and that case
     * is treated as already empty.
     */
    public final void clearDiffDir() {
        File[] files = diffDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileUtils.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        if (AppEnvironment.INSTANCE.isOneApp()) {
            clearCpDiffDir();
        } else {
            clearTmpDir();
        }
    }

    /**
     * Empties the legacy temporary diff directory; a missing directory is left as it is.
     */
    public final void clearTmpDir() {
        File[] files = diffTmpDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileUtils.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
    }

    /**
     * Empties the one-app temporary diff directory; a missing directory is left as it is.
     */
    public final void clearCpDiffDir() {
        File[] files = cpDiffTmpDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileUtils.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
    }

    /**
     * One-app counterpart of setBundlePaths, binding each entry to diffDir.
     */
    public final void setOneAppBundlePaths() {
        for (String name : oneAppBundleNames) {
            BundleInfo bundleInfo = oneAppBundleInfos.get(name);
            if (bundleInfo != null) {
                bundleInfo.bindPath(diffDir.getAbsolutePath());
            }
        }
    }

    public List<List<PatchInfo>> getPatchQueues() {
        return patchQueues;
    }

    public List<String> getPatchedBundles() {
        return patchedBundles;
    }

    /**
     * Decides whether a bundle is due for an update check. A name absent from the current mode's
     * list returns false; a listed name with no info returns true.
     */
    public boolean shouldCheckBundle(String bundleName) {
        BundleInfo bundleInfo;
        if (AppEnvironment.INSTANCE.isOneApp()) {
            if (!oneAppBundleNames.contains(bundleName)) {
                return false;
            }
            bundleInfo = oneAppBundleInfos.get(bundleName);
        } else {
            if (!bundleNames.contains(bundleName)) {
                return false;
            }
            bundleInfo = bundleInfos.get(bundleName);
        }
        // A zero interval always checks; a negative one never does
        if (bundleInfo != null && bundleInfo.checkInterval != 0 && (bundleInfo.checkInterval <= 0
                || (System.currentTimeMillis() - bundleInfo.lastCheck) < bundleInfo.checkInterval * 1000L)) {
            // With checkInterval 60 and lastCheck 30 s ago, 30000 < 60000, so the check is
            // skipped. At 90 s after lastCheck, 90000 is not below 60000 and the method returns
            // true.
            return false;
        }
        return true;
    }

    /**
     * Builds the load path of a bundle's full file, or returns "" when the bundle is unknown or
     * has no relativePath. Outside the legacy-diff layout the path is absolute, under
     * getBaseDirPath(). In the legacy-diff layout it is relative to the assets: relativePath
     * "home.ajx" with baseDirName null gives "ajx_file_base/home.ajx".
     */
    public String getBundlePath(String bundleName) {
        BundleInfo bundleInfo;
        String prefix = "";
        if (AppEnvironment.INSTANCE.isOneApp()) {
            bundleInfo = oneAppBundleInfos.get(bundleName);
        } else {
            bundleInfo = bundleInfos.get(bundleName);
        }
        if (bundleInfo == null) {
            return prefix;
        }
        if (TextUtils.isEmpty(bundleInfo.relativePath)) {
            return prefix;
        }
        if (!AppEnvironment.INSTANCE.isLegacyDiff()) {
            prefix = getBaseDirPath() + "/" + bundleInfo.relativePath;
        } else {
            prefix = (baseDirName == null ? "ajx_file_base" : baseDirName) + "/" + bundleInfo.relativePath;
        }
        return prefix;
    }

    /**
     * Looks up the registry of the current mode; returns null for unknown names.
     */
    public BundleInfo getBundleInfo(String bundleName) {
        if (AppEnvironment.INSTANCE.isOneApp()) {
            return oneAppBundleInfos.get(bundleName);
        }
        return bundleInfos.get(bundleName);
    }

    /**
     * Folds a list of patches into bundleInfos and bundleNames, then saves the registry. Status
     * messages report the outcome ten seconds later: a null list gives "0", an empty list "1", an
     * applied list "2". Patches with empty names are skipped, and loadCallback succeeds only if at
     * least one named patch was applied. A null or empty list still fails any loadCallback and
     * saves the registry.
     */
    public void handlePatchResult(List<PatchInfo> patchInfos) {
        if (patchInfos == null) {
            AjxUpdateManager.getInstance().scheduleStatusMessage("0");
        } else if (patchInfos.size() <= 0) {
            AjxUpdateManager.getInstance().scheduleStatusMessage("1");
        }
        if (patchInfos != null && patchInfos.size() > 0) {
            StringBuilder bundlePatchedInfoBuilder = new StringBuilder();
            StringBuilder patchInfoBuilder = new StringBuilder();
            long currentTimeMillis = System.currentTimeMillis();
            boolean applied = false;
            // Two summaries are built for each patch: the report uses the version the engine has
            // loaded for the bundle, and bundleSummary uses the version of the patch itself.
            for (PatchInfo patchInfo : patchInfos) {
                if (TextUtils.isEmpty(patchInfo.bundleName)) {
                    continue;
                }
                bundlePatchedInfoBuilder.append(patchInfo.bundleName);
                bundlePatchedInfoBuilder.append(":");
                bundlePatchedInfoBuilder.append(AjxFileInfo.getLoadedDiffAjxFileVersion(patchInfo.bundleName));
                bundlePatchedInfoBuilder.append(";");

                patchInfoBuilder.append(patchInfo.bundleName);
                patchInfoBuilder.append(":");
                patchInfoBuilder.append(patchInfo.version);
                patchInfoBuilder.append(";");

                if (bundleNames.contains(patchInfo.bundleName)) {
                    BundleInfo bundleInfo = bundleInfos.get(patchInfo.bundleName);
                    if (bundleInfo != null) {
                        bundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                        // -10000 marks a patch that carries no interval, so the existing interval
                        // is kept.
                        if (patchInfo.checkInterval != -10000L) {
                            bundleInfo.checkInterval = patchInfo.checkInterval;
                        }
                        bundleInfo.lastCheck = currentTimeMillis;
                    } else {
                        // The name is listed but has no info: a fresh entry with an empty relative
                        // path is created. The name is already in the list, so only the map gains
                        // it.
                        bundleInfo = new BundleInfo(patchInfo.bundleName, "", patchInfo.env);
                        bundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                        if (patchInfo.checkInterval != -10000L) {
                            bundleInfo.checkInterval = patchInfo.checkInterval;
                        } else {
                            // New entries without an interval get -1, which shouldCheckBundle
                            // treats as never due.
                            bundleInfo.checkInterval = -1L;
                        }
                        bundleInfo.lastCheck = currentTimeMillis;
                        bundleInfos.put(patchInfo.bundleName, bundleInfo);
                    }
                } else {
                    // Unknown bundle: the name is appended, so it is saved and included in later
                    // requests.
                    bundleNames.add(patchInfo.bundleName);
                    BundleInfo bundleInfo = new BundleInfo(patchInfo.bundleName, "", patchInfo.env);
                    bundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                    if (patchInfo.checkInterval != -10000L) {
                        bundleInfo.checkInterval = patchInfo.checkInterval;
                    } else {
                        bundleInfo.checkInterval = -1L;
                    }
                    bundleInfo.lastCheck = currentTimeMillis;
                    bundleInfos.put(patchInfo.bundleName, bundleInfo);
                }
                applied = true;
            }
            if (bundlePatchedInfoBuilder.length() > 0) {
                Reporter.report(10, 0, bundlePatchedInfoBuilder.toString(), loadCallback != null, traceId);
            }
            if (loadCallback != null) {
                if (applied) {
                    loadCallback.onSuccess();
                } else {
                    loadCallback.onFailed();
                }
                loadCallback = null;
            }
            // The registry is saved first, and then the publish id that isSamePublish will compare
            // against is recorded.
            saveBundleNamesToSp();
            cachedPublishId = updateStore.publishId;
            bundleSummary = patchInfoBuilder.toString();
            AjxUpdateManager.getInstance().scheduleStatusMessage("2");
            return;
        }
        if (loadCallback != null) {
            loadCallback.onFailed();
            loadCallback = null;
        }
        saveBundleNamesToSp();
    }

    /**
     * Applies a rollback to the one-app registry. Each named bundle first loses its current patch
     * through resetOneAppBundle. Entries marked skipApply stop there, which leaves the bundle on
     * its base version. Other entries add their diff only when BundleUtils.isDiffApplicable
     * approves it, and type 2 entries point relativePath at the patch file. A null or empty list
     * does nothing, not even a notification.
     */
    public void applyOneAppRollbackPatches(List<PatchInfo> patchInfos) {
        if (patchInfos != null && patchInfos.size() > 0) {
            StringBuilder bundlePatchedInfoBuilder = new StringBuilder();
            StringBuilder patchInfoBuilder = new StringBuilder();
            long currentTimeMillis = System.currentTimeMillis();
            for (PatchInfo patchInfo : patchInfos) {
                if (TextUtils.isEmpty(patchInfo.bundleName)) {
                    continue;
                }
                bundlePatchedInfoBuilder.append(patchInfo.bundleName);
                bundlePatchedInfoBuilder.append(":");
                bundlePatchedInfoBuilder.append(AjxFileInfo.getLoadedDiffAjxFileVersion(patchInfo.bundleName));
                bundlePatchedInfoBuilder.append(";");

                patchInfoBuilder.append(patchInfo.bundleName);
                patchInfoBuilder.append(":");
                patchInfoBuilder.append(patchInfo.version);
                patchInfoBuilder.append(";");

                // Resetting before the skipApply check is what rolls a bundle back when there is
                // no newer patch to apply.
                resetOneAppBundle(patchInfo.bundleName);
                if (patchInfo.skipApply) {
                    continue;
                }
                String relativePath = "";
                if (oneAppBundleNames.contains(patchInfo.bundleName)) {
                    BundleInfo bundleInfo = oneAppBundleInfos.get(patchInfo.bundleName);
                    if (bundleInfo != null) {
                        if (BundleUtils.isDiffApplicable(patchInfo)) {
                            bundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                        }
                        if (patchInfo.checkInterval != -10000L) {
                            bundleInfo.checkInterval = patchInfo.checkInterval;
                        }
                        if (AppEnvironment.INSTANCE.isOneApp() && patchInfo.type == 2) {
                            bundleInfo.relativePath = patchInfo.patchFile;
                        }
                        bundleInfo.lastCheck = currentTimeMillis;
                        continue;
                    }
                    bundleInfo = new BundleInfo(patchInfo.bundleName, "", patchInfo.env);
                    if (BundleUtils.isDiffApplicable(patchInfo)) {
                        bundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                    }
                    if (patchInfo.checkInterval != -10000L) {
                        bundleInfo.checkInterval = patchInfo.checkInterval;
                    } else {
                        bundleInfo.checkInterval = -1L;
                    }
                    if (AppEnvironment.INSTANCE.isOneApp() && patchInfo.type == 2) {
                        bundleInfo.relativePath = patchInfo.patchFile;
                    }
                    bundleInfo.lastCheck = currentTimeMillis;
                    oneAppBundleInfos.put(patchInfo.bundleName, bundleInfo);
                    continue;
                }
                oneAppBundleNames.add(patchInfo.bundleName);
                if (AppEnvironment.INSTANCE.isOneApp() && patchInfo.type == 2) {
                    relativePath = patchInfo.patchFile;
                }
                BundleInfo bundleInfo = new BundleInfo(patchInfo.bundleName, relativePath, patchInfo.env);
                if (BundleUtils.isDiffApplicable(patchInfo)) {
                    bundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                }
                if (patchInfo.checkInterval != -10000L) {
                    bundleInfo.checkInterval = patchInfo.checkInterval;
                } else {
                    bundleInfo.checkInterval = -1L;
                }
                bundleInfo.lastCheck = currentTimeMillis;
                oneAppBundleInfos.put(patchInfo.bundleName, bundleInfo);
            }
            if (bundlePatchedInfoBuilder.length() > 0) {
                Reporter.report(10, 0, bundlePatchedInfoBuilder.toString(), loadCallback != null, traceId);
            }
            saveOneAppBundleNames();
            if (!patchInfos.isEmpty()) {
                // Passing true writes engineBundleInfo.json when auto-update is off, so
                // changeBaseAjx2 picks up the rolled-back set on the next start.
                saveEngineInfo(AppEnvironment.INSTANCE.isAutoUpdate(), true);
            }
            // Listeners receive rollbackConfig, or the notification stays pending until
            // setReadyListener runs.
            notifyPatchState(rollbackConfig);
        }
    }

    /**
     * Legacy counterpart of applyOneAppRollbackPatches; the list must not be null. The patch of
     * every named entry is reset, and entries not marked skipApply then have their patch applied
     * with no applicability check. The registry is saved and listeners are notified even for an
     * empty list.
     */
    public void applyRollbackPatches(List<PatchInfo> patchInfos) {
        StringBuilder bundlePatchedInfoBuilder = new StringBuilder();
        StringBuilder patchInfoBuilder = new StringBuilder();
        long currentTimeMillis = System.currentTimeMillis();
        for (PatchInfo patchInfo : patchInfos) {
            if (TextUtils.isEmpty(patchInfo.bundleName)) {
                continue;
            }
            bundlePatchedInfoBuilder.append(patchInfo.bundleName);
            bundlePatchedInfoBuilder.append(":");
            bundlePatchedInfoBuilder.append(AjxFileInfo.getLoadedDiffAjxFileVersion(patchInfo.bundleName));
            bundlePatchedInfoBuilder.append(";");

            patchInfoBuilder.append(patchInfo.bundleName);
            patchInfoBuilder.append(":");
            patchInfoBuilder.append(patchInfo.version);
            patchInfoBuilder.append(";");

            resetBundle(patchInfo.bundleName);
            if (patchInfo.skipApply) {
                continue;
            }
            if (bundleNames.contains(patchInfo.bundleName)) {
                BundleInfo bundleInfo = bundleInfos.get(patchInfo.bundleName);
                if (bundleInfo != null) {
                    String message = "onDownloadRollbackPatchReady addPatch" + patchInfo.patchFile;
                    bundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                    if (patchInfo.checkInterval != -10000L) {
                        bundleInfo.checkInterval = patchInfo.checkInterval;
                    }
                    bundleInfo.lastCheck = currentTimeMillis;
                    continue;
                }
                bundleInfo = new BundleInfo(patchInfo.bundleName, "", patchInfo.env);
                bundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                if (patchInfo.checkInterval != -10000L) {
                    bundleInfo.checkInterval = patchInfo.checkInterval;
                } else {
                    bundleInfo.checkInterval = -1L;
                }
                bundleInfo.lastCheck = currentTimeMillis;
                bundleInfos.put(patchInfo.bundleName, bundleInfo);
                continue;
            }
            bundleNames.add(patchInfo.bundleName);
            BundleInfo bundleInfo = new BundleInfo(patchInfo.bundleName, "", patchInfo.env);
            bundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
            if (patchInfo.checkInterval != -10000L) {
                bundleInfo.checkInterval = patchInfo.checkInterval;
            } else {
                bundleInfo.checkInterval = -1L;
            }
            bundleInfo.lastCheck = currentTimeMillis;
            bundleInfos.put(patchInfo.bundleName, bundleInfo);
        }
        if (bundlePatchedInfoBuilder.length() > 0) {
            Reporter.report(10, 0, bundlePatchedInfoBuilder.toString(), loadCallback != null, traceId);
        }
        saveBundleNamesToSp();
        notifyPatchState(rollbackConfig);
    }

    /**
     * Cancels the current updateStore work and any running download, dropping the task reference,
     * then saves the registry so that patches already applied are kept.
     */
    public void cancelAndReset() {
        updateStore.cancelCurrent();
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel();
            downloadTask = null;
        }
        saveBundleNamesToSp();
    }

    /**
     * Saves the registry of the current mode. Legacy mode joins names with ";" and leaves out
     * names with no info entry: the list [home, news, map] with no info for news gives "home;map".
     * The info string is built from the full list and map by BundleInfo.serialize.
     */
    public final void saveBundleNamesToSp() {
        if (AppEnvironment.INSTANCE.isOneApp()) {
            saveOneAppBundleNames();
        } else {
            StringBuilder names = new StringBuilder();
            for (String bundleName : bundleNames) {
                BundleInfo bundleInfo = bundleInfos.get(bundleName);
                if (bundleInfo == null) {
                    continue;
                }
                if (names.length() <= 0) {
                    names.append(bundleName);
                } else {
                    names.append(";").append(bundleName);
                }
            }
            String data = names.toString().trim();
            LegacySpStore.saveBundleNames(context, data);

            data = BundleInfo.serialize(bundleNames, bundleInfos);
            if (DebugConfig.isDebug()) {
                String message = " saveToSP : " + data;
            }
            LegacySpStore.saveBundleInfo(context, data);
        }
    }

    public String getDiffDirAbsolutePath() {
        return diffDir.getAbsolutePath();
    }

    /**
     * The legacy-diff layout uses the shared "ajx_diff" directory. Otherwise each eid gets its own
     * "<eid>/ajxdiff", so switching eid uses a separate set of diffs.
     */
    public String getDiffDirName() {
        AppEnvironment appEnvironment = AppEnvironment.INSTANCE;

        String newDirName = appEnvironment.getEid() + "/ajxdiff";
        String oldDirName = "ajx_diff";
        return appEnvironment.isLegacyDiff() ? oldDirName : newDirName;
    }

    /**
     * Recomputes the diff path from the current eid and also replaces diffDir, so later clearing
     * and path binding use the new location.
     */
    public String getDiffDirPath() {
        String path = context.getFilesDir() + "/" + getDiffDirName();
        diffDir = new File(path);
        return diffDir.getAbsolutePath();
    }

    /**
     * Reads bundle_info.json, adds each bundle to the registry chosen by
     * AppEnvironment.isOneApp(), and saves names, info and engine version. The isOneApp argument
     * only picks the source: the base directory file when true, the asset under baseDirName
     * otherwise. Returns null when the source is missing or has no usable "bundles", else the info
     * string that was saved. The registry is not cleared first; entries with the same name are
     * replaced in the map.
     */
    public final String loadBundleInfo(Context context, boolean isOneApp) {
        String data;
        if (isOneApp) {
            data = BundleUtils.readFileText(getBaseDirPath() + "/bundle_info.json");
            if (TextUtils.isEmpty(data)) {
                return null;
            }
        } else {
            String path = (baseDirName == null ? "ajx_file_base" : baseDirName) + "/bundle_info.json";
            byte[] infoBytes = readAssetBytes(context, path);
            if (infoBytes == null) {
                return null;
            }
            // new String(bytes) decodes with the platform default charset.
            data = new String(infoBytes);
        }
        StringBuilder joinedNames = new StringBuilder();
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("engineVersion")) {
                engineVersion = jo.getString("engineVersion");
            }
            if (!jo.has("bundles")) {
                return null;
            }
            // getString also accepts a JSON array here and returns its text, which is parsed again
            // below.
            String values = jo.getString("bundles");
            if (DebugConfig.isDebug()) {
                String message = "read the bundle_info.json from asset - bundles: " + values;
            }
            if (TextUtils.isEmpty(values)) {
                return null;
            }
            JSONArray array = new JSONArray(values);
            int size = array.length();
            if (size <= 0) {
                return null;
            }
            // Each entry needs a non-empty "name" and "fileName". env defaults to "all" and
            // checkInterval to -1. For {"name":"home","fileName":"home.ajx"} the result is
            // BundleInfo("home","home.ajx","all") with interval -1 and lastCheck 0.
            for (int i = 0; i < size; i++) {
                String info = array.getString(i);
                if (TextUtils.isEmpty(info)) {
                    continue;
                }
                jo = new JSONObject(info);
                if (!jo.has("name") || !jo.has("fileName")) {
                    continue;
                }
                String bundleName = jo.getString("name");
                String fileName = jo.getString("fileName");
                String env = "all";
                if (jo.has("env")) {
                    env = jo.getString("env");
                }
                long checkInterval = -1;
                if (jo.has("checkInterval")) {
                    checkInterval = jo.getLong("checkInterval");
                }
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(bundleName)) {
                    continue;
                }
                if (joinedNames.length() <= 0) {
                    joinedNames.append(bundleName);
                } else {
                    joinedNames.append(";").append(bundleName);
                }
                if (AppEnvironment.INSTANCE.isOneApp()) {
                    oneAppBundleNames.add(bundleName);
                } else {
                    bundleNames.add(bundleName);
                }
                BundleInfo bundleInfo = new BundleInfo(bundleName, fileName, env);
                bundleInfo.checkInterval = checkInterval;
                bundleInfo.lastCheck = 0;
                if (AppEnvironment.INSTANCE.isOneApp()) {
                    oneAppBundleInfos.put(bundleInfo.name, bundleInfo);
                } else {
                    bundleInfos.put(bundleInfo.name, bundleInfo);
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing, but the bundles read before it are still saved
            // below.
            ErrorReporter.logError(e);
        }
        if (joinedNames.length() > 0) {
            String names = joinedNames.toString().trim();
            if (AppEnvironment.INSTANCE.isOneApp()) {
                SpStore.saveBundleNames(context, names);
            } else {
                LegacySpStore.saveBundleNames(context, names);
            }
        }
        if (AppEnvironment.INSTANCE.isOneApp()) {
            // Only when loading from the assets in auto-update mode: a valid cached summary from
            // SpStore replaces the registry read above. Its names are saved again in HashMap key
            // order, which need not match the order in the file.
            if (AppEnvironment.INSTANCE.isAutoUpdate() && !isOneApp) {
                String oldBundleInfo = SpStore.getBundleInfoCache(context);
                boolean valid = BundleUtils.isValidBundleInfo(oldBundleInfo);
                if (TextUtils.isEmpty(oldBundleInfo) || !valid) {
                    data = BundleInfo.serialize(oneAppBundleNames, oneAppBundleInfos);
                } else {
                    oneAppBundleInfos.clear();
                    BundleInfo.parseBundleInfos(oldBundleInfo, oneAppBundleInfos);
                    oneAppBundleNames = new ArrayList<>(oneAppBundleInfos.keySet());
                    StringBuilder sb = new StringBuilder();
                    for (String name : oneAppBundleNames) {
                        if (sb.length() <= 0) {
                            sb.append(name);
                        } else {
                            sb.append(";").append(name);
                        }
                    }
                    if (sb.length() > 0) {
                        String names = sb.toString().trim();
                        SpStore.saveBundleNames(context, names);
                    }
                    data = oldBundleInfo;
                }
            } else {
                data = BundleInfo.serialize(oneAppBundleNames, oneAppBundleInfos);
            }
            SpStore.saveBundleInfo(context, data);
            SpStore.saveEngineVersion(context, engineVersion);
        } else {
            data = BundleInfo.serialize(bundleNames, bundleInfos);
            LegacySpStore.saveBundleInfo(context, data);
            LegacySpStore.saveEngineVersion(context, engineVersion);
        }

        return data;
    }

    /**
     * Reads a whole asset into memory in 1 KB chunks. Returns null when the asset cannot be opened
     * or read, or when the data does not fit in memory.
     */
    public static byte[] readAssetBytes(Context context, String name) {
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(name);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > -1) {
                os.write(buf, 0, len);
            }
            byte[] infoBytes = os.toByteArray();
            os.close();
            is.close();
            return infoBytes;
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Drops both parallel lists together, which keeps their indices aligned.
     */
    public void clearPatchLists() {
        patchedBundles.clear();
        patchQueues.clear();
    }

    public interface ResultCallback {
        void onResult(UpdateResult result, int action);
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Base bundle directory "<filesDir>/<eid>/ajxbase"; it changes with the eid.
     */
    public String getBaseDirPath() {
        String path = context.getFilesDir() + "/" + AppEnvironment.INSTANCE.getEid() + "/ajxbase";
        return new File(path).getAbsolutePath();
    }

    /**
     * Reports whether the engine differs from the one recorded in preferences. Normally the code
     * and name are compared, and equal codes with different names still count as changed. A
     * ClassCastException from the stored value switches to the older string format, and only that
     * path writes the current code and name back.
     */
    public final boolean isEngineChanged() {
        try {
            int lastCode = LegacySpStore.getEngineCode(context);
            String lastName = LegacySpStore.getEngineName(context);
            SpStore.recordVersion(2, context, lastCode);
            int currentCode = LegacySpStore.getCurrentEngineCode();
            String currentName = LegacySpStore.getCurrentEngineName();
            if (lastCode == currentCode) {
                return !lastName.equals(currentName);
            }
            return true;
        } catch (ClassCastException e) {
            String legacyVersion = LegacySpStore.getEngineVersionLegacy(context);
            if (legacyVersion.contains(".")) {
                String[] segs = legacyVersion.split("\\.");
                legacyVersion = segs.length == 4 ? segs[0] + segs[1] + segs[2] : "0";
            }
            int code = Integer.parseInt(legacyVersion);
            SpStore.recordVersion(3, context, code);

            int currentCode = LegacySpStore.getCurrentEngineCode();
            if (code == currentCode) {
                return false;
            }
            LegacySpStore.saveEngineCode(context, currentCode);
            LegacySpStore.saveEngineName(context, LegacySpStore.getCurrentEngineName());
            return true;
        }
    }

    public interface LoadCallback {
        void onFailed();

        void onSuccess();
    }

    /**
     * Starts a web bundle load after cancelling any previous one, and returns early while
     * patchStore still has pending work. fillOneAppRequest picks the path. With no usable local
     * bundles it returns true: the download page opens with only_load_no_down 0, the update
     * request is sent, and handleLoadResponse gets the reply. With local bundles it returns false:
     * the page opens with only_load_no_down 2 and no request is sent.
     */
    public void loadWebAjx(JsFunctionCallback jsFunCallBack, HostPageManager navigator) {
        cancelLoadingState();
        if (!initialized) {
            loadInitialBundles();
        }
        if (patchStore.hasPending()) {
            return;
        }
        String content = SpStore.getPendingPatch(context);
        // When preferences still hold a pending patch, patchStore trims its cache before the new
        // request.
        if (!TextUtils.isEmpty(content)) {
            patchStore.trimCache();
        }
        traceId = Reporter.newTraceId();

        // The page manager from PageManager wins over the navigator passed in; the argument is
        // used only when none is available.
        HostPageManager nativeNavigator = PageManager.getPageManager();
        if (nativeNavigator != null) {
            navigator = nativeNavigator;
        }
        String updateUrl = AppEnvironment.INSTANCE.getServerHost() + "/api/v1/common/ajx/update/web";
        JSONObject dataJson = new JSONObject();
        JSONObject packagesJson = new JSONObject();
        if (fillOneAppRequest(packagesJson)) {
            Callback callback = new Callback();
            callback.putObject("call_back_info", jsFunCallBack);
            callback.putInt("only_load_no_down", 0);
            callback.putInt("down_files_total", 0);
            navigator.startPage(NativeDownLoadPage.class, callback);

            try {
                dataJson.put("url", updateUrl);
                dataJson.put("method", "post");
                dataJson.put("body", packagesJson);

                JSONObject aosSignObj = new JSONObject();
                JSONArray signArray = new JSONArray();
                signArray.put("_yy_eid");
                signArray.put("_yy_ts");
                signArray.put("channel");
                aosSignObj.put("sign", signArray);
                dataJson.put("aosSign", aosSignObj);
            } catch (JSONException ignored) {
            }

            HttpClient httpClient = ServiceLocator.get(HttpClient.class);
            httpClient.post(dataJson.toString(), response -> handleLoadResponse(response));
        } else {
            SpStore.recordStep(7, context, 1);
            Callback callback = new Callback();
            callback.putObject("call_back_info", jsFunCallBack);
            callback.putInt("only_load_no_down", 2);
            callback.putInt("down_files_total", 0);
            navigator.startPage(NativeDownLoadPage.class, callback);
        }
    }

    /**
     * Asks the server for the current patch list without downloading it, and reports sizes through
     * callback. While patchStore has queued tasks, it reports null and stops all of them instead.
     * A 200 reply is parsed into an UpdateResult, with sizes[0] as cache size and sizes[1] as
     * package size; other status codes report an empty result. If parsing throws, the error is
     * logged and callback is not called.
     */
    public void fetchUpdateConfig(UpdateInfoCallback callback) {
        if (patchStore.taskQueue.isEmpty()) {
            traceId = Reporter.newTraceId();

            String updateUrl = AppEnvironment.INSTANCE.getServerHost() + "/api/v1/common/ajx/update/web";
            JSONObject dataJson = new JSONObject();
            JSONObject packagesJson = new JSONObject();
            // The return value is ignored; the request is sent in either case.
            fillOneAppRequest(packagesJson);

            try {
                dataJson.put("url", updateUrl);
                dataJson.put("method", "post");
                dataJson.put("body", packagesJson);

                JSONObject aosSignObj = new JSONObject();
                JSONArray signArray = new JSONArray();
                signArray.put("_yy_eid");
                signArray.put("_yy_ts");
                signArray.put("channel");
                aosSignObj.put("sign", signArray);
                dataJson.put("aosSign", aosSignObj);
            } catch (JSONException ignored) {
            }

            HttpClient httpClient = ServiceLocator.get(HttpClient.class);
            httpClient.post(dataJson.toString(), new unnamed.ResultCallback() {
                @Override
                public void onResponse(@NonNull HttpResponse response) {
                    if (response.getStatusCode() == 200) {
                        try {
                            JSONObject jo = new JSONObject(response.getBody());
                            String data = jo.optString("data");
                            UpdateResult result = new UpdateResult();
                            AjxUpdateManager.this.patchStore.parseResult(data, false, result);
                            long[] sizes = AjxUpdateManager.this.patchStore.getSizes();
                            result.cacheSize = sizes[0];
                            result.packageSize = sizes[1];
                            callback.onUpdated(result);
                            jo = Reporter.buildReportJson(data, true, false);
                            Reporter.reportWithBody(16, 0, "check update for bundle update", false,
                                    AjxUpdateManager.this.traceId, jo);
                        } catch (Exception e) {
                            ErrorReporter.logError(e);
                        }
                    } else {
                        callback.onUpdated(new UpdateResult(0, 0L));
                        Reporter.report(11, -1, "check update error ", false, AjxUpdateManager.this.traceId);
                    }
                }
            });
        } else {
            callback.onUpdated(null);
            patchStore.stopAll();
        }
    }

    /**
     * Fills the one-app request body with engine, packages and tenantId. Returns true only for the
     * empty-packages case; a normal package list or an exception returns false. Each package maps
     * a bundle name to {"current": ..., "base": ...}, and names whose info holds a different name
     * are skipped.
     */
    public final boolean fillOneAppRequest(JSONObject data) {
        try {
            String engine = TextUtils.isEmpty(engineVersion) ? readEngineVersion() : engineVersion;
            AppEnvironment appEnvironment = AppEnvironment.INSTANCE;
            boolean engineChanged = BundleUtils.isEnvChanged(SpStore.getEngineEid(context, appEnvironment.getEid()));
            boolean dirEmpty = BundleUtils.isBundleDirEmpty(getBaseDirPath());
            // Without usable local bundles the request is sent with empty packages
            if (!appEnvironment.isAutoUpdate() && (oneAppBundleInfos.isEmpty() || oneAppBundleNames.isEmpty()
                    || !BundleUtils.isBaseDirValid(getBaseDirPath()) || engineChanged || dirEmpty)) {
                // A changed env or an empty base directory wipes the base, diff and one-app
                // temporary directories before a full package set is requested.
                if (engineChanged || dirEmpty) {
                    clearAllDirs();
                }
                data.put("engine", engine);
                data.put("packages", new JSONObject());
                data.put("tenantId", appEnvironment.getEid());
                return true;
            }
            JSONObject packages = new JSONObject();
            for (String bundleName : oneAppBundleNames) {
                if (TextUtils.isEmpty(bundleName)) {
                    continue;
                }
                BundleInfo bundleInfo = oneAppBundleInfos.get(bundleName);
                if (bundleInfo == null || !bundleName.equals(bundleInfo.name)) {
                    continue;
                }
                JSONObject pkgJo = new JSONObject();
                try {
                    pkgJo.put("current", bundleInfo.getCurrentVersion());
                    pkgJo.put("base", bundleInfo.getBaseVersion());
                    packages.put(bundleName, pkgJo);
                } catch (JSONException e) {
                    ErrorReporter.logError(e);
                }
            }
            // The normal path falls back to the engine version in SpStore, while the empty path
            // above falls back to readEngineVersion().
            if (TextUtils.isEmpty(engineVersion)) {
                engineVersion = SpStore.getEngineVersion(context);
            }
            data.put("engine", engineVersion);
            data.put("packages", packages);
            data.put("tenantId", AppEnvironment.INSTANCE.getEid());
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        return false;
    }

    /**
     * Empties the base directory, the diff directory and the one-app temporary directory, keeping
     * the directories themselves.
     */
    public final void clearAllDirs() {
        File[] files = new File(getBaseDirPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileUtils.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        files = new File(getDiffDirAbsolutePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileUtils.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        clearCpDiffDir();
    }

    /**
     * Forwards delayed status messages to the script side as a "download_patch_state" module
     * message holding {"type": status, "downloadVersion": bundleSummary}.
     */
    public static class PatchStateHandler extends Handler {
        public PatchStateHandler(AjxUpdateManager ajxUpdateManager) {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                JSONObject dataObj = new JSONObject();
                // scheduleStatusMessage sets msg.obj to the status string, so toString() returns
                // it unchanged.
                dataObj.put("type", msg.obj.toString());
                dataObj.put("downloadVersion", AjxUpdateManager.getBundleSummary());
                if (TextUtils.equals("2", msg.obj.toString())) {
                    ErrorReporter.log("ajxPatchEffect", "资源下载完成状态已同步ajx: " + msg.obj.toString());
                }
                Ajx.getInstance().postModuleMessageToAjx("download_patch_state", dataObj.toString());
            } catch (JSONException e) {
                ErrorReporter.logError(e);
            }
        }
    }

    /**
     * Posts a status to PatchStateHandler after 10 seconds. Codes used in this class: "0" for a
     * null patch list, "1" for nothing to apply or a failed check, "2" for an applied patch set.
     * Each call posts its own message; earlier ones are not removed.
     */
    public void scheduleStatusMessage(String status) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = status;
        handler.sendMessageDelayed(msg, 10000L);
    }

    public static String getBundleSummary() {
        return bundleSummary;
    }

    /**
     * Full legacy reset: binds the current paths, clears the temporary and diff directories, then
     * reloads bundle_info.json from the assets into the registry and preferences.
     */
    public final void reloadAllBundles() {
        setBundlePaths();
        clearTmpDir();
        clearDiffDir();
        loadBundleInfo(context, false);
    }

    public interface UpdateInfoCallback {
        void onUpdated(UpdateResult result);
    }

    /**
     * Turns a server rollback description into patches and hands them to PatchQueue, only when
     * Switches.isRollbackEnabled(). The bundle list comes from bundleStr. Extra artifacts come
     * from the "bundles" key of the first entry of artifactsStr, where a null, empty or "null"
     * string means none. Any JSON error drops the whole rollback without a report.
     */
    public void applyRollbackConfig(String bundleStr, String artifactsStr) {
        if (!Switches.isRollbackEnabled()) {
            return;
        }

        try {
            // Stored before parsing, so it changes even when nothing is enqueued later.
            this.rollbackConfig = bundleStr;

            JSONObject root = new JSONObject(bundleStr);

            String rollbackArtifacts = null;
            if (artifactsStr != null && !TextUtils.isEmpty(artifactsStr) && !"null".equals(artifactsStr)) {
                JSONArray artifactsArray = new JSONArray(artifactsStr);
                if (artifactsArray.length() > 0) {
                    String item = artifactsArray.getString(0);
                    if (!TextUtils.isEmpty(item)) {
                        JSONObject artifactsObj = new JSONObject(item);
                        if (artifactsObj.has("bundles")) {
                            rollbackArtifacts = artifactsObj.getString("bundles");
                        }
                    }
                }
            }

            // Returns with nothing queued when no pairs come back.
            List<PatchPair> pairs = PatchParser.parseWrapList(context, root.getString("bundles"), rollbackArtifacts);
            if (pairs == null || pairs.isEmpty()) {
                return;
            }

            List<PatchInfo> rollbackPatches = new ArrayList<>();

            // Rollback is all or nothing. Any pair without a current patch, for a bundle not in
            // the active registry, with an invalid next patch, or whose next patch has the same
            // file as the current one empties the whole list. Nothing is then enqueued.
            for (PatchPair pair : pairs) {
                String name = pair.bundleName;
                PatchInfo currentPatch = pair.currentPatch;

                if (currentPatch == null) {
                    rollbackPatches.clear();
                    break;
                }

                BundleInfo bundleInfo = getBundleInfo(name);
                if (bundleInfo == null) {
                    rollbackPatches.clear();
                    break;
                }

                PatchInfo nextPatch = pair.nextPatch;
                if (nextPatch == null) {
                    // No newer patch: the current one is queued with skipApply, so the apply step
                    // only resets the bundle to its base.
                    currentPatch.skipApply = true;
                    rollbackPatches.add(currentPatch);
                    continue;
                }

                if (!nextPatch.isValid() || nextPatch.patchFile.equals(currentPatch.patchFile)) {
                    rollbackPatches.clear();
                    break;
                }

                // With pair A (current patch, no next) and pair B (current patch, valid next with
                // a different file), the list becomes [A marked skipApply, B's next patch]. A
                // further pair C without a current patch would clear both.
                rollbackPatches.add(nextPatch);
            }

            if (rollbackPatches.size() > 0) {
                PatchQueue.getInstance().enqueue(rollbackPatches);
            }

        } catch (JSONException ignored) {
        }
    }

    /**
     * Runs an update check for the current mode. Type "2" checks that fall within
     * Switches.getConfig().checkIntervalMs of the last one are throttled: they only call
     * updateStore.checkOnce(), and only when pending patches are saved and nothing is running.
     * Other types are not throttled. A check that is already being built or running makes the call
     * return at once.
     */
    public void checkUpdate(String type) {
        if (!initialized) {
            if (AppEnvironment.INSTANCE.isOneApp()) {
                loadInitialBundles();
            } else {
                initOnFirstRun();
            }
        }

        // With checkIntervalMs 300000 and a type "2" call 120 s after the last check, 120000 <
        // 300000, so no request is sent.
        if (System.currentTimeMillis() - lastCheckTime < Switches.getConfig().checkIntervalMs
                && TextUtils.equals("2", type)) {
            if (!updateStore.isRunning() && !checkInProgress
                    && !TextUtils.isEmpty(LegacySpStore.getPendingPatches(context))) {
                updateStore.checkOnce();
            }
            return;
        }

        if (checkInProgress || updateStore.isRunning()) {
            return;
        }
        traceId = Reporter.newTraceId();
        checkInProgress = true;
        // Recorded before the request is sent, so a failed request still starts a new throttle
        // window.
        lastCheckTime = System.currentTimeMillis();

        AppEnvironment appEnvironment = AppEnvironment.INSTANCE;
        String updateUrl = appEnvironment.getServerHost() + "/api/v1/common/ajx/update/web";
        JSONObject dataJson = new JSONObject();

        try {
            JSONObject packagesJson = new JSONObject();
            fillRequestPackages(packagesJson);
            if (appEnvironment.getForceOneApp() != null) {
                packagesJson.put("forceOneApp", "1");
            }
            JSONObject packages = packagesJson.optJSONObject("packages");
            // An empty package list means there is nothing to ask about: status "1" is reported
            // and no request is sent.
            if (packages == null || packages == JSONObject.NULL || "{}".equals(packages.toString())) {
                checkInProgress = false;
                scheduleStatusMessage("1");
                return;
            }
            // Cleared before posting; from here on, overlapping checks are held back only by
            // updateStore.isRunning().
            checkInProgress = false;
            dataJson.put("url", updateUrl);
            dataJson.put("method", "post");

            JSONObject aosSignObj = new JSONObject();
            JSONArray signArray = new JSONArray();
            signArray.put("_yy_eid");
            signArray.put("_yy_ts");
            signArray.put("channel");
            aosSignObj.put("sign", signArray);
            dataJson.put("aosSign", aosSignObj);
            dataJson.put("body", packagesJson);
        } catch (JSONException ignored) {
        }

        HttpClient httpClient = ServiceLocator.get(HttpClient.class);
        httpClient.post(dataJson.toString(), response -> handleUpdateCheckResponse(type, response));
    }

    /**
     * Handles the reply to checkUpdate, recording the server time and the local elapsed time
     * first. Empty data ends handling without a status message. A rollbackInfo with a non-empty
     * bundles array goes to applyRollbackConfig and replaces the normal patch list. Otherwise a
     * repeated publish order is skipped, and the data goes to updateStore.applyPatchList. Any
     * exception, including a missing "groups" key, reports status "1".
     */
    private void handleUpdateCheckResponse(String type, HttpResponse httpResponse) {
        if (httpResponse.getStatusCode() == 200) {
            try {
                JSONObject jo = new JSONObject(httpResponse.getBody());
                serverTimestamp = jo.optLong("ts");
                lastServerCheckRealtime = SystemClock.elapsedRealtime();
                String data = jo.optString("data");
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONObject dataObj = new JSONObject(data);
                boolean publishIdChanged = false;
                if (dataObj.has("rollbackInfo")) {
                    String rollbackInfo = dataObj.getString("rollbackInfo");
                    if (!TextUtils.isEmpty(rollbackInfo) && !"null".equals(rollbackInfo)) {
                        JSONObject infoObj = dataObj.getJSONObject("rollbackInfo");
                        JSONArray bundleArray = infoObj.optJSONArray("bundles");
                        if (bundleArray != null && bundleArray.length() > 0) {
                            applyRollbackConfig(dataObj.getString("rollbackInfo"), dataObj.getString("groups"));
                            publishIdChanged = true;
                        }
                    }
                }

                // isPublishIdChanged returns true when the publish order matches cachedPublishId,
                // so a repeated publish is ignored here.
                if (!publishIdChanged && !isPublishIdChanged(dataObj)) {
                    updateStore.applyPatchList(data, false);
                    JSONObject reportData = Reporter.buildReportJson(data, true, false);
                    Reporter.reportWithBody(16, 0, "check update for bundle update", false, traceId, reportData);
                    reportConfigTouch(data, type);
                }
            } catch (Exception e) {
                scheduleStatusMessage("1");
            }
        } else {
            scheduleStatusMessage("1");
            Reporter.report(11, -1, "check update error ", false, traceId);
        }
    }

    /**
     * Reports a config_touch event when the switch is on and the reply carries a publishOrderId
     * that is neither empty nor "null". requestMode is the check type passed to checkUpdate.
     */
    public final void reportConfigTouch(String data, String requestMode) {
        if (Switches.isPublishTouchEnabled()) {
            try {
                String publishOrderId = new JSONObject(data).optString("publishOrderId");
                if (!TextUtils.isEmpty(publishOrderId) && !"null".equals(publishOrderId)) {
                    JSONObject params = new JSONObject();
                    params.put("publishOrderId", publishOrderId);
                    params.put("requestMode", requestMode);
                    Reporter.reportEvent("ajx_publish", "config_touch", params);
                }
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }
    }

    /**
     * Copies environment fields from a config JSON into the shared preferences. Keys absent from
     * the JSON are stored as "", because optString returns "" for them. An empty config writes
     * nothing, and a JSON error is logged with nothing stored. finishStart later requires
     * productId and eid from these preferences.
     */
    public void saveEnvConfig(String config, String source) {
        AppEnvironment appEnvironment = AppEnvironment.INSTANCE;
        LocalStore prefs = appEnvironment.getPrefs();
        ErrorReporter.log("oneAPP", source + " switchFlag:" + SpStore.getSwitchFlag(context));
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                String productId = root.optString("productId");
                String rsaPublicKey = root.optString("netRSAPublicKey");
                String signSalt = root.optString("netSignSalt");
                String eid = root.optString("eid");
                String ename = root.optString("ename");
                String serverHost = root.optString("serverHost");
                String h5Host = root.optString("h5Host");
                String connectionHost = root.optString("connectionHost");
                String name = root.optString("name");
                prefs.putString("scheme", root.optString("schemeProtocol"));
                prefs.putString("productId", productId);
                prefs.putString("netRSAPublicKey", rsaPublicKey);
                prefs.putString("netSignSalt", signSalt);
                prefs.putString("eid", eid);
                prefs.putString("ename", ename);
                prefs.putString("serverHost", serverHost);
                prefs.putString("h5Host", h5Host);
                prefs.putString("connectionHost", connectionHost);
                prefs.putString("name", name);
                ErrorReporter.log("oneAPP", "HeaderEid: " + appEnvironment.getHeaderEid());
            } catch (JSONException e) {
                ErrorReporter.logError(e);
            }
        }
    }

    /**
     * Registers the listener and, under the same lock as notifyPatchState, replays one pending
     * notification with rollbackConfig.
     */
    public void setReadyListener(ReadyListener listener) {
        synchronized (lock) {
            this.readyListener = listener;
            if (pendingNotify.get()) {
                this.readyListener.onReady(rollbackConfig);
                pendingNotify.set(false);
            }
        }
    }

    /**
     * Signals action 6 with no result to resultCallback, if one is set.
     */
    public void notifyCallback() {
        ResultCallback callback = this.resultCallback;
        if (callback != null) {
            callback.onResult(null, 6);
        }
    }

    /**
     * Delivers at once if a listener exists, else marks the notification pending. Several
     * notifications before registration collapse into one replay, and that replay carries
     * rollbackConfig rather than the value passed here.
     */
    public void notifyPatchState(String publishId) {
        synchronized (lock) {
            if (readyListener != null) {
                readyListener.onReady(publishId);
                pendingNotify.set(false);
            } else {
                pendingNotify.set(true);
            }
        }
    }

    /**
     * One-app counterpart of initOnFirstRun. It loads the registry from SpStore; if that fails, it
     * wipes the diffs and the four one-app entries and rebuilds. readCode(9) equal to 1 picks the
     * base directory file as the source, otherwise the asset. Paths are bound in both cases.
     */
    public final void loadInitialBundles() {
        initialized = true;
        if (!loadBundleOneApp()) {
            clearDiffDir();
            SpStore.saveBundleNames(context, "");
            SpStore.saveBundleInfo(context, "");
            SpStore.saveDiffNames(context, "");
            SpStore.saveDiffInfo(context, "");
            boolean force = SpStore.readCode(9, context) == 1;
            loadBundleInfo(context, AppEnvironment.INSTANCE.isOneApp() && force);
        }
        setOneAppBundlePaths();
    }

    /**
     * One-app counterpart of handlePatchResult; it always writes oneAppBundleInfos and
     * oneAppBundleNames. Status messages and bundleSummary are produced only for type "2", and
     * other types update the registry silently. Diffs are added only when
     * BundleUtils.isDiffApplicable approves them, and type 2 patches point relativePath at the
     * patch file.
     */
    public void handleUpdateResult(List<PatchInfo> data, String type) {
        if (TextUtils.equals("2", type)) {
            if (data == null) {
                AjxUpdateManager.getInstance().scheduleStatusMessage("0");
            } else if (data.size() <= 0) {
                AjxUpdateManager.getInstance().scheduleStatusMessage("1");
            }
        }
        if (data != null && data.size() > 0) {
            StringBuilder bundlePatchedInfoBuilder = new StringBuilder();
            StringBuilder patchInfoBuilder = new StringBuilder();
            long currentTimeMillis = System.currentTimeMillis();
            boolean complete = false;
            boolean forceUpdate = false;
            for (PatchInfo patchInfo : data) {
                if (TextUtils.isEmpty(patchInfo.bundleName)) {
                    continue;
                }
                // Only the type of the last patch with a name sets forceUpdate. It then decides whether
                // saveEngineInfo writes engineBundleInfo.json in non-auto-update mode.
                forceUpdate = 1 == patchInfo.type;
                bundlePatchedInfoBuilder.append(patchInfo.bundleName);
                bundlePatchedInfoBuilder.append(":");
                bundlePatchedInfoBuilder.append(AjxFileInfo.getLoadedDiffAjxFileVersion(patchInfo.bundleName));
                bundlePatchedInfoBuilder.append(";");

                patchInfoBuilder.append(patchInfo.bundleName);
                patchInfoBuilder.append(":");
                patchInfoBuilder.append(patchInfo.version);
                patchInfoBuilder.append(";");

                if (oneAppBundleNames.contains(patchInfo.bundleName)) {
                    BundleInfo oneAppBundleInfo = oneAppBundleInfos.get(patchInfo.bundleName);
                    if (oneAppBundleInfo != null) {
                        if (BundleUtils.isDiffApplicable(patchInfo)) {
                            oneAppBundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                        }
                        if (patchInfo.checkInterval != -10000L) {
                            oneAppBundleInfo.checkInterval = patchInfo.checkInterval;
                        }
                        if (AppEnvironment.INSTANCE.isOneApp() && patchInfo.type == 2) {
                            oneAppBundleInfo.relativePath = patchInfo.patchFile;
                        }
                        oneAppBundleInfo.lastCheck = currentTimeMillis;
                    } else {
                        oneAppBundleInfo = new BundleInfo(patchInfo.bundleName, "", patchInfo.env);
                        if (BundleUtils.isDiffApplicable(patchInfo)) {
                            oneAppBundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                        }
                        if (patchInfo.checkInterval != -10000L) {
                            oneAppBundleInfo.checkInterval = patchInfo.checkInterval;
                        } else {
                            oneAppBundleInfo.checkInterval = -1L;
                        }
                        if (AppEnvironment.INSTANCE.isOneApp() && patchInfo.type == 2) {
                            oneAppBundleInfo.relativePath = patchInfo.patchFile;
                        }
                        oneAppBundleInfo.lastCheck = currentTimeMillis;
                        oneAppBundleInfos.put(patchInfo.bundleName, oneAppBundleInfo);
                    }
                } else {
                    // Unknown bundle: the name is appended, and a type 2 patch becomes the entry's
                    // relative path directly.
                    oneAppBundleNames.add(patchInfo.bundleName);
                    BundleInfo oneAppBundleInfo = new BundleInfo(patchInfo.bundleName,
                            AppEnvironment.INSTANCE.isOneApp() && patchInfo.type == 2 ? patchInfo.patchFile : "",
                            patchInfo.env);
                    if (BundleUtils.isDiffApplicable(patchInfo)) {
                        oneAppBundleInfo.applyPatch(patchInfo.patchFile, patchInfo.patchMd5);
                    }
                    if (patchInfo.checkInterval != -10000L) {
                        oneAppBundleInfo.checkInterval = patchInfo.checkInterval;
                    } else {
                        oneAppBundleInfo.checkInterval = -1L;
                    }
                    oneAppBundleInfo.lastCheck = currentTimeMillis;
                    oneAppBundleInfos.put(patchInfo.bundleName, oneAppBundleInfo);
                }
                complete = true;
            }
            if (bundlePatchedInfoBuilder.length() > 0) {
                Reporter.report(10, 0, bundlePatchedInfoBuilder.toString(), loadCallback != null, traceId);
            }
            if (loadCallback != null) {
                if (complete) {
                    loadCallback.onSuccess();
                } else {
                    loadCallback.onFailed();
                }
                loadCallback = null;
            }

            saveOneAppBundleNames();
            cachedPublishId = updateStore.publishId;
            if (!data.isEmpty()) {
                boolean isAutoUpdate = AppEnvironment.INSTANCE.isAutoUpdate();
                // Auto-update mode keeps the summary in preferences. Otherwise it goes to
                // engineBundleInfo.json only when forceUpdate is set. changeBaseAjx2 reads that file back
                // on the next start.
                saveEngineInfo(isAutoUpdate, forceUpdate);
            }
            if (TextUtils.equals("2", type)) {
                bundleSummary = patchInfoBuilder.toString();
                AjxUpdateManager.getInstance().scheduleStatusMessage("2");
            }
        } else {
            if (loadCallback != null) {
                loadCallback.onFailed();
                loadCallback = null;
            }
            saveOneAppBundleNames();
        }
    }

    /**
     * Cancels a web load on the updateStore side: it reports the cancel, drops loadCallback and
     * cancels the download task, but keeps the task reference.
     */
    public void cancelLoadingState() {
        Reporter.report(13, 0, "web ajx loading cancel", true, traceId);
        loadCallback = null;
        updateStore.cancelLoad();
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel();
        }
    }

    /**
     * Same as cancelLoadingState, but it stops patchStore's loading and clears its tasks instead.
     */
    public void cancelWebLoading() {
        Reporter.report(13, 0, "web ajx loading cancel", true, traceId);
        loadCallback = null;
        patchStore.setLoading(false);
        patchStore.clearTasks();
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel();
        }
    }

    /**
     * Switches the engine to a new base bundle set. One-app mode reads engineBundleInfo.json,
     * written by saveEngineInfo, and the cold-start info from the base directory, and prefers the
     * saved file unless forceRefresh is set. Legacy mode rebuilds from the assets when
     * allowDownload is set, otherwise it uses loadBundleSummary(). The switch happens only with
     * non-empty info and, in one-app mode, a ready base directory; otherwise switchCallback is
     * never called.
     */
    public final void changeBaseAjx2(boolean isOneApp, SwitchCallback switchCallback, boolean allowDownload) {
        String baseDirName;
        String bundleInfoJson;
        if (isOneApp) {
            bundleInfoJson = BundleUtils.readFileText(getBaseDirPath() + "/engineBundleInfo.json");
            final String coldStartBundleInfo = loadBundleInfo(context, true);
            baseDirName = AjxUpdateManager.getInstance().getBaseDirPath();

            if (!forceRefresh && !TextUtils.isEmpty(bundleInfoJson)) {
                SpStore.saveBundleInfo(context, bundleInfoJson);
                // The saved summary is parsed into oneAppBundleInfos on top of the entries loaded
                // from the cold-start file.
                BundleInfo.parseBundleInfos(bundleInfoJson, oneAppBundleInfos);
            } else {
                bundleInfoJson = coldStartBundleInfo;
            }
            // Loaded lists make the manager initialized, so checkUpdate does not append the saved
            // names again; the bound paths drop diffs whose files are gone, as loadInitialBundles does.
            if (coldStartBundleInfo != null) {
                initialized = true;
                setOneAppBundlePaths();
            }
        } else {
            baseDirName = this.baseDirName == null ? "ajx_file_base" : this.baseDirName;
            bundleInfoJson = allowDownload ? loadBundleInfo(context, false) : loadBundleSummary();
            if (allowDownload && bundleInfoJson != null) {
                initialized = true;
            }
        }

        String data = bundleInfoJson;
        String baseDirNameFinal = baseDirName;
        // getDiffDirPath also refreshes diffDir for the current eid before the engine is pointed
        // at it.
        String path = getDiffDirPath();

        if ((!isOneApp || BundleUtils.isBaseAjxReady(AjxUpdateManager.getInstance().getBaseDirPath()))
                && !TextUtils.isEmpty(data)) {
            Ajx.getInstance().changeBaseAjx(new Ajx.OnBaseAjxChangeListener() {

                public AjxFileInfo baseAjxInfo;

                @Override
                public AjxFileInfo getBaseAjx() {
                    // Built once on the first request and cached; building it also switches
                    // AjxFileInfo to file init mode.
                    if (baseAjxInfo == null) {
                        baseAjxInfo = new AjxFileInfo(baseDirNameFinal, path, data);
                        AjxFileInfo.initMode = AjxFileInfo.FILE_INIT_MODE;
                    }
                    return baseAjxInfo;
                }

                @Override
                public void onAjxChanged() {
                    // The new bundles carry the app constants, and saveEnvConfig copies them into
                    // preferences before finishStart checks productId and eid.
                    if (isOneApp) {
                        String root = new String(AjxFileInfo.getFileDataByPath(
                                "path://ajx_bundle_driver_resource/saas/const/const_app.json"));
                        AjxUpdateManager.this.saveEnvConfig(root, "onAjxChanged");
                    }

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("changeAjxInfo", allowDownload);
                    PageEventDispatcher dispatcher = ServiceLocator.get(PageEventDispatcher.class);
                    dispatcher.sendEvent(AppEnvironment.INSTANCE.getAppContext(), "onAjxChanged", bundle);

                    AjxUpdateManager.dispatchFinishStart(AjxUpdateManager.this, isOneApp, switchCallback,
                            allowDownload);
                }
            });
        }
    }

    /**
     * Completes a switch. One-app mode fails at step 8 when no productId is saved, and at step 9
     * when the saved eid differs from the running one. Only when both checks pass does it succeed,
     * setting engineSwitched from switchChanged and setting the switch flag. Legacy mode always
     * succeeds, and sets engineSwitched and the flag only when allowDownload is set. switchChanged
     * is cleared in every case, then a session line is logged.
     */
    public final void finishStart(boolean isOneApp, SwitchCallback switchCallback, boolean allowDownload) {
        if (isOneApp) {
            AppEnvironment appEnvironment = AppEnvironment.INSTANCE;
            SharedPreferences prefs = appEnvironment.getPrefs();
            if (TextUtils.isEmpty(prefs.getString("productId", ""))) {
                SpStore.recordStep(8, context, -1);
                switchCallback.onSwitchFailed();
                return;
            }

            // The productId event is sent before the eid check, so it goes out even when the
            // switch then fails.
            Bundle bundle = new Bundle();
            bundle.putString("productId", prefs.getString("productId", ""));
            PageEventDispatcher dispatcher = ServiceLocator.get(PageEventDispatcher.class);
            dispatcher.sendEvent(appEnvironment.getAppContext(), "onAjxChanged2SetProductId", bundle);

            if (!TextUtils.equals(appEnvironment.getEid(), prefs.getString("eid", ""))) {
                SpStore.recordStep(9, context, -1);
                switchCallback.onSwitchFailed();
            } else {
                engineSwitched = switchChanged;
                switchCallback.onSwitchSuccess();
                SpStore.setSwitch(context, true);
                StatsReporter.INSTANCE.reportSession(appEnvironment.getSessionKey(), appEnvironment.getSessionKey());
                PageEventDispatcher eventDispatcher = ServiceLocator.get(PageEventDispatcher.class);
                eventDispatcher.sendEvent(appEnvironment.getAppContext(), "onAjxChanged2checkAdUpdate", null);
            }
        } else {
            switchCallback.onSwitchSuccess();
            if (allowDownload) {
                engineSwitched = true;
                SpStore.setSwitch(context, true);
            }
            AppEnvironment appEnvironment = AppEnvironment.INSTANCE;
            StatsReporter.INSTANCE.reportSession(appEnvironment.getSessionKey(), appEnvironment.getSessionKey());
        }

        switchChanged = false;

        JSONObject sessionInfo = new JSONObject();
        try {
            sessionInfo.put("type", isOneApp);
            sessionInfo.put("switchFlag", SpStore.getSwitchFlag(context));
            AppEnvironment appEnvironment = AppEnvironment.INSTANCE;
            sessionInfo.put("headerid", appEnvironment.getHeaderEid());
            sessionInfo.put("yyEid", appEnvironment.getEid());
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        ErrorReporter.log("oneAPP", "startDone: " + sessionInfo.toString());
    }

    /**
     * Records the options and switches bundles unless skipUpdate is set; preloads do not reset the
     * update check time. needsReload is set false first and turned true only when the switch runs,
     * so setSkipUpdate(false) can replay a skipped switch.
     */
    public void startLoad(boolean forceRefresh, boolean fromPreload, SwitchCallback switchCallback,
            boolean allowDownload) {
        if (!fromPreload) {
            UpdateChecker.resetCheckTime(context);
        }

        this.needsReload = false;
        this.allowDownload = allowDownload;
        this.fromPreload = fromPreload;
        this.switchCallback = switchCallback;
        this.forceRefresh = forceRefresh;

        if (!skipUpdate) {
            needsReload = true;
            // Open Ajx3 and web pages are closed and the one-app registry is emptied before the
            // switch reloads it.
            resetOneAppBundles();
            changeBaseAjx2(AppEnvironment.INSTANCE.isOneApp(), switchCallback, allowDownload);
        }
    }

    /**
     * Loads the one-app registry from SpStore, returning true only when both names and parsed
     * infos end up non-empty. Like loadBundleCache, it appends to the existing list.
     */
    public final boolean loadBundleOneApp() {
        String savedNames = SpStore.getBundleNames(context);
        if (DebugConfig.isDebug()) {
            String message = "read the bundle names from sp: " + savedNames;
        }
        if (TextUtils.isEmpty(savedNames)) {
            return false;
        }
        String[] names = savedNames.split(";");
        if (names.length <= 0) {
            return false;
        }
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                oneAppBundleNames.add(name);
            }
        }
        if (oneAppBundleNames.isEmpty()) {
            return false;
        }
        String bundleInfo = SpStore.getBundleInfoSp(context);
        if (DebugConfig.isDebug()) {
            String message = "read the bundle INFO from sp: " + bundleInfo;
        }
        if (TextUtils.isEmpty(bundleInfo)) {
            return false;
        }
        BundleInfo.parseBundleInfos(bundleInfo, oneAppBundleInfos);
        if (oneAppBundleInfos.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * After an engine change, rebuilds the one-app registry from the new bundle_info.json while
     * keeping older bundles that are still valid. readCode(6) equal to 1 picks the base directory
     * file, otherwise the asset. A missing source, a missing or empty "bundles" or an empty array
     * returns with the registry unchanged. A JSON error partway through merges the entries parsed
     * so far.
     */
    public final void mergeBundleNames(Context context) {
        String data;
        if (SpStore.readCode(6, this.context) == 1) {
            data = BundleUtils.readFileText(getBaseDirPath() + "/bundle_info.json");
            if (TextUtils.isEmpty(data)) {
                return;
            }
        } else {
            String path = (baseDirName == null ? "ajx_file_base" : baseDirName) + "/bundle_info.json";
            byte[] infoBytes = readAssetBytes(context, path);
            if (infoBytes == null) {
                return;
            }
            data = new String(infoBytes);
        }
        if (DebugConfig.isDebug()) {
            String message = "mergeBundleName - read the bundle_info.json from asset: " + data;
        }
        HashMap<String, BundleInfo> newOneAppBundleInfos = new HashMap<>();
        List<String> newOneAppBundleNames = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("engineVersion")) {
                engineVersion = jo.getString("engineVersion");
            }
            if (!jo.has("bundles")) {
                return;
            }
            String values = jo.getString("bundles");
            if (DebugConfig.isDebug()) {
                String message = "mergeBundleName - read the bundle_info.json from asset - bundles: " + values;
            }
            if (TextUtils.isEmpty(values)) {
                return;
            }
            JSONArray array = new JSONArray(values);
            int size = array.length();
            if (size <= 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                String info = array.getString(i);
                if (DebugConfig.isDebug()) {
                    String message = "  i: " + i + " the value: " + info;
                }
                if (TextUtils.isEmpty(info)) {
                    continue;
                }
                jo = new JSONObject(info);
                if (!jo.has("name") || !jo.has("fileName")) {
                    continue;
                }
                String bundleName = jo.getString("name");
                String fileName = jo.getString("fileName");
                String env = "all";
                if (jo.has("env")) {
                    env = jo.getString("env");
                }
                long checkInterval = -1;
                if (jo.has("checkInterval")) {
                    checkInterval = jo.getLong("checkInterval");
                } else {
                    // An entry without checkInterval keeps the interval of the old bundle with the
                    // same name, or -1 if there is none.
                    BundleInfo bundleTmp = oneAppBundleInfos.get(bundleName);
                    if (bundleTmp != null) {
                        checkInterval = bundleTmp.checkInterval;
                    }
                }
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(bundleName)) {
                    continue;
                }
                newOneAppBundleNames.add(bundleName);

                BundleInfo bundleInfo = new BundleInfo(bundleName, fileName, env);
                bundleInfo.checkInterval = checkInterval;
                bundleInfo.lastCheck = 0;
                newOneAppBundleInfos.put(bundleInfo.name, bundleInfo);
            }
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }

        // An old bundle that is listed again, or one that is stale, gets applyFile on its old
        // entry and is not carried over. Others are appended with lastCheck 0: old [home, news]
        // and new [home, map], with news not stale, gives [home, map, news].
        for (String oldName : oneAppBundleNames) {
            BundleInfo oldInfo = oneAppBundleInfos.get(oldName);
            if (oldInfo == null) {
                continue;
            }
            if (newOneAppBundleNames.contains(oldName)) {
                oldInfo.applyFile(diffDir.getAbsolutePath());
                continue;
            }
            if (oldInfo.isStale()) {
                oldInfo.applyFile(diffDir.getAbsolutePath());
                continue;
            }
            newOneAppBundleNames.add(oldName);
            newOneAppBundleInfos.put(oldName, oldInfo);
            oldInfo.lastCheck = 0;
        }
        // The old list is cleared before being replaced; then the engine version and the registry
        // are saved.
        this.oneAppBundleNames.clear();
        this.oneAppBundleNames = newOneAppBundleNames;
        this.oneAppBundleInfos = newOneAppBundleInfos;
        SpStore.saveEngineVersion(context, engineVersion);
        saveOneAppBundleNames();
    }

    /**
     * Legacy counterpart of mergeBundleNames, working on bundleNames and bundleInfos. The base
     * directory file is used only in one-app mode with readCode(5) equal to 1; otherwise the asset
     * under baseDirName is read.
     */
    public final void mergeBundleNamesOld(Context context) {
        String data;
        if (AppEnvironment.INSTANCE.isOneApp() && SpStore.readCode(5, this.context) == 1) {
            data = BundleUtils.readFileText(getBaseDirPath() + "/bundle_info.json");
            if (TextUtils.isEmpty(data)) {
                return;
            }
        } else {
            String path = (baseDirName == null ? "ajx_file_base" : baseDirName) + "/bundle_info.json";
            byte[] infoBytes = readAssetBytes(context, path);
            if (infoBytes == null) {
                return;
            }
            data = new String(infoBytes);
        }
        if (DebugConfig.isDebug()) {
            String message = "mergeBundleName - read the bundle_info.json from asset: " + data;
        }
        HashMap<String, BundleInfo> bundleInfos = new HashMap<>();
        List<String> bundleNames = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("engineVersion")) {
                engineVersion = jo.getString("engineVersion");
            }
            if (!jo.has("bundles")) {
                return;
            }
            String values = jo.getString("bundles");
            if (DebugConfig.isDebug()) {
                String message = "mergeBundleName - read the bundle_info.json from asset - bundles: " + values;
            }
            if (TextUtils.isEmpty(values)) {
                return;
            }
            JSONArray array = new JSONArray(values);
            int size = array.length();
            if (size <= 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                String info = array.getString(i);
                if (DebugConfig.isDebug()) {
                    String message = "  i: " + i + " the value: " + info;
                }
                if (TextUtils.isEmpty(info)) {
                    continue;
                }
                jo = new JSONObject(info);
                if (!jo.has("name") || !jo.has("fileName")) {
                    continue;
                }
                String bundleName = jo.getString("name");
                String fileName = jo.getString("fileName");
                String env = "all";
                if (jo.has("env")) {
                    env = jo.getString("env");
                }
                long checkInterval = -1;
                if (jo.has("checkInterval")) {
                    checkInterval = jo.getLong("checkInterval");
                } else {
                    BundleInfo bundleTmp = this.bundleInfos.get(bundleName);
                    if (bundleTmp != null) {
                        checkInterval = bundleTmp.checkInterval;
                    }
                }
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(bundleName)) {
                    continue;
                }
                bundleNames.add(bundleName);

                BundleInfo bundleInfo = new BundleInfo(bundleName, fileName, env);
                bundleInfo.checkInterval = checkInterval;
                bundleInfo.lastCheck = 0;
                bundleInfos.put(bundleInfo.name, bundleInfo);
            }
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }

        for (String oldName : this.bundleNames) {
            BundleInfo oldInfo = this.bundleInfos.get(oldName);
            if (oldInfo == null) {
                continue;
            }
            if (bundleNames.contains(oldName)) {
                oldInfo.applyFile(diffDir.getAbsolutePath());
                continue;
            }
            if (oldInfo.isStale()) {
                oldInfo.applyFile(diffDir.getAbsolutePath());
                continue;
            }
            bundleNames.add(oldName);
            bundleInfos.put(oldName, oldInfo);
            oldInfo.lastCheck = 0;
        }
        this.bundleNames.clear();
        this.bundleNames = bundleNames;
        this.bundleInfos = bundleInfos;
        LegacySpStore.saveEngineVersion(context, engineVersion);
        saveBundleNamesToSp();
    }

    /**
     * Saves the one-app registry: to the SpStore summary in auto-update mode, else to
     * engineBundleInfo.json in the base directory only when isForceUpdate is set, and nowhere
     * otherwise.
     */
    public final void saveEngineInfo(boolean isAutoUpdate, boolean isForceUpdate) {
        String data = BundleInfo.serialize(oneAppBundleNames, oneAppBundleInfos);
        if (isAutoUpdate) {
            SpStore.saveBundleSummary(context, data);
        } else if (isForceUpdate) {
            BundleUtils.writeFileText(data, getBaseDirPath() + "/engineBundleInfo.json");
        }
    }

    /**
     * Saves the one-app names joined by ";", skipping names without info, plus the serialized
     * registry.
     */
    public final void saveOneAppBundleNames() {
        StringBuilder joinedNames = new StringBuilder();
        for (String name : oneAppBundleNames) {
            BundleInfo bundleInfo = oneAppBundleInfos.get(name);
            if (bundleInfo == null) {
                continue;
            }
            if (joinedNames.length() <= 0) {
                joinedNames.append(name);
            } else {
                joinedNames.append(";").append(name);
            }
        }
        String names = joinedNames.toString().trim();
        SpStore.saveBundleNames(context, names);
        String bundleInfoStr = BundleInfo.serialize(oneAppBundleNames, oneAppBundleInfos);
        SpStore.saveBundleInfo(context, bundleInfoStr);
    }

    /**
     * Reads engineVersion from the fixed asset ajx_file_base/bundle_info.json, ignoring
     * baseDirName. Returns "v0011" when the asset is missing or has no such key.
     */
    public final String readEngineVersion() {
        byte[] infoBytes = readAssetBytes(context, "ajx_file_base/bundle_info.json");
        String version = "v0011";
        if (infoBytes == null) {
            return "v0011";
        }
        String data = new String(infoBytes);
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("engineVersion")) {
                version = jo.getString("engineVersion");
            }
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        return version;
    }

    /**
     * Fills a check request body. One-app mode hands the whole job to fillOneAppRequest. Legacy
     * mode with an empty registry sends only the engine and an empty packages object, which makes
     * checkUpdate stop without a request. Otherwise each listed bundle adds its current and base
     * versions, and the resolved engine version is cached in engineVersion.
     */
    public final void fillRequestPackages(JSONObject data) {
        try {
            String engine = TextUtils.isEmpty(engineVersion) ? readEngineVersion() : engineVersion;
            JSONObject packages = new JSONObject();
            if (AppEnvironment.INSTANCE.isOneApp()) {
                fillOneAppRequest(data);
                return;
            }
            if (bundleInfos.isEmpty() || bundleNames.isEmpty()) {
                data.put("engine", engine);
                data.put("packages", new JSONObject());
                return;
            }
            for (String bundleName : bundleNames) {
                if (TextUtils.isEmpty(bundleName)) {
                    continue;
                }
                BundleInfo bundleInfo = bundleInfos.get(bundleName);
                if (bundleInfo == null || !bundleName.equals(bundleInfo.name)) {
                    continue;
                }
                JSONObject pkgJo = new JSONObject();
                try {
                    pkgJo.put("current", bundleInfo.getCurrentVersion());
                    pkgJo.put("base", bundleInfo.getBaseVersion());
                    packages.put(bundleName, pkgJo);
                } catch (JSONException e) {
                    ErrorReporter.logError(e);
                }
            }
            if (TextUtils.isEmpty(engineVersion)) {
                engineVersion = engine;
            }
            data.put("engine", engineVersion);
            data.put("packages", packages);
            if (AppEnvironment.INSTANCE.isOneApp()) {
                data.put("tenantId", AppEnvironment.INSTANCE.getEid());
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }

    /**
     * Handles the reply to loadWebAjx; resultCallback must have been set through setResultCallback
     * first. A non-200 reply records step 6 and reports action 3 with an empty result. The check
     * report is sent for every reply that parses.
     */
    private void handleLoadResponse(HttpResponse httpResponse) {
        if (httpResponse.getStatusCode() == 200) {
            try {
                String data = new JSONObject(httpResponse.getBody()).optString("data");

                UpdateResult result = new UpdateResult();
                patchStore.parseResult(data, false, result);
                // In one-app mode, code 0 leads to action 2 when the base directory is ready and
                // valid, which also empties the one-app lists. Otherwise it leads to action 3. A
                // positive code leads to action 4 with sizes, and the listed patches are then
                // downloaded. Any other code reports nothing to resultCallback.
                int code = result.code;
                if (AppEnvironment.INSTANCE.isOneApp() && code == 0) {
                    boolean baseReady = false;
                    if (BundleUtils.isBaseAjxReady(getBaseDirPath()) && BundleUtils.isBaseDirValid(getBaseDirPath())) {
                        SpStore.recordStep(4, context, 1);

                        oneAppBundleInfos.clear();
                        oneAppBundleNames.clear();
                        resultCallback.onResult(result, 2);
                        baseReady = true;
                    }
                    if (!baseReady) {
                        SpStore.recordStep(5, context, -1);
                        resultCallback.onResult(result, 3);
                    }
                } else if (code > 0) {
                    long[] sizes = patchStore.getSizes();
                    result.cacheSize = sizes[0];
                    result.packageSize = sizes[1];
                    resultCallback.onResult(result, 4);
                    patchStore.applyPatchList(data, true);
                }
                JSONObject jo = Reporter.buildReportJson(data, true, false);
                Reporter.reportWithBody(16, 0, "check update for bundle update", false, traceId, jo);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        } else {
            SpStore.recordStep(6, context, -1);
            resultCallback.onResult(new UpdateResult(0, 0L), 3);
            Reporter.report(11, -1, "check update error ", false, traceId);
        }
    }

    public interface SwitchCallback {
        void onSwitchFailed();

        void onSwitchSuccess();
    }

    /**
     * Sets skipUpdate and returns the argument. Clearing it after startLoad skipped its switch
     * runs the deferred reset and changeBaseAjx2 with the options stored by startLoad. needsReload
     * starts true, so before any startLoad nothing is replayed.
     */
    public boolean setSkipUpdate(boolean skip) {
        if (!skip && !needsReload) {
            needsReload = true;
            resetOneAppBundles();
            changeBaseAjx2(AppEnvironment.INSTANCE.isOneApp(), switchCallback, allowDownload);
        }
        skipUpdate = skip;
        return skip;
    }

    /**
     * Hands each bundle in patchedBundles to the engine; the boolean in the Parcel tells whether
     * it was added. On failure, the patches at the same index in patchQueues get applyPatch in
     * one-app mode and rollback otherwise. When any add fails, patchQueues must be at least as
     * long as patchedBundles. Both lists are cleared at the end.
     */
    public void applyPatches() {
        List<String> patched = this.patchedBundles;
        if (patched == null || patched.isEmpty()) {
            return;
        }

        for (int i = 0; i < patchedBundles.size(); i++) {
            Parcel parcel = AjxFileInfo.addPatchList(patchedBundles.get(i));
            parcel.reset();
            boolean added = parcel.readBoolean();
            ErrorReporter.log("ajxPatchEffect", "热生效资源追加执行状态: " + (added ? "成功" : "失败"));
            if (!added) {
                List<List<PatchInfo>> queues = this.patchQueues;
                if (queues != null && !queues.isEmpty() && patchQueues.get(i) != null
                        && !patchQueues.get(i).isEmpty()) {
                    for (PatchInfo patch : patchQueues.get(i)) {
                        if (AppEnvironment.INSTANCE.isOneApp()) {
                            patch.applyPatch();
                        } else {
                            patch.rollback();
                        }
                    }
                }
            }
        }
        clearPatchLists();
    }

    /**
     * Returns the saved bundle info string for the current mode, refreshing it first when needed.
     * After an engine change, the temporary diffs and diff preferences are dropped, and the
     * registry is reloaded and merged with the new bundle_info.json. Legacy mode also does a full
     * reload when UpdateChecker calls for it. An empty saved string triggers a first-run load
     * before the string is read again.
     */
    public String loadBundleSummary() {
        String finalBundleInfo;
        if (AppEnvironment.INSTANCE.isOneApp()) {
            if (isEngineChanged()) {
                initialized = true;
                clearCpDiffDir();
                SpStore.saveDiffNames(context, "");
                SpStore.saveDiffInfo(context, "");
                loadBundleOneApp();
                mergeBundleNames(context);
            }
            finalBundleInfo = SpStore.getBundleInfoSp(context);
            if (TextUtils.isEmpty(finalBundleInfo)) {
                loadInitialBundles();
                finalBundleInfo = SpStore.getBundleInfoSp(context);
            }
        } else {
            if (isEngineChanged()) {
                initialized = true;
                clearTmpDir();
                LegacySpStore.saveDiffNames(context, "");
                LegacySpStore.saveDiffInfo(context, "");
                loadBundleCache();
                mergeBundleNamesOld(context);
            }
            if (UpdateChecker.isCheckDue() || (baseDirName != null && UpdateChecker.isCheckNeeded())) {
                reloadAllBundles();
            }
            finalBundleInfo = LegacySpStore.getBundleInfo(context);
            if (TextUtils.isEmpty(finalBundleInfo)) {
                initOnFirstRun();
                finalBundleInfo = LegacySpStore.getBundleInfo(context);
            }
        }
        return finalBundleInfo;
    }

    /**
     * True only while updateStore exists and is running.
     */
    public boolean isUpdateStoreReady() {
        BundleStore store = updateStore;
        return store != null && store.isRunning();
    }

    /**
     * Empties the one-app registry and closes every open page of type AJX3_PAGE or WEB_VIEW_PAGE,
     * setting an OK result first. Every entry from PageManager.getPages() is cast to BasePage, so
     * the list must hold only such pages.
     */
    public final void resetOneAppBundles() {
        oneAppBundleNames.clear();
        oneAppBundleInfos.clear();
        List<PageBackHandler> pageEntries = PageManager.getPages();
        if (pageEntries == null || pageEntries.isEmpty()) {
            return;
        }
        for (int i = 0; i < pageEntries.size(); i++) {
            BasePage page = (BasePage) pageEntries.get(i);
            PageType pageType = page.getPageType();
            if (pageType == PageType.AJX3_PAGE || pageType == PageType.WEB_VIEW_PAGE) {
                page.setResult(PageNode.Action.OK, null);
                page.finish();
            }
        }
    }

    /**
     * Cancels any web load, then starts a load with downloads allowed.
     */
    public void startUpdate(boolean forceRefresh, boolean fromPreload, SwitchCallback switchCallback) {
        cancelLoadingState();
        startLoad(forceRefresh, fromPreload, switchCallback, true);
    }

    /**
     * Cancels patchStore work and any download task, then saves the one-app registry.
     */
    public void cancelDownload() {
        patchStore.cancelAll();
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel();
            downloadTask = null;
        }
        saveOneAppBundleNames();
    }

    /**
     * Drops the applied patch of a one-app bundle; unknown names are ignored.
     */
    public final void resetOneAppBundle(String bundleName) {
        BundleInfo bundleInfo = oneAppBundleInfos.get(bundleName);
        if (bundleInfo != null) {
            bundleInfo.resetPatch();
        }
    }

    /**
     * Legacy counterpart of resetOneAppBundle.
     */
    public final void resetBundle(String bundleName) {
        BundleInfo bundleInfo = bundleInfos.get(bundleName);
        if (bundleInfo != null) {
            bundleInfo.resetPatch();
        }
    }

    /**
     * Null restores the default asset directory "ajx_file_base".
     */
    public void setBaseDirName(String baseDirName) {
        this.baseDirName = baseDirName;
    }

    /**
     * True only when the switch is on and publishId is non-empty, not "null", and equal to
     * cachedPublishId. "P1" against a cached "P1" gives true; "P2" gives false.
     */
    public final boolean isSamePublish(String publishId) {
        return Switches.isSamePublishEnabled()
                && !TextUtils.isEmpty(publishId)
                && !"null".equals(publishId)
                && publishId.equals(cachedPublishId);
    }

    /**
     * Returns true when the publishOrderId in the reply repeats cachedPublishId, and logs
     * same_publishID. Otherwise it logs both ids as diff_publishID and returns false. A missing id
     * is read as "" and counts as different.
     */
    public final boolean isPublishIdChanged(JSONObject dataObj) {
        String publishId = "";
        try {
            publishId = dataObj.optString("publishOrderId");
            if (isSamePublish(publishId)) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("type", "same_publishID");
                    params.put("publishId", publishId);
                    ErrorReporter.log("ajxUpdate", params.toString());
                } catch (Exception e) {
                    ErrorReporter.logError(e);
                }
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        try {
            JSONObject params = new JSONObject();
            params.put("type", "diff_publishID");
            params.put("newPublishId", publishId);
            params.put("cachePublishId", cachedPublishId);
            ErrorReporter.log("ajxUpdate", params.toString());
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        return false;
    }

    /**
     * Copies a patch's interval into the legacy registry. A null patch, an empty name, the -10000
     * no-interval marker or an unknown bundle changes nothing.
     */
    public void updateCheckInterval(PatchInfo patchInfo) {
        if (patchInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(patchInfo.bundleName)) {
            return;
        }
        if (patchInfo.checkInterval == -10000L) {
            return;
        }
        BundleInfo info = bundleInfos.get(patchInfo.bundleName);
        if (info != null) {
            info.checkInterval = patchInfo.checkInterval;
        }
    }

    /**
     * One-app counterpart of updateCheckInterval.
     */
    public void updateBundleCheckInterval(PatchInfo patchInfo) {
        if (patchInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(patchInfo.bundleName)) {
            return;
        }
        if (patchInfo.checkInterval == -10000L) {
            return;
        }
        BundleInfo info = oneAppBundleInfos.get(patchInfo.bundleName);
        if (info != null) {
            info.checkInterval = patchInfo.checkInterval;
        }
    }
}
