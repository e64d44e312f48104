// Stands in for the Alipay device-report SDK's DataReportResult: whether a report was taken.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
    public boolean success;
    public String resultCode;
    public String resultData;
}
