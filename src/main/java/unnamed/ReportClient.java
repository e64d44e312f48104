/*
 * Lazily builds one shared ReportClient and the LogService it delegates to. It forwards log
 * collection and report sends to that service. reportData converts the app's request to the SDK
 * type and the SDK result back through ReportMapper.
 */
package unnamed;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * 上报封装类
 * 调用上报SDK的入口
 */
public class ReportClient implements LogCollector, LogService {

    public static LogService reporter;
    public static LogCollector instance;

    /**
     * A null context returns null and creates nothing. appKey is used only on the first creation;
     * later calls return the existing instance and ignore their key.
     */
    public static LogCollector getInstance(Context context, String appKey){
        if(null == context){
            return null;
        }
        if (null == instance) {
            reporter = LogServiceFactory.create(context, appKey);
            instance = new ReportClient();
        }
        return instance;
    }

    @Override
    public boolean logCollect(String logData) throws JSONException {
        return reporter.logCollect(logData);
    }

    /** The reporting SDK's report call, as the app's log service. */
    @Override
    public DataReportResult send(DataReportRequest request) throws InterruptedException {
        return reporter.send(request);
    }

    /**
     * 上报数据
     */
    @Override
    public LogResult reportData(LogRequest request) throws InterruptedException {
        // 1.数据转换
        DataReportRequest reportRequest = ReportMapper.toRequest(request);

        // 2.数据上报并转换结果
        return ReportMapper.toLogResult(reporter.send(reportRequest));
    }
}
