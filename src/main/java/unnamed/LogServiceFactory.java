package unnamed;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONObject;

/** Makes the reporting SDK's service for an app key. */
public class LogServiceFactory {

    public static LogService create(Context context, String appKey) {
        DataReportService service = new DataReportService(context, appKey);
        return new LogService() {
            /** A log is a JSON object; it is collected when it parses. */
            @Override
            public boolean logCollect(String logData) throws org.json.JSONException {
                return service.collect(new JSONObject(logData));
            }

            @Override
            public DataReportResult send(DataReportRequest request) {
                return service.reportData(request);
            }
        };
    }
}
