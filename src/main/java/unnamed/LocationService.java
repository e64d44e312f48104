package unnamed;

/** The device location. */
public interface LocationService {
    void startLocation();

    void stopLocation();

    void release();
}
