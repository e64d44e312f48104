package unnamed;

import org.json.JSONException;

/** Collects logs and reports data through the reporting SDK. */
public interface LogCollector {
    boolean logCollect(String logData) throws JSONException;

    LogResult reportData(LogRequest request) throws InterruptedException;
}
