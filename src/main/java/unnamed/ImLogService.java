package unnamed;

/** Tracks the app's service events. */
public interface ImLogService {
    void trackEvent(String event, String action, String code, String data);
}
