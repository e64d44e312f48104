/*
 * Decides at splash time whether a cached splash ad may be shown, picks an ad class from the
 * parsed entity's maxRetries value, and afterwards records the show against a daily limit, sends a
 * tracking event, refreshes the splash cache and reports the operation to the server. Startup
 * results from the ads and from failures all pass through mStartListener, which forwards only the
 * first one to AdCallback.onAppStart. The static helpers wrap ServiceLocator lookups for config,
 * logging, tracking and storage. requestSplashConfig fetches splash config from the server ahead
 * of time and hands the response body to SplashCacheUtil.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager for splash ad display lifecycle and business logic.
 */
public class AdManager {

    public interface StartListener {
        void onStart(int result);
    }

    /**
     * Given to every ad this manager creates except the callback ad, and used by
     * notifyStartFailure; the mHasAppStarted guard means AdCallback.onAppStart fires only for
     * whichever result arrives first.
     */
    public final StartListener mStartListener = new StartListener() {
        @Override
        public void onStart(int result) {
            if (isDebug()) {
                String msg = "AdManager startApp mHasAppStarted:" + mHasAppStarted;
            }
            if (!mHasAppStarted) {
                mHasAppStarted = true;
                mAdCallback.onAppStart(result);
            }
        }
    };

    public Activity mActivity;
    /**
     * Set to true on the first onStart and never reset here, so every later start result is
     * dropped.
     */
    public boolean mHasAppStarted = false;
    public FrameLayout mContainer;
    public AdCallback mAdCallback;
    /**
     * Assigned only in the maxRetries == 2 branch, so stopAd and resumeAd do nothing for the other
     * ad types.
     */
    public SplashImageAd mCurrentAd;
    /**
     * Notified only in the maxRetries == 2 branch, right after that ad is shown.
     */
    public AdDisplayListener mDisplayListener;

    public AdManager(Activity activity, FrameLayout container, AdCallback callback, AdDisplayListener listener) {
        this.mActivity = activity;
        this.mAdCallback = callback;
        this.mContainer = container;
        this.mDisplayListener = listener;
    }

    public static String getConfigValue(String key) {
        return ServiceLocator.getService(AppInfoService.class).getAppInfo().getConfig().getValue(key);
    }

    public static String getAccountId() {
        return ServiceLocator.getService(AppBarController.class).getAccountId();
    }

    /**
     * Detail is appended in parentheses only when non-empty; for example ("load", "x") logs "load
     * (x)" under the "paas.main"/"native" tags.
     */
    public static void logDebug(String msg, String detail) {
        StringBuilder builder = new StringBuilder().append(msg);
        if (!TextUtils.isEmpty(detail)) {
            builder.append("  (").append(detail).append(")");
        }
        ServiceLocator.getService(LogService.class).debug("paas.main", "native", builder.toString());
    }

    public static Context getAppContext() {
        return ServiceLocator.getService(AppInfoService.class).getAppInfo().getContext();
    }

    public static boolean isDebug() {
        return ServiceLocator.getService(AppInfoService.class).getAppInfo().getConfig().isDebug();
    }

    public static String getAppKey() {
        return ServiceLocator.getService(AppInfoService.class).getAppInfo().getConfig().getAppKey();
    }

    public static void trackEvent(String page, String event, JSONObject params) {
        ServiceLocator.getService(LogService.class).trackEvent(page, event, params, null);
    }

    public static boolean isRestricted() {
        return ServiceLocator.getService(AppBarController.class).isRestricted();
    }

    /**
     * A serverHost entry in the save_mult_cp config group wins; the app config's server host is
     * only the default when that entry is absent.
     */
    public static String getServerHost() {
        return ServiceLocator.getService(ConfigCenter.class).get(ConfigKey.save_mult_cp.toString())
                .getString("serverHost", ServiceLocator.getService(AppInfoService.class).getAppInfo()
                        .getConfig().getServerHost());
    }

    public static File getStorageDir() {
        return ServiceLocator.getService(StorageService.class).getDirectory(null);
    }

    /**
     * Boolean.parseBoolean gives false for null or anything other than "true" (case-insensitive),
     * so a missing isDriver setting means non-driver.
     */
    public static boolean isDriver() {
        return Boolean.parseBoolean(getConfigValue("isDriver"));
    }

    public static void sendMessage(String message) {
        ServiceLocator.getService(MessageService.class).send(message);
    }

    /**
     * Goes through mStartListener, so a failure obeys the same once-only rule as a normal start;
     * the code is passed on unchanged.
     */
    public final void notifyStartFailure(int code) {
        mStartListener.onStart(code);
    }

    /**
     * Stop the currently displayed ad.
     */
    public void stopAd() {
        if (mCurrentAd != null) {
            mCurrentAd.stop();
        }
    }

    /**
     * Resume the currently displayed ad.
     */
    public void resumeAd() {
        if (mCurrentAd != null) {
            mCurrentAd.resume();
        }
    }

    /**
     * Main ad display logic: loads the splash data and displays the matching ad type.
     */
    public void showEventAd() {
        // Any exception in the flow below is rethrown as a RuntimeException in debug builds;
        // otherwise it becomes start failure 0, so onAppStart is still reached.
        try {
            UpdateInfo entity = SplashStore.parseSplashInfo(SplashStore.getCachedData());
            DailyShowLimit dailyLimit = dailyLimit();

            // Both the entity must be showable and today's count must be below the threshold;
            // otherwise startup continues with failure code 0.
            if (SplashStore.isShowable(entity) && dailyLimit.canShow()) {
                // These flags are set before the switch, so they stay set even when the default
                // branch reports a failure.
                SplashStore.setAdShowing(true);
                com.valdevia.activity.SplashActivity.setOpenedFlag(true);
                SplashStore.setAdDisplayed(true);
                // maxRetries picks the ad: 1 gives an image ad (single or multi, by item count), 2
                // gives a tracked image ad, 3 gives a callback ad that receives AdCallback
                // directly, and any other value reports failure.
                switch (entity.maxRetries) {
                case 1:
                    // Ads from this branch are not stored, so stopAd and resumeAd cannot reach
                    // them.
                    if (entity.items.size() == 1) {
                        // Single item
                        new SplashImageAd(mActivity, mContainer, entity, mStartListener).show();
                    } else {
                        // Multiple items
                        new SplashMultiImageAd(mActivity, mContainer, entity, mStartListener).show();
                    }
                    break;

                case 2:
                    mCurrentAd = new SplashImageAd(mActivity, mContainer, entity, mStartListener);
                    mCurrentAd.show();
                    mDisplayListener.onAdDisplayed();
                    break;

                case 3:
                    new SplashCallbackAd(mActivity, mContainer, entity, mAdCallback).show();
                    break;

                default:
                    notifyStartFailure(0);
                    break;
                }

                // Report the ad impression
                dailyLimit.recordShow(1);
                // The show was counted just above for every branch, including the failure default.
                // For channel 1 the event carries channelId, for any other channel it carries the
                // timestamp as operationId; businessType is always 11.
                JSONObject params = new JSONObject();
                try {
                    if (entity.channel == 1) {
                        params.put("channelId", entity.channelId);
                    } else {
                        params.put("operationId", entity.timestamp);
                    }
                    params.put("businessType", 11);
                    params.put("channel", entity.channel);
                    params.put("sort", entity.sort);
                } catch (Exception e) {
                    // A JSON failure is only logged; the event below is still sent with whatever
                    // fields were already added.
                    ErrorReporter.log(e);
                }
                // Driver and non-driver builds report the same show under different page and event
                // names.
                if (isDriver()) {
                    trackEvent("dri-eventopenapppage", "eventopenapppage_show", params);
                } else {
                    trackEvent("openapppage", "show_eventopenapppage", params);
                }

                if (entity != null) {
                    List<SplashItem> items = entity.items;
                    // Preloading is skipped when restricted, but the cache update and the server
                    // report still run whenever there are items.
                    if (items != null && items.size() > 0) {
                        if (!isRestricted()) {
                            SplashCacheUtil.preloadResources(entity.items);
                        }
                        SplashCacheUtil.updateCache(entity.items);
                        // The timestamp serves as the operation id, the same value sent as
                        // operationId above for non-channel-1 entries.
                        reportOperationReturn(entity.timestamp);
                    }
                }
            } else {
                notifyStartFailure(0);
            }
        } catch (Exception e) {
            if (isDebug()) {
                throw new RuntimeException(e);
            }
            notifyStartFailure(0);
        }
    }

    /**
     * Report operation data return.
     */
    public final void reportOperationReturn(long operationId) {
        // Without an app key nothing is reported.
        if (TextUtils.isEmpty(getAppKey())) {
            return;
        }
        JSONObject reqObj = new JSONObject();
        try {
            // The request is described as JSON for HttpClient: the url, the method, an aosSign
            // list naming "channel" and "_yy_eid", and a body with operationId and businessType
            // 11.
            reqObj.put("url", getServerHost() + "/api/v1/marketing/driver/operation/dataReturn");
            reqObj.put("method", "post");
            JSONObject secObj = new JSONObject();
            JSONArray signArr = new JSONArray();
            signArr.put("channel");
            signArr.put("_yy_eid");
            secObj.put("sign", signArr);
            reqObj.put("aosSign", secObj);

            JSONObject reasonBody = new JSONObject();
            reasonBody.put("operationId", operationId);
            reasonBody.put("businessType", 11);
            reqObj.put("body", reasonBody);

        } catch (JSONException e) {
            // Silently ignore JSON errors
        }

        // Asynchronous. Only status-200 bodies are parsed; result codes 1 and 1006 are accepted,
        // and any other code is reported to ErrorTracker with the raw body. Non-200 responses and
        // unparsable bodies are ignored.
        ServiceLocator.getService(HttpClient.class).request(reqObj.toString(), response -> {
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject resultObj = new JSONObject(response.getBody());
                    int resCode = resultObj.optInt("code");
                    if (resCode != 1006 && resCode != 1) {
                        ServiceLocator.getService(ErrorTracker.class).report("AD",
                                "reqADResourcesFail", "" + resCode, response.getBody());
                    }
                } catch (JSONException e) {
                    // Silently ignore JSON errors
                }
            }
        });
    }

    /**
     * The splash's daily ad limit, counted under "splash_ad": the "splashAdDailyLimit" setting, no
     * limit without it.
     */
    public static DailyShowLimit dailyLimit() {
        String value = getConfigValue("splashAdDailyLimit");
        // A missing or empty value gives Integer.MAX_VALUE, so the threshold is effectively never
        // reached. A non-numeric value throws NumberFormatException, which in showEventAd lands in
        // the outer catch. For example, "3" makes both maxCount and threshold 3, so a fourth show
        // on the same day is blocked.
        int limit = TextUtils.isEmpty(value) ? Integer.MAX_VALUE : Integer.parseInt(value);
        return new DailyShowLimit(getAppContext(), true, limit, limit, "splash_ad", 0);
    }

    /** The splash-ad feature switch, from the app config ("splashAdFeature"). */
    public static boolean isFeatureEnabled() {
        // Boolean.parseBoolean makes a missing setting false, so the feature is off unless it is
        // configured as "true".
        return Boolean.parseBoolean(getConfigValue("splashAdFeature"));
    }

    /**
     * Fetches the splash-ad config from the ad server and keeps it for the next splash; the images
     * of its items are cached right away unless restricted. Without a server host nothing is asked.
     */
    public static void requestSplashConfig() {
        String host = getServerHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("url", host + "/api/v1/marketing/driver/operation/splash");
            reqObj.put("method", "get");
        } catch (JSONException e) {
            ErrorReporter.log(e);
        }
        // Non-200 responses are ignored. A null result from loadSplashInfo, or a restricted state,
        // skips preloading.
        ServiceLocator.getService(HttpClient.class).request(reqObj.toString(), response -> {
            if (response.getStatusCode() != 200) {
                return;
            }
            UpdateInfo info = SplashCacheUtil.loadSplashInfo(getAppContext(), response.getBody());
            if (info != null && !isRestricted()) {
                SplashCacheUtil.preloadResources(info.items);
            }
        });
    }
}
