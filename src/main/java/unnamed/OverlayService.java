package unnamed;

/** An app service that shows over the app's screens. */
public interface OverlayService {
}
