/*
 * Plain public-field data holder; type starts at -1 and currency at "AED", and every other field
 * starts at Java's default.
 */
package unnamed;

public class PriceInfo {
    public int width;
    public int height;
    public String label;
    public String iconUrl ;
    public String name;
    public int level;
    public int count;
    public String endTime;
    public String startTime;
    public long timestamp;
    public int index;
    public String code;
    public String title;
    public int type = -1;
    public boolean enabled;
    public String description;
    public String currency = "AED";
    public String subtitle;
    public String unit;
}
