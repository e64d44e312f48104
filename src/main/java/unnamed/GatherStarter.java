package unnamed;

import android.content.Context;
import android.os.Looper;

import com.amap.location.support.handler.AmapLooper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts gathering at the app's start when the app's settings ("app_env") hold the entry
 * "gather_config": a run's {@link GatherConfig} as JSON, by its field names, with "collectConfigs"
 * the collector types. The manager is released once the collect limit is reached.
 */
public class GatherStarter implements GatherListener {
    /** The settings entry that holds the gathering config. */
    static final String SETTING = "gather_config";
    private GatherManager manager;

    public void start(Context context) {
        String json = context.getSharedPreferences("app_env", Context.MODE_PRIVATE).getString(SETTING, null);
        if (json == null) {
            return;
        }
        try {
            JSONObject config = new JSONObject(json);
            GatherConfig.collectLimit = config.optInt("collectLimit");
            GatherConfig.collectIntervalMs = config.optLong("collectIntervalMs");
            GatherConfig.minDistance = (float) config.optDouble("minDistance", 0);
            GatherConfig.maxSpeed = (float) config.optDouble("maxSpeed", 0);
            GatherConfig.minSpeed = (float) config.optDouble("minSpeed", 0);
            GatherConfig.minIntervalMs = config.optLong("minIntervalMs");
            GatherConfig.uploadConfig = config.optString("uploadConfig", null);
            GatherConfig.source = config.optString("source");
            GatherConfig.blockType = config.optInt("blockType");
            JSONArray types = config.optJSONArray("collectConfigs");
            GatherConfig.collectConfigs.clear();
            for (int i = 0; types != null && i < types.length(); i++) {
                GatherConfig.collectConfigs.add(new CollectConfig(types.getInt(i)));
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return;
        }
        manager = new GatherManager(new AmapLooper(Looper.getMainLooper()), this);
        manager.start();
    }

    @Override
    public void onGatherFinished() {
        manager.reset();
        manager = null;
    }
}
