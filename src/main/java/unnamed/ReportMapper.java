package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/** Converts reports between the app's types and the reporting SDK's. */
public class ReportMapper {

    public static DataReportRequest toRequest(LogRequest request) {
        DataReportRequest reportRequest = new DataReportRequest();
        reportRequest.bizType = request.bizType;
        reportRequest.bizData = request.bizData;
        return reportRequest;
    }

    public static LogResult toLogResult(DataReportResult reportResult) {
        LogResult result = new LogResult();
        if (reportResult != null) {
            result.success = reportResult.success;
            result.resultData = reportResult.resultData;
        }
        return result;
    }
}
