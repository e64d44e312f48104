/*
 * Supplies the build code that requests carry, from an implementing service.
 */
package unnamed;

/** The app build's code that requests carry. */
public interface BuildInfoService {
    String getBtCode();
}
