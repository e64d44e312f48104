package unnamed;

import java.util.Map;

/** Data to report: its business type and values. */
public class LogRequest {
    public String bizType;
    public Map<String, String> bizData;
}
