package unnamed;

/** The answer to a data report. */
public class LogResult {
    public boolean success;
    public String resultData;
}
