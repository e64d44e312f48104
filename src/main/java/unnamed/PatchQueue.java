package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the patches of a rollback (a bundle going back to its base needs none) and hands them,
 * all or nothing, to {@link AjxUpdateManager} on the main thread; the downloaded ones wait there to be
 * appended to the running engine like an update's.
 */
public class PatchQueue {
    private static final PatchQueue INSTANCE = new PatchQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ajx-patch-queue");
        thread.setDaemon(true);
        return thread;
    });

    public static PatchQueue getInstance() {
        return INSTANCE;
    }

    public void enqueue(List<PatchInfo> patches) {
        executor.execute(() -> {
            for (PatchInfo patch : patches) {
                if (!patch.skipApply && !BundleStore.download(patch)) {
                    return;
                }
                if (!patch.skipApply) {
                    patch.applyPatch();
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                AjxUpdateManager manager = AjxUpdateManager.getInstance();
                for (PatchInfo patch : patches) {
                    if (!patch.skipApply) {
                        manager.getPatchedBundles().add(patch.bundleName);
                        manager.getPatchQueues().add(new ArrayList<>(Collections.singletonList(patch)));
                    }
                }
                if (AppEnvironment.INSTANCE.isOneApp()) {
                    manager.applyOneAppRollbackPatches(patches);
                } else {
                    manager.applyRollbackPatches(patches);
                }
            });
        });
    }
}
