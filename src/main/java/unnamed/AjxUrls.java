/*
 * URL prefixes for the ajx host, built once from the scheme HostConfig returns when the class
 * loads.
 */
package unnamed;

public class AjxUrls {
    public static final String ajxPageIdUrl = HostConfig.getScheme() + "://ajx?pageid=";
    public static final String ajxPathUrl = HostConfig.getScheme() + "://ajx?path=";
    public static final String ajxBaseUrl = HostConfig.getScheme() + "://ajx?";
}
