package unnamed;

/** A service AppServices holds. */
public interface KeyStore {
}
