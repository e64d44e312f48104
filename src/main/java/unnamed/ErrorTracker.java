package unnamed;

/** Reports a failure of a business request. */
public interface ErrorTracker {
    void report(String category, String event, String code, String detail);
}
