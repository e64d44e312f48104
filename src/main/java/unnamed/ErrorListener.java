package unnamed;

/** The player's error listener: the bridge that PlayerService hands its events, errors and logs to. */
public interface ErrorListener extends TtsBridge {
}
