/*
 * Plain data holder for an update: version name, description, URL, progress and retry counters,
 * with list items and untyped channel and sort values.
 */
package unnamed;

import java.util.List;

public class UpdateInfo {
    public String versionName;
    public List<SplashItem> items;
    public String description;
    public String url;
    public int priority;
    public int status;
    public long timestamp;
    public int progress;
    public int retryCount;
    public int size;
    public int maxRetries;
    public int channel;
    public Object channelId;
    public Object sort;
}
