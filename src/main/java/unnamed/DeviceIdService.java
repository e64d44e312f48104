package unnamed;

/** The device's identifiers as requests carry them. */
public interface DeviceIdService extends IdentityProvider {
    /** The id sent in the _yy_diu header. */
    String getHeaderDiu();
}
