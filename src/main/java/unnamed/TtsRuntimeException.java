/*
 * Unchecked exception type that adds only a serialization identifier.
 */
package unnamed;

public final class TtsRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -6298857009889503852L;
}
