package unnamed;

/** The state of an external launch (the launch data the app was opened with). */
public class LaunchStateHolder {
    private static Object state;

    public static void set(Object value) {
        state = value;
    }

    public static Object get() {
        return state;
    }

    public static void reset() {
        state = null;
    }
}
