/*
 * A plain result holder; the two-argument constructor sets code and packageSize and leaves
 * cacheSize at 0.
 */
package unnamed;

/** The answer of an update check: code is the number of patches to download (0: none). */
public class UpdateResult {
    public int code;
    public long cacheSize;
    public long packageSize;

    public UpdateResult() {
    }

    public UpdateResult(int code, long size) {
        this.code = code;
        this.packageSize = size;
    }
}
