/*
 * Shared do-nothing Runnable for places that need a task but have no work.
 */
package unnamed;

/**
 * A task that does nothing.
 */
public final class Noop implements Runnable {

    public static final Runnable instance = new Noop();

    @Override
    public void run() {
    }
}
