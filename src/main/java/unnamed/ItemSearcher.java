/*
 * Declares a single lookup that turns a query string into a list of search results.
 */
package unnamed;

import java.util.List;

public interface ItemSearcher {
    List<SearchResult> searchByQuery(String query);
}
