package unnamed;

/** Whether the splash has finished, so the main screen may show. */
public interface SplashStatusProvider {
    boolean isReady();
}
