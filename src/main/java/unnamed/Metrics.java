package unnamed;

/** A service AppServices holds. */
public interface Metrics {
}
