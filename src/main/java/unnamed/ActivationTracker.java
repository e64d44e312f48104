/*
 * Reports activation results as tracking events through the EventTracker fetched from
 * ServiceLocator, and one shared instance is reached through getInstance. A failure is reported
 * only while the reported flag is still false, either with the stored errorCode or with an
 * explicit code, and the flag is then set so later failure calls do nothing. A success builds a
 * parameter map (action, order id, activation code and elapsed time), hands it to the
 * ActivationSession singleton, and then reports a success event with code "0".
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活会话埋点上报
 */
public class ActivationTracker {
    /**
     * Once true, it stops any further failure report from this instance; no shown method sets it
     * back to false.
     */
    public boolean reported = false;
    /**
     * Used by fail(); it stays 0 until setErrorCode is called.
     */
    public int errorCode = 0;

    public ActivationTracker() {}

    /**
     * The nested holder builds INSTANCE when the holder class is first loaded, which happens on
     * the first getInstance call.
     */
    public static class InstanceHolder {
        public static final ActivationTracker INSTANCE = new ActivationTracker();

        public static ActivationTracker getInstance() {
            return INSTANCE;
        }
    }

    public static ActivationTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 激活失败上报
     */
    public void fail(String orderId) {
        failWithCode(orderId, errorCode);
    }

    /**
     * 激活失败上报（指定错误码），只上报一次
     */
    public void failWithCode(String orderId, int code) {
        if (reported) return;
        reported = true;
        EventTracker tracker = (EventTracker) ServiceLocator.get(EventTracker.class);
        tracker.report(
                "croActiveFail",
                "activeFail",
                String.valueOf(code),
                orderId
        );
    }

    /**
     * 激活成功上报
     */
    public void succeed(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "activeRes");
        params.put("orderId", orderId);
        params.put("activeCode", String.valueOf(8));

        ActivationSession session = ActivationSession.getInstance();
        // The elapsed time is added only when the session has recorded a start time; for example,
        // startTime 1000 and a current time of 4500 give activeTs "3500".
        if (session.startTime > 0L) {
            long duration = System.currentTimeMillis() - session.startTime;
            params.put("activeTs", String.valueOf(duration));
        }

        // The map goes to the session rather than into the report call below, which passes only
        // fixed strings and the order id.
        ActivationSession.getInstance().addParams(params);

        EventTracker tracker = (EventTracker) ServiceLocator.get(EventTracker.class);
        tracker.report(
                "croActiveSucc",
                "activeSucc",
                "0",
                orderId
        );
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }
}
