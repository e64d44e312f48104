/*
 * Keeps an ordered list of lookup servers, asks them one after another for domain rules, saves the
 * answer in a local key-value store, and answers host and path-domain lookups from the saved JSON.
 * updateSchedule reads the cloud switch, calls fetchDomainRules once the interval has passed, and
 * keeps a periodic refresh task running. fetchDomainRules chains one requestDomainRule call per
 * server. A successful reply goes through saveLookupResult, which persists it, rebuilds the server
 * list with parseLookupList and passes the raw text to socketCallback. setHost must come before
 * any call that reads host, and ipList is read and rebuilt under lock.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.autonavi.utils.device.NetworkUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainLookupManager {
    /**
     * Periodic task created by scheduleRefresh; null only before the first schedule or after
     * cancelRefreshTask.
     */
    public Disposable refreshTask = null;

    /**
     * Subscription to the current chain of server requests; a success on any server disposes it,
     * and each new fetch disposes the previous one.
     */
    public Disposable lookupTask = null;
    /**
     * Milliseconds; 0 means unset, and the first updateSchedule call sets it to now, so that call
     * never fetches right away.
     */
    public long lastRefreshTime = 0;
    /**
     * Dereferenced without a null check by parseLookupList, recordStatusCode and
     * replaceDomainWithLookup.
     */
    public AppContext host;
    public List<String> ipList = new ArrayList<>();
    public SocketCallback socketCallback;
    public final Object lock = new Object();
    /**
     * Filled from the "ip"/"host" entries by parseLookupList, which never clears it, so entries
     * for servers that have been dropped stay here; getMappedHost hides them.
     */
    public Map<String, String> ipHostMap = new ArrayMap<>();

    /**
     * Sent as the "200" entry of the request summary and set back to 0 by resetSummary after a
     * successful lookup.
     */
    public AtomicInteger requestCount = new AtomicInteger();

    /**
     * Refresh period in seconds that the running task was last scheduled with; it starts at 0, so
     * the first enabled updateSchedule call always reschedules.
     */
    public long rollbackInterval;


    /**
     * Static and created lazily by getLocalStore, so every instance shares it.
     */
    public static LocalStore localStore;

    /**
     * Holder class: INSTANCE is built when getInstance first touches this class.
     */
    public static class InstanceHolder {
        public static final DomainLookupManager INSTANCE = new DomainLookupManager();

        public static DomainLookupManager get() {
            return INSTANCE;
        }
    }


    public static DomainLookupManager getInstance() {
        return InstanceHolder.get();
    }

    public void setHost(AppContext host) {
        this.host = host;

    }

    public final void fetchDomainRules() {
        // An empty list is rebuilt from the saved lists. parseLookupList always appends the three
        // config hosts, so the list is never empty afterwards.
        if (ipList.isEmpty()) {
            parseLookupList(getLocalStore().getString("localLookUp", ""),
                    getLocalStore().getString("localLookIp", ""));
        }
        List<Observable<String>> result = new ArrayList<>();
        // Each Observable captures its own ip here, so a rebuild of ipList during the run does not
        // change which servers this run tries.
        synchronized(lock) {
            for (String ip : ipList) {
                // A failed server only completes its emitter. Success on any server disposes the
                // current lookupTask instead.
                result.add(Observable.create(emitter -> requestDomainRule(ip, new LookupCallback() {
                    @Override
                    public void onSuccess() {
                        if (lookupTask != null) {
                            lookupTask.dispose();
                        }
                    }

                    @Override
                    public void onFailure() {
                        emitter.onComplete();
                    }
                })));
            }
        }


        // Cancels an earlier run so that it won't move on to more servers once this chain starts.
        if (lookupTask != null) {
            lookupTask.dispose();
        }
        // concat subscribes to the next server only after the previous one completes, so servers
        // are tried one at a time in ipList order on the io scheduler; no items are ever emitted,
        // which is why onNext does nothing.
        lookupTask = Observable.concat(result)
                .subscribeOn(Schedulers.io())
                .subscribe(item -> {
                            // nothing
                        },
                        error -> ErrorReporter.log(error));

    }

    /**
     * Builds a JSON envelope describing a signed POST and hands it to HttpClient. The body carries
     * adcode, the summary start time ts (now if never saved), and the stored per-status counts
     * plus requestCount as "200". For example, a stored {"404":3} with requestCount 7 is sent as
     * {"404":3,"200":7}.
     */
    public void requestDomainRule(String server, LookupCallback callback) {
        String url = server + "/api/v1/wukong/lookup/domain/getApiServiceDomainRule";
        String adcode = ServiceLocator.get(AdcodeProvider.class).getAdcode();
        JSONObject request = new JSONObject();
        try {
            request.put("url", url);
            request.put("method", "post");
            JSONObject sign = new JSONObject();
            JSONArray signList = new JSONArray();
            signList.put("_yy_eid");
            signList.put("_yy_ts");
            sign.put("sign", signList);
            request.put("aosSign", sign);
            JSONObject body = new JSONObject();
            body.put("adcode", TextUtils.isEmpty(adcode) ? "" : adcode);
            body.put("ts", getLocalStore().getLong("requestSummaryTime", System.currentTimeMillis()));
            String requestSummary = getLocalStore().getString("requestSummary", "");
            // A corrupt stored summary is only logged; the request still goes out without
            // requestSummary.
            try {
                JSONObject jsonObject = TextUtils.isEmpty(requestSummary) ? new JSONObject() : new JSONObject(requestSummary);
                jsonObject.put("200", requestCount.get());
                body.put("requestSummary", jsonObject);
            } catch (JSONException e) {
                ErrorReporter.log(e);
            }
            request.put("body", body);
        } catch (JSONException e) {
            // Ignore
        }
        // Only HTTP 200 with code 1 counts as success, and onSuccess runs before the result is
        // saved. Any other code, status or thrown error calls onFailure, which moves the chain on
        // to the next server. Code 1006 fails without a tracking event.
        ServiceLocator.get(HttpClient.class).post(request.toString(), new ResultCallback() {
            @Override
            public void onResponse(@NonNull HttpResponse response) {
                try {
                    if (response.getStatusCode() == 200) {
                        JSONObject result = new JSONObject(response.getBody());
                        int code = result.optInt("code");
                        String data = result.optString("data");
                        if (code == 1) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            saveLookupResult(data);
                            resetSummary();
                            ServiceLocator.get(ImLogService.class)
                                    .trackEvent("multiCloudUpdateSucc", "multiCloudReqSucc", "0", "");
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            if (code != 1006) {
                                ServiceLocator.get(ImLogService.class)
                                        .trackEvent("multiCloudUpdateFail", "multiCloudReqFail", "" + code, data);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Throwable error) {
                    ErrorReporter.log(error);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Returns the CloudConfig defaults (switch 1, interval 60 s, rollback 600 s) when the config,
     * COMMON or multiCloudsSW570 is missing. If a parse error happens after some fields are set,
     * it returns those fields as they stand.
     */
    public static CloudConfig loadCloudConfig() {
        CloudConfig config = new CloudConfig();

        try {
            String config570 = ServiceLocator.get(CloudConfigStore.class).getString("ajx_cloud_nativeCloud", "");
            if (TextUtils.isEmpty(config570)) {
                return config;
            }
            JSONObject object = new JSONObject(config570);
            if (!object.has("COMMON")) {
                return config;
            }
            JSONObject common = object.optJSONObject("COMMON");
            if (common == null || !common.has("multiCloudsSW570")) {
                return config;
            }
            config.multiCloudSwitch = common.optInt("multiCloudsSW570", 0);
            config.multiCloudInterval = common.optInt("multiCloudsInterval570", 60);
            config.multiCloudRollback = common.optInt("multiCloudsRollback570", 600);
        } catch (Exception error) {
            ErrorReporter.log(error);
        }
        return config;
    }


    /**
     * The saved server JSON is an object keyed by key. This returns its "host", which is "" when
     * the entry has no host, or null when there is no entry, no key or the JSON is invalid.
     */
    public String getHostByKey(String key) {
        String localServer = getLocalServer();
        if (!TextUtils.isEmpty(localServer) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject rootObject = new JSONObject(localServer);
                JSONObject infoObject = rootObject.optJSONObject(key);
                if (infoObject != null && infoObject != JSONObject.NULL) {
                    String currentHost = infoObject.optString("host");
                    return currentHost;
                }
            } catch (JSONException e) { // Ignore
            }
        }
        return null;
    }

    public String replaceDomainWithLookup(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.contains("maindomain.example")) {
            return url;
        }
        String rootDomain = resolveRootDomain(host.getConfig());
        if (TextUtils.isEmpty(rootDomain)) {
            return url;
        }
        return url.replace("maindomain.example", rootDomain);
    }

    public void incrementRequestCount() {
        requestCount.incrementAndGet();
    }

    /**
     * Looks up key in the saved server JSON, then matches path against its pathMap; if nothing
     * matches it returns defaultDomain. A matched key whose value is empty or the text "null"
     * returns null rather than the default.
     */
    public String getPathDomain(String key, String path) {
        String localServer = getLocalServer();
        if (TextUtils.isEmpty(localServer) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JSONObject rootObject = new JSONObject(localServer);
            JSONObject infoObject = rootObject.optJSONObject(key);
            if (infoObject == null || infoObject == JSONObject.NULL) {
                return null;
            }
            JSONObject pathMap = infoObject.optJSONObject("pathMap");
            String defaultDomain = infoObject.optString("defaultDomain");
            if (pathMap != null && pathMap != JSONObject.NULL) {
                ArrayList<String> sortedKeys = new ArrayList<>();
                Iterator<String> iterator = pathMap.keys();
                while (iterator.hasNext()) {
                    sortedKeys.add(iterator.next());
                }
                // Longest keys first, so the most specific match wins
                Collections.sort(sortedKeys, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // Equal lengths keep the pathMap iteration order, since Collections.sort
                        // is stable.
                        return o2.length() - o1.length();
                    }
                });
                for (String originalKey : sortedKeys) {
                    if (originalKey.contains("*")) {
                        String patternKey = originalKey.replace("*", "").trim();
                        if (path.contains(patternKey)) {
                            String domain = pathMap.optString(originalKey);
                            if ("null".equals(domain) || TextUtils.isEmpty(domain)) {
                                return null;
                            }
                            return domain;
                        }
                    } else {
                        if (path.equals(originalKey)) {
                            String domain = pathMap.optString(originalKey);
                            if ("null".equals(domain) || TextUtils.isEmpty(domain)) {
                                return null;
                            }
                            return domain;
                        }
                    }
                }
            }
            if ("null".equals(defaultDomain) || TextUtils.isEmpty(defaultDomain)) {
                return null;
            }
            return defaultDomain;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Keeps the last two labels of the URL host: "a.b.example.com" gives "example.com", and a
     * single-label host gives "".
     */
    public static String extractRootDomain(RequestInfo requestInfo) {
        String url = requestInfo.getUrl();
        String host = Uri.parse(url).getHost();
        String[] parts = host.split("\\.");
        String rootDomain = "";
        int length = parts.length;
        if (length >= 2) {
            rootDomain = parts[length - 2] + "." + parts[length - 1];
        }
        return rootDomain;
    }

    /**
     * Returns true when serverHostSwitchOrigin is 0 or absent, and also when the depend config is
     * empty or invalid, because the parse error leaves the status at 0.
     */
    public final boolean isHostSwitchEnabled() {
        int switchStatus = 0;
        try {
            String depend = ServiceLocator.get(CloudConfigStore.class).getString("ajx_cloud_nativeDepend", "");
            JSONObject object = new JSONObject(depend);
            String config = object.optString("serverHostSwithConfig");
            if (!TextUtils.isEmpty(config)) {
                JSONObject configObject = new JSONObject(config);
                switchStatus = configObject.optInt("serverHostSwitchOrigin", 0);
            }
        } catch (Exception error) {
            switchStatus = 0;
        }
        return switchStatus == 0;
    }

    @Nullable
    public final String resolveRootDomain(RequestInfo requestInfo) {
        // Both gates return "", which replaceDomainWithLookup treats as leaving the URL unchanged.
        if (!requestInfo.isEnabled()) {
            return "";
        }
        if (!isHostSwitchEnabled()) {
            return "";
        }
        return extractRootDomain(requestInfo);
    }

    /**
     * The raw result is always stored under localSocket. An empty or "null" result clears the
     * other three keys to "", so the rebuilt ipList then holds only the three config hosts.
     */
    public final void saveLookupResult(String result) {
        LookupResult cache = !"null".equals(result) && !TextUtils.isEmpty(result)
                ? LookupResult.parse(result)
                : null;
        String localServer = cache != null ? cache.server : "";
        String localLookUp = cache != null ? cache.lookup : "";
        String localLookIp = cache != null ? cache.ip : "";
        getLocalStore().putString("localServer", localServer);
        getLocalStore().putString("localSocket", result);
        getLocalStore().putString("localLookUp", localLookUp);
        getLocalStore().putString("localLookIp", localLookIp);
        parseLookupList(localLookUp, localLookIp);

        if (socketCallback != null) {
            socketCallback.callback(result);
        }
    }

    /**
     * Defaults: the switch is on, and both the interval and the rollback are in seconds.
     */
    public static class CloudConfig {
        public int multiCloudSwitch = 1;
        public int multiCloudInterval = 60;
        public int multiCloudRollback = 600;
    }


    public interface LookupCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Example: with a rollback of 30 and rollbackInterval 0, the gap is 60, so the task is
     * rescheduled every 60 s and rollbackInterval becomes 60. A later call with the same config
     * has gap 0 and only schedules if no task exists.
     */
    public void updateSchedule() {
        CloudConfig config = loadCloudConfig();
        if (lastRefreshTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }
        if (config.multiCloudSwitch == 1) {
            long interval = config.multiCloudInterval * 1000L;
            long rollBackTime = config.multiCloudRollback;
            // The gap uses the rollback clamped to at least 60 s, the same value that is scheduled
            // below, so a stored 60 matches a configured 30.
            long rollBackTimeGap = Math.max(rollBackTime, 60) - rollbackInterval;
            long elapsed = System.currentTimeMillis() - lastRefreshTime;
            if (rollBackTime < 60) {
                rollBackTime = 60;
            }

            if (elapsed > interval) {
                lastRefreshTime = System.currentTimeMillis();
                fetchDomainRules();
            }
            if (rollBackTimeGap == 0) {
                if (refreshTask == null) {
                    scheduleRefresh(rollBackTime);
                }
            } else {
               cancelRefreshTask();

                rollbackInterval = rollBackTime;
                scheduleRefresh(rollBackTime);
            }
        } else {
            // Switching off also wipes the whole store, including saved servers and the summary,
            // while rollbackInterval keeps its old value.
            cancelRefreshTask();
            getLocalStore().clear();
        }
    }

    /**
     * Any previous refreshTask is disposed before it is replaced, so only the newest one is kept in
     * the field.
     */
    public final void scheduleRefresh(long seconds) {
        if (refreshTask != null) {
            refreshTask.dispose();
        }
        // The first run comes after 1 second, then one every `seconds`, on the computation
        // scheduler; each run starts its own io-scheduled chain.
        refreshTask = Schedulers.computation()
                .schedulePeriodicallyDirect(() -> fetchDomainRules(), 1L, seconds, TimeUnit.SECONDS);
    }


    public final void cancelRefreshTask() {
        if (refreshTask != null) {
            refreshTask.dispose();
            refreshTask = null;
        }
    }

    /**
     * Called after a successful lookup, so the next request's ts marks the start of a new counting
     * window.
     */
    public final void resetSummary() {
        getLocalStore().putLong("requestSummaryTime", System.currentTimeMillis());
        getLocalStore().putString("requestSummary", "");
        requestCount.set(0);
    }

    /**
     * Does nothing when offline. Otherwise it bumps the stored count for the code, for example
     * {"500":2} becomes {"500":3}. A stored "200" entry is overwritten by requestCount when the
     * next request is built.
     */
    public void recordStatusCode(int code) {
        if (!NetworkUtil.isNetworkConnected(host.getContext())) {
            return;
        }
        String storedSummary = getLocalStore().getString("requestSummary", "");
        try {
            JSONObject requestSummary = TextUtils.isEmpty(storedSummary) ? new JSONObject() : new JSONObject(storedSummary);
            int count = requestSummary.optInt(code + "");
            requestSummary.put(code + "", count + 1);
            getLocalStore().putString("requestSummary", requestSummary.toString());
        } catch (JSONException e) {
            ErrorReporter.log(e);
        }

    }

    public final LocalStore getLocalStore() {
        if (localStore == null) {
            LocalStoreFactory factory = ServiceLocator.get(LocalStoreFactory.class);
            localStore = factory.get(ConfigKey.LOCAL_HOST.toString());
        }
        return localStore;
    }

    public String getLocalServer() {
        return getLocalStore().getString("localServer", "");
    }

    public void setSocketCallback(SocketCallback callback) {
       socketCallback = callback;
    }

    /**
     * Order matters because fetchDomainRules tries servers in list order: entries from the ip list
     * come first, then plain lookup entries, then the three config hosts as last fallbacks. A
     * malformed array is logged, and entries read before the error are kept.
     */
    public final void parseLookupList(String hostListStr, String hostListStrIp) {
        synchronized(lock) {
            ipList.clear();
            if (!TextUtils.isEmpty(hostListStrIp)) {
                try {
                    JSONArray jsonArray = new JSONArray(hostListStrIp);
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject ipObject = jsonArray.getJSONObject(i);
                        String ip = ipObject.getString("ip");
                        String host = ipObject.getString("host");
                        ipList.add(ip);
                        ipHostMap.put(ip, host);
                    }
                } catch (JSONException e) {
                    ErrorReporter.log(e);
                }
            }
    
            if (!TextUtils.isEmpty(hostListStr)) {
                try {
                    JSONArray jsonArray = new JSONArray(hostListStr);
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        String ip = jsonArray.getString(i);
                        ipList.add(ip);
                    }
                } catch (JSONException e) {
                    ErrorReporter.log(e);
                }
            }


            ipList.add(host.getConfig().getString("lookupHost"));
            ipList.add(host.getConfig().getString("backupMultiCloud1"));
            ipList.add(host.getConfig().getString("backupMultiCloud2"));
        }
    }


    /**
     * Returns a host only for an ip that is still in the current list, so leftover ipHostMap
     * entries from earlier lists give null.
     */
    public String getMappedHost(String ip) {
        if (ipList.contains(ip)) {
            return ipHostMap.get(ip);
        }
        return null;
    }
}
