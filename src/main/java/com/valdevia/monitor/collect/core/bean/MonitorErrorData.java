/*
 * Holds one error-monitor record as plain mutable fields: the metric name, the error type, code
 * and text, a timestamp, the product, app code and order it belongs to, the page URL and a trace.
 * Callers fill it one setter at a time. Any string field that is never set stays null, and the
 * timestamp stays 0.
 */
package com.valdevia.monitor.collect.core.bean;

/** One error record of the error monitor, as it is stored and uploaded. */
public class MonitorErrorData {
    private String metricName;
    private String errorType;
    private String errorCode;
    private String errorInfo;
    /**
     * Stored exactly as passed to setErrorTs, with no conversion.
     */
    private long errorTs;
    private String product;
    private String appCode;
    private String orderId;
    private String pageUrl;
    /**
     * Set as a whole string; nothing here splits or trims it.
     */
    private String trace;

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public long getErrorTs() {
        return errorTs;
    }

    public void setErrorTs(long errorTs) {
        this.errorTs = errorTs;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
