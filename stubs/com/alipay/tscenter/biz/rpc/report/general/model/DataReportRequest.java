// Stands in for the Alipay device-report SDK's DataReportRequest: a report's type and values.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

public class DataReportRequest {
    public String bizType;
    public Map<String, String> bizData;
}
