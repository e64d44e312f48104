/*
 * One dispose call cancels or releases whatever the implementation holds.
 */
package unnamed;

/**
 * Something that can be cancelled or released.
 */
public interface Disposable {

    void dispose();
}
