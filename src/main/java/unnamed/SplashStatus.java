package unnamed;

/** Whether the splash has run in this process; the splash screen marks it. */
public class SplashStatus implements SplashStatusProvider {
    public static final SplashStatus INSTANCE = new SplashStatus();
    private volatile boolean ready;

    @Override
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
