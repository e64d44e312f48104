/*
 * Reads and writes the splash ad's saved state in the "splash_cache" local store. The raw config
 * string is saved, read and cleared exactly as given. parseSplashInfo turns that string into an
 * UpdateInfo, and isShowable decides whether it has anything to display. The cached-file index is
 * kept as a JSON array and rebuilt into SplashPath objects.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash-ad data kept between starts (the "splash_cache" store): the config from the ad server
 * and the index of cached files. A config is {"type", "operationId", "channel", "channelId", "sort",
 * "items": [{"id", "image"}]}; its display type goes to maxRetries, where the splash reads it.
 */
public class SplashStore {
    private static volatile boolean adShowing;
    private static volatile boolean adDisplayed;

    /**
     * Looks the store up through ServiceLocator on every call; StorageModule registers the
     * ConfigCenter used here.
     */
    private static LocalStore store() {
        return ((ConfigCenter) ServiceLocator.getService(ConfigCenter.class)).get("splash_cache");
    }

    public static List<SplashPath> getSplashPaths() {
        List<SplashPath> paths = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. A malformed array or a
            // non-object element stops parsing, logs the error and returns the entries read so
            // far.
            JSONArray array = new JSONArray(store().getString("splash_paths", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SplashPath path = new SplashPath();
                path.id = object.optString("id");
                path.path = object.optString("file_path");
                paths.add(path);
            }
        } catch (JSONException e) {
            ErrorReporter.log(e);
        }
        return paths;
    }

    public static void saveSplashPaths(String json) {
        // Stores the string unchecked; getSplashPaths expects an array of objects shaped like
        // SplashPath.toJson output.
        store().putString("splash_paths", json);
    }

    public static String getCachedData() {
        // Returns an empty string when nothing is saved, which parseSplashInfo turns into null.
        return store().getString("splash_info", "");
    }

    public static void saveSplashInfo(String json) {
        store().putString("splash_info", json);
    }

    public static void clearSplashInfo() {
        store().remove("splash_info");
    }

    /** Null for empty or unparseable JSON; items stay null when the config has none. */
    public static UpdateInfo parseSplashInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UpdateInfo info = new UpdateInfo();
            // Example: {"type":2,"items":[{"id":"a","image":"u"}]} gives maxRetries 2 and one
            // item. A non-object entry in items makes the whole parse return null.
            info.maxRetries = object.optInt("type");
            info.timestamp = object.optLong("operationId");
            info.channel = object.optInt("channel");
            info.channelId = object.opt("channelId");
            info.sort = object.opt("sort");
            JSONArray items = object.optJSONArray("items");
            if (items != null) {
                info.items = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    SplashItem item = new SplashItem();
                    item.id = items.getJSONObject(i).optString("id");
                    item.imageUrl = items.getJSONObject(i).optString("image");
                    info.items.add(item);
                }
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** A config can be shown when it has items. */
    public static boolean isShowable(UpdateInfo info) {
        return info != null && info.items != null && !info.items.isEmpty();
    }

    public static void setAdShowing(boolean showing) {
        adShowing = showing;
    }

    public static void setAdDisplayed(boolean displayed) {
        adDisplayed = displayed;
    }
}
