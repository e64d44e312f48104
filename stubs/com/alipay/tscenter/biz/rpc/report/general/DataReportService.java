// Stands in for the Alipay device-report SDK's report service. Its server cannot be had: logs are
// kept in memory and a data report is answered as not taken.
package com.alipay.tscenter.biz.rpc.report.general;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataReportService {
    public final String appKey;
    public final List<JSONObject> collected = new ArrayList<>();

    public DataReportService(Context context, String appKey) {
        this.appKey = appKey;
    }

    public synchronized boolean collect(JSONObject log) {
        return collected.add(log);
    }

    public DataReportResult reportData(DataReportRequest request) {
        DataReportResult result = new DataReportResult();
        result.success = false;
        result.resultCode = "SERVICE_UNAVAILABLE";
        result.resultData = request.bizType;
        return result;
    }
}
