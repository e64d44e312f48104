/*
 * Runs the patch download pipeline. applyPatchList records the answer under SpStore.PENDING_PATCH,
 * queues its patches and submits one drain task to a single daemon thread that all instances
 * share, so downloads never overlap. The task polls the queue until it is empty, then clears the
 * pending record and posts the results to the main thread. running is true from submission until
 * that posted block runs. taskQueue is concurrent because callers fill and clear it while the
 * download thread polls it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.utils.io.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the patches of an update answer ({"publishOrderId","bundles":[patch, ...]}, see
 * {@link PatchInfo}) one after another on its own thread, checks each against its md5, moves it into
 * place and hands the finished ones to {@link AjxUpdateManager} on the main thread, whose ready listener
 * is then told. The answer is kept as pending until its downloads end, so that a later check can
 * finish it.
 */
public class BundleStore {
    private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ajx-bundle-store");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    public String publishId;
    public final Queue<PatchInfo> taskQueue = new ConcurrentLinkedQueue<>();
    private volatile boolean running;
    private volatile boolean loading;
    /**
     * Bytes already downloaded and bytes in total, as of the last parseResult.
     */
    private long[] sizes = {0L, 0L};

    public BundleStore(Context context) {
        this.context = context;
    }

    static List<PatchInfo> parsePatches(String data) {
        List<PatchInfo> patches = new ArrayList<>();
        try {
            JSONArray bundles = new JSONObject(data).optJSONArray("bundles");
            for (int i = 0; bundles != null && i < bundles.length(); i++) {
                patches.add(PatchInfo.fromJson(bundles.getJSONObject(i)));
            }
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        return patches;
    }

    /** Code: the number of patches the answer lists; sizes: what is downloaded already, and all of it. */
    public void parseResult(String data, boolean webLoad, UpdateResult out) {
        List<PatchInfo> patches = parsePatches(data);
        long cacheSize = 0L;
        long packageSize = 0L;
        for (PatchInfo patch : patches) {
            // File.length is 0 for a file not yet downloaded. Example: patches of 1000 and 500
            // bytes, with 300 bytes of the first on disk, give sizes {300, 1500} and code 2.
            cacheSize += patch.downloadedFile().length();
            packageSize += patch.size;
        }
        sizes = new long[]{cacheSize, packageSize};
        out.code = patches.size();
    }

    public long[] getSizes() {
        return sizes;
    }

    public void applyPatchList(String data, boolean webLoad) {
        try {
            // On malformed JSON, publishId keeps its previous value and parsePatches yields no
            // patches.
            publishId = new JSONObject(data).optString("publishOrderId");
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
        taskQueue.addAll(parsePatches(data));
        // Written before downloading, so that checkOnce can restart the answer if the process ends
        // midway.
        pendingStore().edit().putString(SpStore.PENDING_PATCH, data).apply();
        running = true;
        DOWNLOADS.execute(() -> {
            List<PatchInfo> done = new ArrayList<>();
            // Polls until the queue is empty, so patches queued by another call in the meantime
            // are drained too. Clearing the queue ends the loop after the download in progress.
            for (PatchInfo patch; (patch = taskQueue.poll()) != null; ) {
                // Failed patches are dropped, not retried; only verified downloads are applied and
                // reported.
                if (download(patch)) {
                    patch.applyPatch();
                    done.add(patch);
                }
            }
            // Removed once the queue is drained, even when some downloads failed.
            pendingStore().edit().remove(SpStore.PENDING_PATCH).apply();
            new Handler(Looper.getMainLooper()).post(() -> {
                // Cleared on the main thread together with the manager's updates, so isRunning
                // stays true until the results are handed over.
                running = false;
                AjxUpdateManager manager = AjxUpdateManager.getInstance();
                for (PatchInfo patch : done) {
                    manager.getPatchedBundles().add(patch.bundleName);
                    // Each finished patch becomes its own one-element patch queue.
                    manager.getPatchQueues().add(new ArrayList<>(Collections.singletonList(patch)));
                }
                if (AppEnvironment.INSTANCE.isOneApp()) {
                    manager.handleUpdateResult(done, "2");
                } else {
                    manager.handlePatchResult(done);
                }
                manager.notifyPatchState(publishId);
            });
        });
    }

    /** Fetches a patch into the temporary dir; false when it cannot be had or its md5 differs. */
    static boolean download(PatchInfo patch) {
        HttpClient client = ServiceLocator.get(HttpClient.class);
        try {
            HttpResponse response = client.execute(new JSONObject().put("url", patch.url).put("method", "get").toString());
            File file = patch.downloadedFile();
            // Checks the status first, then the body's md5 without regard to case, then that the
            // temporary dir exists or can be made. The file is written only after all three pass.
            if (response.getStatusCode() != 200 || !patch.patchMd5.equalsIgnoreCase(Md5Utils.md5OfBytes(response.getData()))
                    || (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs())) {
                return false;
            }
            // Overwrites any earlier file for this patch.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(response.getData());
            }
            return true;
        } catch (JSONException | IOException e) {
            ErrorReporter.logError(e);
            return false;
        }
    }

    private android.content.SharedPreferences pendingStore() {
        // The pending answer is read and written in whichever preference store the app environment
        // selects, always under the same key.
        return AppEnvironment.INSTANCE.isOneApp() ? SpStore.prefs(context) : LegacySpStore.prefs(context);
    }

    /** Finishes the answer a download left pending. */
    public void checkOnce() {
        String pending = pendingStore().getString(SpStore.PENDING_PATCH, "");
        if (!TextUtils.isEmpty(pending)) {
            // webLoad is passed as false, and applyPatchList rewrites the same pending record
            // before restarting.
            applyPatchList(pending, false);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean hasPending() {
        // running covers a download still in progress after the queue has been emptied.
        return running || !taskQueue.isEmpty();
    }

    /** Drops the half-done downloads and the answer they belong to. */
    public void trimCache() {
        FileUtil.deleteFolder(AjxUpdateManager.getInstance().diffTmpDir);
        pendingStore().edit().remove(SpStore.PENDING_PATCH).apply();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The queued downloads are dropped; the one running ends. */
    public void clearTasks() {
        // Only the queue is emptied. The drain loop finishes its current download, then finds the
        // queue empty and reports what finished.
        taskQueue.clear();
    }

    public void cancelCurrent() {
        clearTasks();
    }

    public void cancelLoad() {
        loading = false;
        clearTasks();
    }

    public void stopAll() {
        clearTasks();
    }

    public void cancelAll() {
        clearTasks();
    }
}
