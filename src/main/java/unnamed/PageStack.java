/*
 * List-backed stack with its top at the end. getPages returns a copy, so callers can't change the
 * stack through it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The open pages of one page manager, bottom first. */
public class PageStack {
    private final List<BasePage> pages = new ArrayList<>();

    public void push(BasePage page) {
        pages.add(page);
    }

    public boolean remove(BasePage page) {
        return pages.remove(page);
    }

    public PageBackHandler getTopPage() {
        // An empty stack has no top and gives null.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public List<BasePage> getPages() {
        return new ArrayList<>(pages);
    }

    public int size() {
        return pages.size();
    }
}
