/*
 * Gives the administrative area code of the device's location as a string.
 */
package unnamed;

/** The administrative area code of the device's location. */
public interface AdcodeProvider {
    String getAdcode();
}
