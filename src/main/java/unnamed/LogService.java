package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/** The reporting SDK's service. */
public interface LogService {
    boolean logCollect(String logData) throws JSONException;

    DataReportResult send(DataReportRequest request) throws InterruptedException;
}
