package unnamed;

/** The map overlay service. */
public interface OverlayService {
}
