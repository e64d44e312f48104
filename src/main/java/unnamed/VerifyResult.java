/*
 * Mutable holder for a credential verification result: order number, pass flag, source domain,
 * result code, description and failure reason. All six have setters, and every field except the
 * description has a getter. The defaults are empty strings, false and code "-1", so a result that
 * is never filled in reads as not passed.
 */
package unnamed;

/**
 * 凭证校验结果封装实体
 */
public class VerifyResult {

    public String orderNo = "";               // 订单号
    public boolean success = false;           // 校验是否通过
    public String domain = "";                // 校验来源域
    /**
     * It stays "-1" until setCode is called.
     */
    public String code = "-1";    // 结果代码
    public String desc = "";      // 结果说明
    public String reason = "";              // 失败原因

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }

    public String getDomain() {
        return domain;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getReason() {
        return reason;
    }

    public String getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The labels use m-prefixed names that differ from the field names, and orderNo is the only
     * string printed without quotes.
     */
    @Override
    public String toString() {
        return "VerifyResult{" +
                "orderNo=" + orderNo +
                ", mIsSuccess=" + success +
                ", mDomain='" + domain + '\'' +
                ", mCode='" + code + '\'' +
                ", mDesc='" + desc + '\'' +
                ", mReason='" + reason + '\'' +
                '}';
    }
}
