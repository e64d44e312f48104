package unnamed;

/**
 * The priority a fetch is started with.
 */
public enum LoadPriority {
    NORMAL
}
