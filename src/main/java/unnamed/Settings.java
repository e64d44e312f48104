package unnamed;

/** A service ServiceRegistry2 holds. */
public interface Settings {
}
