/*
 * Collects monitoring errors, keeps each one in a key-value LocalStore, and uploads them in
 * batches of at most 20. start must run before reportError, because addErrorData uses the list and
 * store that initialize creates. Loading, adding and upload results all run as tasks on one
 * scheduler worker. A new error is dropped if one with the same metric name and type arrived
 * within 5 s; otherwise it is saved, and the upload rule is then checked. A batch goes out when 20
 * errors are queued or the queue spans more than two minutes. On success it is removed from memory
 * and store; on failure it stays queued.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.valdevia.monitor.collect.core.bean.MonitorErrorData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorErrorReporter {
    public MonitorUploader uploader;
    public LocalStore localStore;
    public List<MonitorErrorData> errorList; // 按时间从早到晚排序
    public String orderId;

    private static final int maxSaveErrorSize = 20;
    /**
     * 120000 ms: a queue whose oldest and newest errors differ by more than this is uploaded even
     * if it is small.
     */
    private static final int MAX_TIMESPAN_MS = 2 * 60 * 1000;
    /**
     * Within 5000 ms, a new error with the same metric name and type as a queued one is dropped.
     */
    private static final int DEDUPE_INTERVAL_MS = 5 * 1000;

    /**
     * Set while a batch is in flight so uploadIfNeeded starts no second one; cleared on both
     * success and failure.
     */
    public boolean uploading = false;

    public AppContext appContext;

    public final Scheduler.Worker executor = SchedulerProvider.getInstance().worker();

    private void initialize(AppContext appContext) {
        this.appContext = appContext;
        uploader = new MonitorUploader(appContext);
        localStore = ServiceLocator.getService(LocalStoreFactory.class).get(StoreKey.monitor_collect_data.toString());
        errorList = new ArrayList<>();

        // Each stored value is the JSON of one record; the keys are not kept, because buildKey can
        // rebuild them from the record.
        for (Object value : localStore.getAll().values()) {
            String dataStr = (String) value;
            MonitorErrorData errorData = JsonHelper.fromJson(dataStr, MonitorErrorData.class);
            errorList.add(errorData);
        }

        // Sorting restores the oldest-first order that shouldUpload and isDuplicate read, whatever
        // order getAll returns.
        Collections.sort(errorList, (error1, error2) -> Long.compare(error1.getErrorTs(), error2.getErrorTs()));
    }

    private void addErrorData(String metricName, String errorType, String errorCode, String errorInfo, String product, String appCode, String trace) {
        MonitorErrorData errorData = new MonitorErrorData();
        errorData.setErrorCode(errorCode);
        errorData.setErrorType(errorType);
        errorData.setMetricName(metricName);
        errorData.setErrorInfo(errorInfo);
        errorData.setErrorTs(System.currentTimeMillis());
        errorData.setProduct(product);
        errorData.setAppCode(appCode);
        errorData.setOrderId(orderId);
        ActivityStackService activityStackService = ServiceLocator.getService(ActivityStackService.class);
        BasePage currentPage = activityStackService.getCurrentPage();
        // trimUrl cuts the current page's URL down to its path; no page, or a page with no URL,
        // gives an empty string.
        String pageUrl = currentPage != null && currentPage.getUrl() != null ? trimUrl(currentPage.getUrl()) : "";
        errorData.setPageUrl(pageUrl);
        errorData.setTrace(trace);

        // A duplicate is not saved, but the upload check still runs.
        if (!isDuplicate(errorData)) {
            saveError(errorData);
        }

        uploadIfNeeded();
    }

    public final void uploadIfNeeded() {
        if (shouldUpload() && !uploading) {
            // Copies up to the 20 oldest records, so the batch stays fixed while errorList
            // changes; with 25 queued, indices 0 to 19 go out.
            uploadBatch(new ArrayList<>(errorList.subList(0, Math.min(errorList.size(), maxSaveErrorSize))));
        }
    }

    public final boolean shouldUpload() {
        int errorSize = errorList.size();
        if (errorSize >= maxSaveErrorSize) {
            return true;
        }

        // With fewer than 2 records there is no time span to measure.
        if (errorSize < 2) {
            return false;
        }

        MonitorErrorData newestError = errorList.get(errorSize - 1);
        MonitorErrorData oldestError = errorList.get(0);
        // Newest minus oldest; e.g. timestamps 1000 and 122000 give 121000 ms, which is over
        // 120000, so the queue uploads.
        long timeSpanMs = newestError.getErrorTs() - oldestError.getErrorTs();
        if (timeSpanMs > MAX_TIMESPAN_MS) {
            return true;
        }

        return false;
    }

    public final void saveError(MonitorErrorData errorData) {
        errorList.add(errorData);
        StringBuilder keyBuilder = new StringBuilder();
        // The key has the form metric_type_code_timestamp, the same form buildKey produces for
        // removal, so records with equal fields and timestamp share one store entry.
        keyBuilder.append(errorData.getMetricName()).append("_").append(errorData.getErrorType()).append("_").append(errorData.getErrorCode()).append("_")
                .append(errorData.getErrorTs());
        localStore.putString(keyBuilder.toString(), JsonHelper.toJson(errorData));
    }

    public final void uploadBatch(List<MonitorErrorData> errorList) {
        uploading = true;
        String cbt = appContext.getConfig().getString("cbt");
        // A cbt value of "0" is sent as "1"; any other value, null included, passes through
        // unchanged.
        if ("0".equals(cbt)) {
            cbt = "1";
        }

        uploader.upload(cbt, errorList, (code, responseString, success) ->
                onUploadCallback(errorList, code, responseString, success));
    }

    private void onUploadCallback(List<MonitorErrorData> errorList, int statusCode, String responseString, boolean success) {
        scheduleUploadResult(errorList, statusCode, responseString, success);
    }

    public final void scheduleUploadResult(List<MonitorErrorData> errorList, int statusCode, String responseString, boolean success) {
        // Hands the result to the same worker that adds errors, so changes to the list and store
        // run there.
        executor.execute(() -> onUploadResult(statusCode, success, responseString, errorList));
    }

    private void onUploadResult(int statusCode, boolean success, String responseString, List<MonitorErrorData> uploadedSendErrors) {
        // Success needs HTTP 200, the uploader's success flag and a JSON body whose code is 1; a
        // body that cannot be parsed counts as failure.
        boolean result = statusCode == 200 && success;
        if (result) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                int code = jsonObject.optInt("code");
                result = code == 1;
            } catch (JSONException e) {
                result = false;
            }
        }

        if (result) {
            removeUploaded(uploadedSendErrors);
            uploading = false;
            // Rechecks at once, so a backlog of 40 goes out as two back-to-back batches of 20.
            uploadIfNeeded();
        } else {
            // The failed batch stays queued and is sent again only when a later call to
            // uploadIfNeeded fires.
            uploading = false;
        }
    }

    public final void removeUploaded(List<MonitorErrorData> uploadedSendErrors) {
        if (uploadedSendErrors != null && !uploadedSendErrors.isEmpty()) {
            for (MonitorErrorData errorData : uploadedSendErrors) {
                localStore.remove(buildKey(errorData));
            }

            // The batch holds the same objects that were taken from errorList, so they are found
            // and removed here.
            errorList.removeAll(uploadedSendErrors);
        }
    }

    public final boolean isDuplicate(MonitorErrorData errorData) {
        // Error code "0" is never treated as a duplicate.
        if ("0".equals(errorData.getErrorCode())) {
            return false;
        } else {
            String errorType = errorData.getErrorType();
            String metricName = errorData.getMetricName();
            long errorTs = errorData.getErrorTs();
            int startIndex = errorList.size() - 1;

            // Walks back from the newest record and stops at the first one 5000 ms or more older;
            // a new error at 10000 is compared with a record at 6000 but not with one at 5000. The
            // error code is not compared.
            for (int index = startIndex; index >= 0; --index) {
                MonitorErrorData error = errorList.get(index);
                long existingErrorTs = error.getErrorTs();
                String existingErrorType = error.getErrorType();
                String existingMetricName = error.getMetricName();
                if (errorTs - existingErrorTs >= DEDUPE_INTERVAL_MS) {
                    break;
                }

                if (metricName.equals(existingMetricName) && errorType.equals(existingErrorType)) {
                    return true;
                }
            }

            return false;
        }
    }

    public final String trimUrl(String url) {
        boolean isHttp = url.startsWith("https") || url.startsWith("http");
        if (isHttp) {
            int idx = url.indexOf("://");
            if (idx == -1) {
                return url;
            } else {
                int afterHostname = url.indexOf("/", idx + 3);
                if (afterHostname == -1) {
                    return url;
                } else {
                    url = url.substring(afterHostname);
                    int paramHolder = url.indexOf("?");
                    if (paramHolder != -1) {
                        url = url.substring(0, paramHolder);
                    }

                    return url;
                }
            }
        } else {
            return url;
        }
    }

    public final String buildKey(MonitorErrorData errorData) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(errorData.getMetricName()).append("_").append(errorData.getErrorType()).append("_").append(errorData.getErrorCode()).append("_").append(errorData.getErrorTs());
        return keyBuilder.toString();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void start(AppContext appContext) {
        initAsync(appContext);
    }

    public void reportError(@NonNull String metricName, @NonNull String errorType, @NonNull String errorCode, @NonNull String errorInfo, String product, String trace, String appCode) {
        addError(metricName, errorType, errorCode, errorInfo, product, trace, appCode);
    }

    public final void initAsync(AppContext appContext) {
        executor.execute(() -> initialize(appContext));
    }

    public final void addError(String metricName, String errorType, String errorCode, String errorInfo, String product, String trace, String appCode) {
        // addErrorData takes appCode before trace, so the two are passed in swapped order here.
        executor.execute(() -> addErrorData(metricName, errorType, errorCode, errorInfo, product, appCode, trace));
    }
}
