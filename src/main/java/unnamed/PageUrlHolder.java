/*
 * Process-wide list of urls behind one instance. Every method synchronizes on that instance, so
 * adds and reads from different threads don't interleave.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The URLs of the AJX pages opened, in order. */
public class PageUrlHolder {
    private static final PageUrlHolder INSTANCE = new PageUrlHolder();
    private final List<String> urls = new ArrayList<>();

    public static PageUrlHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String url) {
        urls.add(url);
    }

    public synchronized int getCount() {
        return urls.size();
    }

    public synchronized String getLastUrl() {
        // Null when nothing has been added yet.
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }
}
