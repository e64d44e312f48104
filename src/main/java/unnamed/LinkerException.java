package unnamed;

/** A library that could not be found for re-linking. */
public class LinkerException extends RuntimeException {
    public LinkerException(String message) {
        super(message);
    }
}
