/*
 * Supplies the device's two identifiers, getDiu and getAdiu, as strings.
 */
package unnamed;

/** The device's identifiers. */
public interface IdentityProvider {
    String getDiu();

    String getAdiu();
}
