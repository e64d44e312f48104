/*
 * Keeps the splash screen cache consistent: image files under the storage directory's splash
 * folder and a JSON index of item id to file path kept in SplashStore. preloadResources downloads
 * missing images on the task executor and records each one through saveSplashPath. updateCache
 * removes files whose names are not current item ids and rewrites the index to keep only current
 * ids. loadSplashInfo parses and stores the raw splash JSON, and clears the stored info when
 * parsing fails.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏缓存文件与索引管理
 **/
public class SplashCacheUtil {

    /**
     * 清理不在闪屏列表中的缓存文件
     */
    public static void cleanupSplashFiles(final List<SplashItem> splashInfos) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        // Files in this folder are named by item id, as written by preloadResources, which is why
        // cleanup compares file names with ids.
        final File splashDir = new File(AdManager.getStorageDir(), "/splash");
        if (!splashDir.exists()) {
            return;
        }

        // Something that is not a directory in the folder's place is deleted, and nothing else is
        // cleaned this time.
        if (!splashDir.isDirectory()) {
            FileUtils.deleteFile(splashDir);
            return;
        }

        // The deletion scan runs as an executor task and reads splashInfos there.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File[] files = splashDir.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }

                // A file survives only if its name equals at least one item id; every other entry
                // in the folder is deleted.
                for (File file : files) {
                    boolean deleteFlag = true;
                    for (SplashItem spInfo : splashInfos) {
                        if (file.getName().equals(spInfo.id)) {
                            deleteFlag = false;
                        }
                    }
                    if (deleteFlag) {
                        FileUtils.deleteFile(file);
                    }
                }
            }
        });
    }

    public static List<String> getCachedFilePaths() {
        List<SplashPath> mSplashPaths = SplashStore.getSplashPaths();
        // Returns null when the index is empty, but an empty list when the index has entries and
        // none of their files exist, so callers must handle both.
        if (mSplashPaths.isEmpty()) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (SplashPath entity : mSplashPaths) {
            File file = new File(entity.path);
            if (file.exists()) {
                paths.add(entity.path);
            }
        }
        return paths;
    }

    /**
     * 只保留列表中仍存在的闪屏缓存索引
     *
     * @param infos 闪屏数据
     */
    public static void saveSplashIndex(List<SplashItem> infos) {
        if (infos == null) {
            return;
        }
        List<SplashPath> mSplashPaths = SplashStore.getSplashPaths();
        // If the index holds the same id twice, the later path wins in this map.
        Map<String, String> paths = new HashMap<String, String>();
        for (SplashPath entity : mSplashPaths) {
            paths.put(entity.id, entity.path);
        }

        JSONArray jsonSplashCache = new JSONArray();

        // The new index follows the order of infos and drops unknown ids. For example, an index of
        // a, b, c with infos c, a, d is saved as c, a. An item that fails is logged and skipped.
        for (SplashItem splashInfo : infos) {
            try {
                if (paths.containsKey((splashInfo.id))) {
                    JSONObject object = new JSONObject();
                    object.put("id", splashInfo.id);
                    object.put("file_path", paths.get(splashInfo.id));
                    jsonSplashCache.put(object);
                }
            } catch (Exception e) {
                ErrorReporter.log(e);
            }
        }

        SplashStore.saveSplashPaths(jsonSplashCache.toString());
    }

    public static void saveSplashPath(String id, String path) {
        SplashPath entity = new SplashPath();
        entity.id = id;
        entity.path = path;
        List<SplashPath> mSplashPaths = SplashStore.getSplashPaths();
        int infoSize = mSplashPaths.size();
        // With the feature off, an existing id gets the new path; otherwise a new id is appended.
        if (!AdManager.isFeatureEnabled()) {
            boolean addFlag = true;
            for (SplashPath splashPath : mSplashPaths) {
                if (splashPath.id.equals(entity.id)) {
                    splashPath.path = entity.path;
                    addFlag = false;
                }
            }
            if (addFlag) {
                mSplashPaths.add(entity);
            }
        } else {
            if (mSplashPaths.size() > 0) {
                boolean known = false;
                for (int i = 0; i < infoSize; i++) {
                    SplashPath pathTemp = mSplashPaths.get(i);
                    if (TextUtils.equals(entity.id, pathTemp.id)) {
                        known = true;
                    }
                }
                if (!known) {
                    mSplashPaths.add(entity);
                }
            } else {
                mSplashPaths.add(entity);
            }
        }

        // The whole index is rewritten from the updated list after every call.
        JSONArray jsonSplashCache = new JSONArray();
        for (SplashPath splashPath : mSplashPaths) {
            jsonSplashCache.put(splashPath.toJson());
        }
        SplashStore.saveSplashPaths(jsonSplashCache.toString());
    }

    public static UpdateInfo loadSplashInfo(Context context, String json) {
        if (context == null || TextUtils.isEmpty(json)) {
            return null;
        }

        UpdateInfo splashInfo = SplashStore.parseSplashInfo(json);
        // Both an unparsable JSON string and a result without items clear the stored splash info,
        // so stale data is not kept.
        if (splashInfo == null) {
            SplashStore.clearSplashInfo();
            return null;
        }
        if (splashInfo.items == null) {
            SplashStore.clearSplashInfo();
            return null;
        }

        // The raw JSON is stored as given, not re-serialized from the parsed object.
        SplashStore.saveSplashInfo(json);
        return splashInfo;
    }

    /**
     * Downloads the images of the items not cached yet into the splash directory, one file per item
     * id, and adds each to the index. Without storage nothing is fetched.
     */
    public static void preloadResources(final List<SplashItem> items) {
        final File storage = AdManager.getStorageDir();
        if (storage == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File splashDir = new File(storage, "/splash");
                List<String> cached = getCachedFilePaths();
                for (SplashItem item : items) {
                    File file = new File(splashDir, item.id);
                    // Items with no image URL are skipped. So are items whose target path is
                    // already in the index and whose file exists, since getCachedFilePaths only
                    // returns existing files.
                    if (TextUtils.isEmpty(item.imageUrl) || (cached != null && cached.contains(file.getPath()))) {
                        continue;
                    }
                    try {
                        // The request is described as a JSON object and sent through the
                        // HttpClient found via ServiceLocator.
                        JSONObject request = new JSONObject().put("url", item.imageUrl).put("method", "get");
                        HttpResponse response = ServiceLocator.getService(HttpClient.class)
                                .execute(request.toString());
                        // Any status other than 200 skips the item without writing a file or an
                        // index entry.
                        if (response.getStatusCode() != 200) {
                            continue;
                        }
                        splashDir.mkdirs();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(response.getData());
                        }
                        // The index is updated only after the file has been written completely.
                        saveSplashPath(item.id, file.getPath());
                    } catch (Exception e) {
                        // A failure on one item is logged and the loop moves on to the next.
                        ErrorReporter.log(e);
                    }
                }
            }
        });
    }

    /** Drops the cached files and index entries of splash items no longer in the list. */
    public static void updateCache(List<SplashItem> items) {
        // File deletion is queued on the executor, while the index is rewritten at once on the
        // calling thread.
        cleanupSplashFiles(items);
        saveSplashIndex(items);
    }
}
