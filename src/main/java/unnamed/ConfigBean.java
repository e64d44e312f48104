/*
 * Plain data holder for one config entry; priority starts at -1 and every other field starts at
 * its Java default.
 */
package unnamed;

public class ConfigBean {
    public String id;
    public int priority = -1;
    public boolean enabled;
    public String method;
    public String url;
    public String body;
    public String title;
    public String subtitle;
    public String tag;
    public String label;
    public String channel;
    public boolean visible;
}
