package unnamed;

/** A request to the app's server: its descriptor for the app's HTTP client. */
public class Request {
    private final String descriptor;

    public Request(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
