/*
 * Holds request settings as public mutable fields that default to null, false and 0.
 */
package unnamed;

public class RequestOptions {

    public String name = null;
    public String path = null;
    public String label = null;
    public boolean enabled = false;
    public int count = 0;
}
