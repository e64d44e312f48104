package unnamed;

/**
 * One result of an item search.
 */
public class SearchResult {
}
