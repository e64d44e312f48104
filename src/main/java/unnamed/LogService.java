package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's log service: the reporting SDK's collect and report calls, and the app's debug lines
 * and tracked events.
 */
public interface LogService {
    boolean logCollect(String logData) throws JSONException;

    DataReportResult send(DataReportRequest request) throws InterruptedException;

    default void debug(String tag, String source, String message) {
        AppLog.logDebug(tag, source + ": " + message);
    }

    default void trackEvent(String page, String event, JSONObject params, Object extra) {
        HttpRequester.send(page, event, params);
    }
}
